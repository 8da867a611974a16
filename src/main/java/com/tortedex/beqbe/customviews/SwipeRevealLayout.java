/*
 * The ViewDragHelper tracks the touch and animates settling, and DragCallback tells it what may
 * move: only the content, only sideways, between its closed left and that left minus the hidden
 * layout's width. opened is the shared state: the callback sets it when motion stops, an
 * unanimated move sets it at once, and onLayout reads it to put the content back after each layout
 * pass. The two children are taken once inflation ends, so the row must come from XML.
 */
package com.tortedex.beqbe.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import androidx.core.view.ViewCompat;
import androidx.customview.widget.ViewDragHelper;

/**
 * A row that can be swiped left to reveal what lies beneath it. It holds two children: the first is
 * the hidden layout (the editor rows' delete_layout), placed at the right edge; the second is the
 * row's content, drawn on top. Dragging the content left past the touch slop uncovers the hidden
 * layout; on release the row settles open or closed (by fling direction, otherwise by how far it
 * was dragged). Taps still reach the children, and vertical moves stay with the scrolling parent.
 * While closed the hidden layout is invisible, so it never takes a tap meant for the row.
 */
public class SwipeRevealLayout extends FrameLayout {

    /** Told when the row comes to rest open or closed after a swipe or an animated open/close. */
    public interface SwipeListener {
        void onSwipeStateChanged(SwipeRevealLayout layout, boolean opened);
    }

    private final ViewDragHelper dragHelper;
    /**
     * Release speed, in pixels per second, at or above which the fling direction, not the
     * position, decides open or closed.
     */
    private final int minFlingVelocity;
    private View secondaryView;
    private View mainView;
    private boolean opened;
    private SwipeListener listener;

    public SwipeRevealLayout(Context context) {
        this(context, null);
    }

    public SwipeRevealLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeRevealLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        dragHelper = ViewDragHelper.create(this, 1.0f, new DragCallback());
        minFlingVelocity = ViewConfiguration.get(context).getScaledMinimumFlingVelocity();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // getChildAt gives null for a missing index, so a row with fewer than two children leaves
        // these null.
        secondaryView = getChildAt(0);
        mainView = getChildAt(1);
    }

    public void setSwipeListener(SwipeListener listener) {
        this.listener = listener;
    }

    public void open(boolean animate) {
        moveTo(true, animate);
    }

    public void close(boolean animate) {
        moveTo(false, animate);
    }

    private void moveTo(boolean open, boolean animate) {
        if (animate) {
            // Only starts the slide; computeScroll drives it, and opened changes when it goes
            // idle. False means the content is already there, so nothing moves and the listener is
            // not told.
            if (dragHelper.smoothSlideViewTo(mainView, leftWhen(open), mainView.getTop())) {
                ViewCompat.postInvalidateOnAnimation(this);
            }
        } else {
            // Placed first, so stopping a running animation reports the state asked for.
            opened = open;
            mainView.offsetLeftAndRight(leftWhen(open) - mainView.getLeft());
            dragHelper.abort();
            // With the helper now idle, onLayout places the content from opened.
            requestLayout();
        }
    }

    /**
     * With no padding and a 180 px hidden layout, open is -180 and closed is 0.
     */
    private int leftWhen(boolean open) {
        return open ? getPaddingLeft() - secondaryView.getWidth() : getPaddingLeft();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // A layout pass in the middle of a swipe keeps the content where the finger has it.
        int offset = dragHelper.getViewDragState() == ViewDragHelper.STATE_IDLE
                ? (opened ? -secondaryView.getMeasuredWidth() : 0)
                : mainView.getLeft() - getPaddingLeft();
        // FrameLayout puts every child back at its gravity position, which undoes the swipe
        // offset, so the offset is applied again afterwards.
        super.onLayout(changed, left, top, right, bottom);
        int end = getWidth() - getPaddingRight();
        // The hidden layout is pinned to the right inner edge whatever its gravity, keeping the
        // top and bottom it was just given.
        secondaryView.layout(end - secondaryView.getMeasuredWidth(), secondaryView.getTop(), end,
                secondaryView.getBottom());
        mainView.offsetLeftAndRight(offset);
        secondaryView.setVisibility(offset != 0 ? VISIBLE : INVISIBLE);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // A touch no child took is only watched until a horizontal move passes the touch slop,
        // as for touches the children take, so the parent can still scroll.
        if (dragHelper.getViewDragState() == ViewDragHelper.STATE_DRAGGING
                || dragHelper.shouldInterceptTouchEvent(ev)) {
            dragHelper.processTouchEvent(ev);
        }
        // Always true, so the row keeps getting a gesture that no child took, and later moves can
        // still start a drag.
        return true;
    }

    @Override
    public void computeScroll() {
        // continueSettling(true) posts the switch to idle instead of making it now, so the idle
        // callback runs after this frame.
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    private class DragCallback extends ViewDragHelper.Callback {

        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            return child == mainView;
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            // A non-zero range lets horizontal moves pass the slop check; with a zero-width hidden
            // layout nothing can be swiped.
            return secondaryView.getWidth();
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            // With a 180 px hidden layout, the content stays between -180 and 0.
            return Math.max(leftWhen(true), Math.min(left, leftWhen(false)));
        }

        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            return child.getTop();
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            secondaryView.setVisibility(left != leftWhen(false) ? VISIBLE : INVISIBLE);
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            boolean open;
            if (xvel <= -minFlingVelocity) {
                open = true;
            } else if (xvel >= minFlingVelocity) {
                open = false;
            } else {
                // Past halfway opens: with a 180 px hidden layout and a closed left of 0, a
                // release at -100 opens and one at -80 closes.
                open = releasedChild.getLeft() < leftWhen(false) - secondaryView.getWidth() / 2;
            }
            // Allowed only inside onViewReleased; computeScroll then runs the animation.
            dragHelper.settleCapturedViewAt(leftWhen(open), releasedChild.getTop());
            ViewCompat.postInvalidateOnAnimation(SwipeRevealLayout.this);
        }

        @Override
        public void onViewDragStateChanged(int state) {
            if (state == ViewDragHelper.STATE_DRAGGING) {
                // The swipe is this row's now: the list must not scroll or start a reorder drag.
                getParent().requestDisallowInterceptTouchEvent(true);
            } else if (state == ViewDragHelper.STATE_IDLE) {
                // Taken from where the content stopped, not from where it was headed.
                opened = mainView.getLeft() != leftWhen(false);
                if (listener != null) {
                    listener.onSwipeStateChanged(SwipeRevealLayout.this, opened);
                }
            }
        }
    }
}
