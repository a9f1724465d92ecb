/*
 * A seek bar that sends hover events to an attached touch-exploration helper first, so
 * accessibility services can report each position as its own virtual view. The helper is attached
 * after construction through setAccessHelper.
 */
package com.huawei.vassistant.voiceui.setting.oneshot.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.huawei.uikit.hwseekbar.R;
import com.huawei.uikit.hwseekbar.widget.HwSeekBar;

/**
 * add touch explore support for hwSeekBar
 */
public class AccessibleHwSeekBar extends HwSeekBar {
    public HwSeekBarExploreByTouchHelper accessHelper;

    public AccessibleHwSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.hwSeekBarStyle);
    }

    public AccessibleHwSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean dispatchHoverEvent(MotionEvent event) {
        // The helper gets the first chance at the event, and normal hover handling runs only if
        // the helper does not consume it. setAccessHelper must be called before any hover event
        // arrives.
        return accessHelper.dispatchHoverEvent(event) || super.dispatchHoverEvent(event);
    }

    public void setAccessHelper(HwSeekBarExploreByTouchHelper accessHelper) {
        this.accessHelper = accessHelper;
    }
}
