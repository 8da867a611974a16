/*
 * Reports the adapter position of a tapped RecyclerView item to an ItemClickListener. A
 * GestureDetectorCompat built with ItemTapGestureListener returns true only for the event that
 * ends a single tap. Only that event, landing on a child view, leads to onItemClick.
 */
package com.tortedex.beqbe.callbacks;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.view.GestureDetectorCompat;
import androidx.recyclerview.widget.RecyclerView;

public class RecyclerItemTouchListener implements RecyclerView.OnItemTouchListener
{
    private ItemClickListener listener;
    private GestureDetectorCompat gestureDetector;

    public interface ItemClickListener
    {
        void onItemClick(int position);
    }

    public RecyclerItemTouchListener(Context context, ItemClickListener listener)
    {
        this.listener = listener;
        this.gestureDetector = new GestureDetectorCompat(context, new ItemTapGestureListener(this));
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView view, MotionEvent event)
    {
        View childView = view.findChildViewUnder(event.getX(), event.getY());

        // Because && short-circuits, the detector only sees events over a child while a listener
        // is set.
        if (childView != null && listener != null && gestureDetector.onTouchEvent(event))
            listener.onItemClick(view.getChildAdapterPosition(childView));

        // Never intercepts, so scrolling and the children's own click handling keep working.
        return false;
    }

    @Override public void onTouchEvent(RecyclerView view, MotionEvent event) {}
    @Override public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {}
}
