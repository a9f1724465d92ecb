package com.huawei.hiscenario.util.bubble;

import android.view.View;

import com.huawei.hiscenario.core.R;

/**
 * Bubbles drawn with a card shadow around them (the bubble's own shadow off): their layouts and the
 * position calculation that takes the card into account.
 */
public class BubbleShadowPolicy {
    public int getGuidanceBubbleLayout() {
        return R.layout.hiscenario_guidance_bubble_shadow;
    }

    public int getDeleteDeviceMenuLayout() {
        return R.layout.hiscenario_delete_device_menu;
    }

    public CalcBubblePosition newCalcGuidanceBubblePosition(View anchorView, View contentView) {
        return new CalcGuidanceBubblePosition2(anchorView, contentView);
    }

    public CalcBubblePosition newCalcDeleteDeviceMenuPosition(View anchorView, View contentView) {
        return new CalcGuidanceBubblePosition2(anchorView, contentView);
    }
}
