/*
 * Mutable holder for extra agent settings, holding one BackgroundImage for the run mode background
 * that stays null until set.
 */
package com.huawei.vassistant.base.bean.agent;

/**
 * Agent 额外信息
 *
 */
public class AgentExtend {
    /**
     * 运行模式背景图片设置
     */
    private BackgroundImage modeBackgroundImage;

    public BackgroundImage getModeBackgroundImage() {
        return modeBackgroundImage;
    }

    public void setModeBackgroundImage(BackgroundImage modeBackgroundImage) {
        this.modeBackgroundImage = modeBackgroundImage;
    }
}
