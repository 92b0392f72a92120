/*
 * Decides per gesture whether the refresh layout may take the touch: the down point is stored, and
 * once a move is found horizontal, every later move of that gesture is left to the children.
 */
package com.daltelin.view;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * Pull-to-refresh layout that starts a refresh only on a mostly vertical drag, so horizontal
 * swipes inside it stay with its children.
 */
public class CustomSwipeToRefresh extends SwipeRefreshLayout {
    private final int touchSlop;
    private float downX;
    private float downY;
    private boolean horizontal;

    public CustomSwipeToRefresh(Context context) {
        this(context, null);
    }

    public CustomSwipeToRefresh(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                // Each new gesture starts as not horizontal, so one sideways drag does not block
                // later pulls.
                horizontal = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(event.getX() - downX);
                // For example, with a slop of 8 px, dx 20 and dy 5 mark the gesture horizontal; dx
                // 6 leaves it to SwipeRefreshLayout.
                if (horizontal || (dx > touchSlop && dx > Math.abs(event.getY() - downY))) {
                    horizontal = true;
                    return false;
                }
                break;
        }
        return super.onInterceptTouchEvent(event);
    }
}
