/*
 * Tap callbacks for GestureItemTouchListener's detector: onSingleTapUp returns true, so the
 * detector reports a finished single tap, while other callbacks keep their default false.
 */
package com.tortedex.beqbe.callbacks;

import android.view.GestureDetector;
import android.view.MotionEvent;

class ListTapGestureListener extends GestureDetector.SimpleOnGestureListener
{
    final GestureItemTouchListener owner;

    ListTapGestureListener(GestureItemTouchListener owner)
    {
        super();
        this.owner = owner;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e)
    {
        return true;
    }
}
