/*
 * Turns a single tap on a grid cell into a callback to a GridSelectListener. A
 * GestureDetectorCompat built with GridTapGestureListener flags the event that ends a tap, and the
 * cell under that event supplies the adapter position that is translated before reporting.
 */
package com.tortedex.beqbe.callbacks;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.view.GestureDetectorCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.tortedex.beqbe.adapters.IndexedGridAdapter;

/**
 * Reports the grid item index for a tapped cell, as translated from the tapped position by
 * IndexedGridAdapter.getItemIndex.
 */
public class GridItemTouchListener implements RecyclerView.OnItemTouchListener
{
    private GridSelectListener listener;
    private GestureDetectorCompat gestureDetector;
    /**
     * Holds the index from the latest reported tap; this class writes it but never reads it.
     */
    private int selectedPosition;

    public interface GridSelectListener
    {
        void onGridItemSelected(int position);
    }

    public GridItemTouchListener(Context context, GridSelectListener listener)
    {
        this.listener = listener;
        this.gestureDetector = new GestureDetectorCompat(context, new GridTapGestureListener(this));
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView view, MotionEvent event)
    {
        View childView = view.findChildViewUnder(event.getX(), event.getY());

        // Events off any cell never reach the detector, because && stops at the first false
        // operand.
        if (childView != null && listener != null && gestureDetector.onTouchEvent(event))
        {
            int position = view.getChildAdapterPosition(childView);
            // The adapter must be an IndexedGridAdapter, or this cast throws ClassCastException on the
            // first tap.
            selectedPosition = ((IndexedGridAdapter) view.getAdapter()).getItemIndex(position);

            listener.onGridItemSelected(selectedPosition);
        }

        // Returning false leaves every touch to the RecyclerView; this listener only observes.
        return false;
    }

    @Override public void onTouchEvent(RecyclerView view, MotionEvent event) {}
    @Override public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {}
}
