/*
 * A RecyclerView that, from touch-down until release or cancel, tells an attached
 * HwOverScrollLayout not to intercept touches, so the list receives the whole gesture. Every event
 * still reaches RecyclerView's own dispatch.
 */
package com.huawei.vassistant.voiceui.setting.instruction.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.uikit.hwoverscrolllayout.widget.HwOverScrollLayout;
import com.huawei.vassistant.base.util.VaLog;

public class MySkillRecycleView extends RecyclerView {
    private static final String TAG = MySkillRecycleView.class.getSimpleName();
    /**
     * Optional; while it is null, touches pass through with no intercept changes.
     */
    private HwOverScrollLayout overScrollLayout;

    public MySkillRecycleView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            if (overScrollLayout != null) {
                overScrollLayout.setDisallowInterceptTouchEvent(true);
            }
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            if (overScrollLayout != null) {
                overScrollLayout.setDisallowInterceptTouchEvent(false);
            }
        } else {
            // Moves and other actions only log and do not change the intercept flag.
            VaLog.debug(TAG, "action:{}", action);
        }
        return super.dispatchTouchEvent(event);
    }

    public void setOverScrollLayout(HwOverScrollLayout overScrollLayout) {
        this.overScrollLayout = overScrollLayout;
    }
}
