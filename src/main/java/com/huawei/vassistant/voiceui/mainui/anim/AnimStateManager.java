package com.huawei.vassistant.voiceui.mainui.anim;

/**
 * 动画状态查询
 */
public interface AnimStateManager {
    /**
     * 动画是否在运行
     *
     * @return true 运行中
     */
    boolean isAnimRunning();
}
