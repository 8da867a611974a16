/*
 * Lets ItemTouchHelper drag list rows up or down after a long press and forwards each move to a
 * MoveListener as a pair of adapter positions. Swipes trigger no action, because no swipe
 * directions are allowed.
 */
package com.tortedex.beqbe.callbacks;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

public class ItemMoveCallback extends ItemTouchHelper.Callback
{
    private final MoveListener moveListener;

    public ItemMoveCallback(MoveListener moveListener)
    {
        this.moveListener = moveListener;
    }

    @Override
    public boolean onMove(final RecyclerView recyclerView, final RecyclerView.ViewHolder source, final RecyclerView.ViewHolder target)
    {
        // The MoveListener's boolean result is discarded. Returning true tells ItemTouchHelper the
        // move took place, so it calls onMoved and carries on from the target slot.
        moveListener.onItemMove(source.getAdapterPosition(), target.getAdapterPosition());
        return true;
    }

    @Override
    public void onSwiped(final RecyclerView.ViewHolder viewHolder, final int swipeDir)
    {
        // Swiping is not handled
    }

    @Override
    public int getMovementFlags(final RecyclerView recyclerView, final RecyclerView.ViewHolder viewHolder)
    {
        // Drag up and down only, no swipe directions
        final int dragFlags = ItemTouchHelper.Callback.makeMovementFlags(
                ItemTouchHelper.UP | ItemTouchHelper.DOWN,
                0);
        return dragFlags;
    }

    @Override
    public boolean isItemViewSwipeEnabled()
    {
        return true;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return true;
    }
}
