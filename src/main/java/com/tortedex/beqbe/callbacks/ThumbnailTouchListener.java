/*
 * Turns a single tap on a thumbnail into the image filter attached to that thumbnail. A
 * GestureDetectorCompat built with ThumbnailTapGestureListener flags the event that ends a tap.
 * The cell under that event gives an adapter position, the ThumbnailAdapter gives the
 * ThumbnailItem at that position, and the item's filter is passed to the FilterListener.
 */
package com.tortedex.beqbe.callbacks;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.view.GestureDetectorCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.tortedex.beqbe.adapters.ThumbnailAdapter;
import com.tortedex.beqbe.model.ThumbnailItem;
import com.zomato.photofilters.imageprocessors.Filter;

public class ThumbnailTouchListener implements RecyclerView.OnItemTouchListener
{
    private FilterListener listener;
    private GestureDetectorCompat gestureDetector;

    public interface FilterListener
    {
        void onFilterSelected(Filter filter);
    }

    public ThumbnailTouchListener(Context context, FilterListener listener)
    {
        this.listener = listener;
        this.gestureDetector = new GestureDetectorCompat(context, new ThumbnailTapGestureListener(this));
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView view, MotionEvent event)
    {
        View childView = view.findChildViewUnder(event.getX(), event.getY());

        if (childView != null && listener != null && gestureDetector.onTouchEvent(event))
        {
            int position = view.getChildAdapterPosition(childView);
            // The cast throws ClassCastException if the RecyclerView holds any adapter other than
            // a ThumbnailAdapter.
            ThumbnailItem item = ((ThumbnailAdapter) view.getAdapter()).getItem(position);

            listener.onFilterSelected(item.filter);
        }

        // Never intercepts, so the RecyclerView still scrolls the thumbnails normally.
        return false;
    }

    @Override public void onTouchEvent(RecyclerView view, MotionEvent event) {}
    @Override public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {}
}
