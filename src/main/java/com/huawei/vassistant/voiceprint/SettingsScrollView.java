/*
 * A ScrollView that takes over any touch move that is more vertical than horizontal and always
 * reports that it can scroll vertically.
 */
package com.huawei.vassistant.voiceprint;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * class SettingsScrollView
 *
 */
public class SettingsScrollView extends ScrollView {
    public int lastX;
    public int lastY;

    public SettingsScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        int eventX = (int) event.getX();
        int eventY = (int) event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_MOVE:
                int offsetX = eventX - lastX;
                int offsetY = eventY - lastY;
                // Example: last point (10,10), move to (14,30) gives offsets 4 and 20, so the
                // gesture is intercepted; on that return the last point is not updated.
                if (Math.abs(offsetY) > Math.abs(offsetX)) {
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
                break;
                default:
                    break;
        }
        // Stores this position as the base for the next move's offset.
        lastX = eventX;
        lastY = eventY;
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean canScrollVertically(int direction) {
        // Claims vertical scrollability in both directions whatever the content.
        return true;
    }
}
