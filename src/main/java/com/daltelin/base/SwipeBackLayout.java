/*
 * Wraps one content view and turns a rightward drag into a swipe that closes the page.
 * onInterceptTouchEvent watches the gesture the child is receiving and sets dragging once it
 * qualifies. From then on onTouchEvent moves the content and, on release, settle animates it out
 * or back. Both methods share downX, downY, dragging and one VelocityTracker, and attach must run
 * before any touch reaches the layout.
 */
package com.daltelin.base;

import android.content.Context;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Holds one page and lets a drag to the right move it off the screen. Released beyond a third of
 * the width (or flung right) the page slides out and onSwipedOut runs; otherwise it slides back.
 */
class SwipeBackLayout extends FrameLayout {
    private final int touchSlop;
    private final int minFlingVelocity;
    private View content;
    private Runnable onSwipedOut;
    private float downX;
    private float downY;
    private boolean dragging;
    private VelocityTracker velocityTracker;

    SwipeBackLayout(Context context) {
        super(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        // Velocity is in pixels per second (computeCurrentVelocity(1000)), and a fling must reach
        // eight times the system minimum to count.
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity() * 8;
    }

    void attach(View content, Runnable onSwipedOut) {
        this.content = content;
        this.onSwipedOut = onSwipedOut;
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            // Returning false on the down lets the child still handle taps, while the origin is
            // kept for the move checks.
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                dragging = false;
                trackVelocity(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                float dy = ev.getY() - downY;
                trackVelocity(ev);
                // Needs a rightward move past the touch slop that is more than twice the vertical
                // move: with slop 8, dx 12 and dy 5 start a drag, but dy 7 does not. downX is
                // reset so the page starts from 0 instead of jumping by the slop.
                if (dx > touchSlop && dx > Math.abs(dy) * 2) {
                    dragging = true;
                    downX = ev.getX();
                }
                break;
            default:
                break;
        }
        // Once this is true, the layout takes the rest of the gesture and the child receives a
        // cancel.
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        trackVelocity(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    // Clamped at 0 so the page never moves left of its place.
                    content.setTranslationX(Math.max(0, event.getX() - downX));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    velocityTracker.computeCurrentVelocity(1000);
                    // Example: a width of 1080 gives a 360 pixel threshold, so a page released at
                    // 400, or flung faster than minFlingVelocity, leaves; a cancel always slides
                    // back.
                    boolean out = event.getActionMasked() == MotionEvent.ACTION_UP
                            && (content.getTranslationX() > getWidth() / 3f
                            || velocityTracker.getXVelocity() > minFlingVelocity);
                    settle(out);
                }
                dragging = false;
                // trackVelocity obtains a new tracker on the next event, and nulling it here keeps
                // a recycled one from being reused.
                velocityTracker.recycle();
                velocityTracker = null;
                return true;
            default:
                return true;
        }
    }

    private void trackVelocity(MotionEvent event) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
    }

    private void settle(boolean out) {
        if (out) {
            content.animate().translationX(getWidth()).setDuration(150).withEndAction(onSwipedOut).start();
        } else {
            content.animate().translationX(0).setDuration(150).start();
        }
    }
}
