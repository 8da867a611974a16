/*
 * Turns touch and key input into MarkerListener calls; the listener decides where the marker goes,
 * and this view only reports. Without a listener, touches fall back to plain ImageView handling
 * and keys are passed on. Being focusable lets the view take key events and report focus.
 */
package com.tortedex.beqbe.customviews;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * A draggable start or end marker of the audio editor's selection. Touch drags report the raw
 * screen x; a touch that does not move is a click. Left/right keys nudge the marker (faster the
 * longer the key is held), the centre/enter key clicks it.
 */
public class MarkerView extends AppCompatImageView {

    public interface MarkerListener {
        void onMarkerDragStart(MarkerView marker, float x);

        void onMarkerDrag(MarkerView marker, float x);

        void onMarkerReleased(MarkerView marker);

        void onMarkerFocused(MarkerView marker);

        void onMarkerNudgeBack(MarkerView marker, int pixels);

        void onMarkerNudgeForward(MarkerView marker, int pixels);

        void onMarkerClicked(MarkerView marker);

        /** A nudge key was released. */
        void onDragFinished();
    }

    private MarkerListener listener;
    /**
     * Count of key-down events since the last key-up, auto-repeats and non-nudge keys included; it
     * sets the nudge step.
     */
    private int keyRepeats;
    /**
     * Raw x of the touch-down, against which the slop is measured.
     */
    private float downX;
    /**
     * Becomes true once the finger strays past the touch slop, and stays true for the rest of the
     * gesture even if the finger comes back.
     */
    private boolean moved;

    public MarkerView(Context context) {
        super(context);
        setFocusable(true);
    }

    public MarkerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFocusable(true);
    }

    public MarkerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setFocusable(true);
    }

    public void setListener(MarkerListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (listener == null) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                requestFocus();
                downX = event.getRawX();
                moved = false;
                // Raw screen x does not shift as the marker moves under the finger, unlike
                // view-relative x.
                listener.onMarkerDragStart(this, event.getRawX());
                break;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(event.getRawX() - downX) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                    moved = true;
                }
                // Drag positions are sent for every move, even within the slop; the slop only
                // decides whether the gesture also counts as a click.
                listener.onMarkerDrag(this, event.getRawX());
                break;
            case MotionEvent.ACTION_UP:
                listener.onMarkerReleased(this);
                if (!moved) {
                    // performClick runs the view's OnClickListener, not onMarkerClicked.
                    performClick();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture ends the drag but never clicks.
                listener.onMarkerReleased(this);
                break;
        }
        // Consuming every event keeps the rest of the gesture coming to this view.
        return true;
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        if (gainFocus && listener != null) {
            listener.onMarkerFocused(this);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        keyRepeats++;
        // Integer division makes the step grow slowly: repeats 1 to 5 give 1 px, 6 to 15 give 2
        // px, and 16 gives 3 px.
        int pixels = (int) Math.sqrt(1 + keyRepeats / 2);
        if (listener != null) {
            if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                listener.onMarkerNudgeBack(this, pixels);
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                listener.onMarkerNudgeForward(this, pixels);
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) {
                listener.onMarkerClicked(this);
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Any key-up resets the step and reports onDragFinished, whichever key it was.
        keyRepeats = 0;
        if (listener != null) {
            listener.onDragFinished();
        }
        return super.onKeyUp(keyCode, event);
    }
}
