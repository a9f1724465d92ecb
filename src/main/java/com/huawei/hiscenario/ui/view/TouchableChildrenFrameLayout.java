/*
 * Keeps the parent from intercepting a touch gesture that starts on this frame, so child views
 * receive the whole sequence, including moves. On a down event it asks the ancestors not to
 * intercept, and on an up event it lifts that request, then dispatches normally.
 */
package com.huawei.hiscenario.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Description: 子view需要触摸事件时使用的FrameLayout
 *
 */
public class TouchableChildrenFrameLayout extends FrameLayout {
    private static final Logger LOGGER = LoggerFactory.getLogger(TouchableChildrenFrameLayout.class);

    public TouchableChildrenFrameLayout(@NonNull Context context) {
        super(context);
    }

    public TouchableChildrenFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public TouchableChildrenFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The request travels up the ancestor chain, so scrolling containers do not take
                // over the following move events.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_UP:
                // ACTION_CANCEL falls into the default branch and does not lift the request here.
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

}
