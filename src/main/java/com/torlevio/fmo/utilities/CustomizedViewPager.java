/*
 * Both touch entry points delegate to ViewPager and turn only an IllegalArgumentException into a
 * false result; any other exception still propagates.
 */
package com.torlevio.fmo.utilities;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * A ViewPager for zoomable pages: the "pointerIndex out of range" IllegalArgumentException that
 * multi-touch zooming can cause is swallowed instead of crashing.
 */
public class CustomizedViewPager extends ViewPager {

    public CustomizedViewPager(Context context) {
        super(context);
    }

    public CustomizedViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            // Returning false leaves the event to the child page, so paging does not take over a
            // zoom gesture that is in progress.
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            return super.onTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            // The failing event is dropped as unhandled, and the next event is processed normally.
            return false;
        }
    }
}
