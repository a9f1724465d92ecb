/*
 * RelativeLayout that routes every touch to a long-press handler first and exposes the handler's
 * down point through LongPressInterface. A null event yields false. When the handler claims an
 * event, the layout dispatches it as a cancel so children reset pressed state, then returns true.
 */
package com.huawei.vassistant.platform.ui.mainui.view.widget;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.vassistant.platform.ui.mainui.view.LongPressInterface;

/**
 *
 * Va Card Long Press relative layout
 */
public class VaCardLongPressRelativeLayout extends RelativeLayout implements LongPressInterface {
    public LongPressHandler longPressHandler;

    public VaCardLongPressRelativeLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initLongPressHandler();
    }

    private void initLongPressHandler() {
        longPressHandler = new LongPressHandler(this);
    }

    @Override
    public boolean dispatchTouchEvent(final MotionEvent ev) {
        if (ev == null) {
            return false;
        }
        if (longPressHandler.handleTouchEvent(ev)) {
            ev.setAction(MotionEvent.ACTION_CANCEL);
            super.dispatchTouchEvent(ev);
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    @NonNull
    @Override
    public Point getDownPosition() {
        // The handler owns the recorded position; this method only forwards it.
        return longPressHandler.getDownPosition();
    }
}
