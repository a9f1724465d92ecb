/*
 * Normal floating mic window settings: every method returns a fixed value, with no state or
 * runtime checks, so callers get the same layout, end icon and behaviour flags on each call.
 */
package com.huawei.vassistant.voiceui.mainui.floatmic.decorator;

import com.huawei.vassistant.voiceui.R;

/**
 * 普通悬浮窗
 *
 */
public class NormalConfiguration implements ConfigurationDecorator {
    @Override
    public int getLayoutResource() {
        return R.layout.va_float_mic_window;
    }

    @Override
    public int getBottomEndViewIconResource() {
        return R.drawable.ic_mine;
    }

    @Override
    public boolean isRespondChangeBottomButtonState() {
        return true;
    }

    @Override
    public boolean isInterruptContentHolderTouch() {
        return false;
    }

    @Override
    public boolean isNeedHideBottomHolder() {
        // Hides the bottom holder and watches full-screen touches, the opposite of the Xiaoyi app
        // settings.
        return true;
    }

    @Override
    public boolean isNeedHideTouchFullscreen() {
        return true;
    }

    @Override
    public int getArrowFadeInDelayTime() {
        // Nine times the Xiaoyi app delay of 250.
        return 2250;
    }

    @Override
    public boolean isShowNavigateBarWhenFloat() {
        return false;
    }

    @Override
    public boolean isNeedFloatBackgroundView() {
        return true;
    }

    @Override
    public boolean isAdaptBigScreen() {
        return false;
    }
}
