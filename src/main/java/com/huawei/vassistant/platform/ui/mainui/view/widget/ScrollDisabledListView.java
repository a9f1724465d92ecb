/*
 * A ListView that lays out all its rows at full height and ignores drag gestures, so it never
 * scrolls itself while taps still reach it.
 */
package com.huawei.vassistant.platform.ui.mainui.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 滑动禁用ListView
 *
 */
public class ScrollDisabledListView extends TouchListView {
    public ScrollDisabledListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Replacing the height spec with AT_MOST and a very large size makes the list measure to
        // the total height of its rows instead of the parent's limit.
        super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(536870911, View.MeasureSpec.AT_MOST));
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent motionEvent) {
        if (motionEvent == null) {
            return false;
        }
        int action = motionEvent.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_MOVE:
                // Move events are swallowed before super sees them, so the list cannot scroll.
                return true;
            case MotionEvent.ACTION_CANCEL:
                // Up and cancel still clear the list's pressed state and redraw, so a press
                // highlight started on down does not stay.
                setPressed(false);
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                setPressed(false);
                invalidate();
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(motionEvent);
    }
}
