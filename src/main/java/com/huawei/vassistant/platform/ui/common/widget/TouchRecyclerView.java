/*
 * A RecyclerView that routes every touch event through an animation manager and a long-press
 * handler before normal dispatch. When the long-press handler claims an event, the view turns it
 * into a cancel for itself and its children and reports it as handled.
 */
package com.huawei.vassistant.platform.ui.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.platform.ui.mainui.view.widget.ActionAnimationManager;
import com.huawei.vassistant.platform.ui.mainui.view.widget.LongPressHandler;

/**
 * TouchRecyclerView
 */

public class TouchRecyclerView extends RecyclerView {
    public LongPressHandler longPressHandler;
    public ActionAnimationManager animationManager;
    public View animationView;

    public TouchRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        animationManager = new ActionAnimationManager();
        longPressHandler = new LongPressHandler(this);
        // The animation defaults to the list itself, and setAnimationView can point it at another
        // view.
        setAnimationView(this);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // The animation manager sees every event first, including the ones the long-press handler
        // later claims.
        animationManager.onTouch(animationView, event);

        //如果长按位置手势不想往下传递
        if (longPressHandler.handleTouchEvent(event)) {
            VaLog.d("TouchRecyclerView", "longPressHandler handle");
            // Rewriting the claimed event as ACTION_CANCEL lets the RecyclerView and its children
            // reset their scroll and press state. Returning true still consumes the gesture.
            event.setAction(MotionEvent.ACTION_CANCEL);
            super.dispatchTouchEvent(event);
            return true;
        }
        return super.dispatchTouchEvent(event);
    }

    public final void setAnimationView(View view) {
        this.animationView = view;
    }
}
