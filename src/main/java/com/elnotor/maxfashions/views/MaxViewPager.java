/*
 * ViewPager with a pagingEnabled switch that starts on. When it is off, both touch overrides
 * return false without calling ViewPager, so the pager never intercepts or handles a drag and
 * touches are left to its pages.
 */
package com.elnotor.maxfashions.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager whose swiping can be switched off; taps still reach the pages.
 */
public class MaxViewPager extends ViewPager {

    private boolean pagingEnabled = true;

    public MaxViewPager(Context context) {
        super(context);
    }

    public MaxViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPagingEnabled(boolean pagingEnabled) {
        this.pagingEnabled = pagingEnabled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Because the check short-circuits, ViewPager never sees the event while paging is off and
        // cannot start a swipe.
        return pagingEnabled && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning false here also passes the event back up to the parent, which is what the
        // tutorial test checks.
        return pagingEnabled && super.onTouchEvent(ev);
    }
}
