/*
 * Reports the adapter position of a tapped RecyclerView row to a PositionListener. A
 * GestureDetector built with ListTapGestureListener sees the touches offered to
 * onInterceptTouchEvent. It returns true only for the event that ends a single tap, and that event
 * triggers the report.
 */
package com.tortedex.beqbe.callbacks;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class GestureItemTouchListener implements RecyclerView.OnItemTouchListener
{
    private PositionListener listener;
    private GestureDetector gestureDetector;

    public GestureItemTouchListener(Context context, RecyclerView recyclerView, PositionListener listener)
    {
        this.listener = listener;
        this.gestureDetector = new GestureDetector(context, new ListTapGestureListener(this));
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView view, MotionEvent event)
    {
        View childView = view.findChildViewUnder(event.getX(), event.getY());

        // The && chain stops early, so the detector never sees events that land outside any child
        // or arrive while the listener is null.
        if (childView != null && listener != null && gestureDetector.onTouchEvent(event))
            listener.onPositionSelected(view.getChildAdapterPosition(childView));

        // Never intercepts, so the RecyclerView keeps handling scrolling and child clicks as
        // usual.
        return false;
    }

    @Override public void onTouchEvent(RecyclerView view, MotionEvent event) {}
    @Override public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {}
}
