/*
 * A SwipeRefreshLayout that tracks each gesture from its down point. Once horizontal movement
 * passes the touch slop and exceeds vertical movement, it stops intercepting for the rest of that
 * gesture, so a horizontally scrolling child keeps the events.
 */
package com.ralvatix.widget;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * 下拉刷新，内部有ViewPager（或其它横向滑动控件）时横向滑动不被拦截
 */
public class VpSwipeRefreshLayout extends SwipeRefreshLayout {

    private float startX, startY;
    /**
     * 当前手势是否为横向拖动
     */
    private boolean horizontalDragging;
    /**
     * System touch slop in pixels, the smallest movement that counts as a drag.
     */
    private final int touchSlop;

    public VpSwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public VpSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startX = ev.getX();
                startY = ev.getY();
                horizontalDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Once a gesture is classified as horizontal it stays horizontal, even if it later
                // turns vertical.
                if (horizontalDragging) {
                    return false;
                }
                float distanceX = Math.abs(ev.getX() - startX);
                float distanceY = Math.abs(ev.getY() - startY);
                // Example with a slop of 16: a move of dx 20, dy 10 is horizontal, while dx 20, dy
                // 25 falls through to the refresh logic.
                if (distanceX > touchSlop && distanceX > distanceY) {
                    horizontalDragging = true;
                    return false;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Reset so that the next gesture starts unclassified; ACTION_DOWN also resets it.
                horizontalDragging = false;
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
