/*
 * Wraps a nested ViewPager so that touch interception catches IllegalArgumentException and
 * ArrayIndexOutOfBoundsException from the parent and declines to intercept.
 */
package com.selviro.tesn.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.hjq.widget.layout.NestedViewPager;

/**
 *    desc   : onInterceptTouchEvent error 处理
 */
public final class PhotoViewPager extends NestedViewPager {

    public PhotoViewPager(Context context) {
        super(context);
    }

    public PhotoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 忽略父类拦截触摸事件时抛出的触点下标越界异常，不拦截该事件
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        try {
            return super.onInterceptTouchEvent(event);
        } catch (IllegalArgumentException | ArrayIndexOutOfBoundsException e) {
            // Returning false leaves this event to the children instead of letting the exception
            // escape touch dispatch.
            return false;
        }
    }
}
