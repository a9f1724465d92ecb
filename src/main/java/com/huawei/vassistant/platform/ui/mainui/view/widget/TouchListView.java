/*
 * ListView that feeds every touch event to a press animation and a long-press handler before
 * normal dispatch. The animation runs on animationView, which starts as the list itself and can be
 * redirected with setAnimationView. When the long-press handler claims an event, it is rewritten
 * to cancel, still dispatched so the list and rows drop their touch state, and reported consumed.
 */
package com.huawei.vassistant.platform.ui.mainui.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.huawei.vassistant.base.util.VaLog;

/**
 * touch list view
 */

public class TouchListView extends ListView {
    private static final String TAG = "TouchListView";

    public ActionAnimationManager animationManager;

    public LongPressHandler longPressHandler;

    public View animationView;

    public boolean enableAnimation = true;

    public TouchListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initHandlers();
    }

    public final void initHandlers() {
        animationManager = new ActionAnimationManager();
        longPressHandler = new LongPressHandler(this);
        setAnimationView(this);
    }

    @Override
    public boolean dispatchTouchEvent(final MotionEvent ev) {
        // Runs before the long-press check, so the animation sees the original action rather than
        // the rewritten cancel.
        if (enableAnimation) {
            animationManager.onTouch(animationView, ev);
        }
        if (longPressHandler.handleTouchEvent(ev)) {
            VaLog.d(TAG, "longPressHandler handle");
            ev.setAction(MotionEvent.ACTION_CANCEL);
            super.dispatchTouchEvent(ev);
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * set animation view
     *
     * @param view animation view
     */
    public final void setAnimationView(View view) {
        animationView = view;
    }

    /**
     * set is enable animation
     *
     * @param enableAnim is enable animation
     */
    public void setIsEnableAnimation(boolean enableAnim) {
        enableAnimation = enableAnim;
    }
}
