package com.huawei.vassistant.voiceui.mainui.floatmic;

/**
 * 悬浮窗添加完成的回调
 */
public interface FloatWindowCallbackInterface {
    /**
     * 悬浮窗已添加到窗口
     */
    void onFloatWindowAdded();
}
