/*
 * Wraps HorizontalScrollView so both intercepting and handling touches are gated by the canScroll
 * flag.
 */
package com.common.TPView.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

/**
 * A HorizontalScrollView the user cannot scroll while it is locked with setCanScroll(false).
 * scrollTo and smoothScrollTo still move it from code.
 */
public class LockableHorizontalScrollView extends HorizontalScrollView {
    public boolean canScroll = true;

    public LockableHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCanScroll(boolean canScroll) {
        this.canScroll = canScroll;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // when locked, touches go straight to the children
        return canScroll && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // While locked it returns false, so the touch is not consumed here and goes back to the
        // view's parent.
        return canScroll && super.onTouchEvent(ev);
    }
}
