/*
 * Floating mic window settings for the Xiaoyi app: mostly fixed values, but two answers are worked
 * out on each call from the current screen state. Callers that cache the results will miss later
 * changes.
 */
package com.huawei.vassistant.voiceui.mainui.floatmic.decorator;

import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.platform.ui.common.util.VaUtils;
import com.huawei.vassistant.voiceui.R;

/**
 * 小艺App的悬浮窗配置
 *
 */
public class XiaoyiAppConfiguration implements ConfigurationDecorator {
    @Override
    public int getLayoutResource() {
        return R.layout.va_float_mic_window_xiaoyi;
    }

    @Override
    public int getBottomEndViewIconResource() {
        return R.drawable.ic_public_add_norm;
    }

    @Override
    public boolean isRespondChangeBottomButtonState() {
        return false;
    }

    @Override
    public boolean isInterruptContentHolderTouch() {
        // Intercepts touches in the content area and keeps the bottom holder visible.
        return true;
    }

    @Override
    public boolean isNeedHideBottomHolder() {
        return false;
    }

    @Override
    public boolean isNeedHideTouchFullscreen() {
        return false;
    }

    @Override
    public int getArrowFadeInDelayTime() {
        return 250;
    }

    @Override
    public boolean isShowNavigateBarWhenFloat() {
        // Read on each call, so rotating the phone changes the answer without rebuilding the
        // window.
        return VaUtils.isPhoneVertical();
    }

    @Override
    public boolean isNeedFloatBackgroundView() {
        return false;
    }

    @Override
    public boolean isAdaptBigScreen() {
        // True whenever the screen layout is not a phone layout.
        return !IaUtils.isPhoneScreenLayout();
    }
}
