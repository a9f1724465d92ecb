/*
 * Fixed set of UI-level bus events whose type is the constant's own name; findEvent maps a name
 * string back to its constant.
 */
package com.huawei.vassistant.base.messagebus.api;

import androidx.annotation.NonNull;

/**
 * 通用UI事件官能枚举
 */
public enum UiEvent implements VaEventInterface {
    /**
     * 无效事件
     */
    NONE,
    /**
     * 请求解锁
     */
    REQUEST_UNLOCK,
    /**
     * 控制锁屏透出地图信息
     */
    CTL_KEYGUARD_JUMP_LINK,
    /**
     * 解锁手机
     */
    UNLOCK_SCREEN,
    /**
     * 用户唤醒优化反馈,训练成功
     */
    VOICE_TRAINING_SUCCESS,
    /**
     * 用户唤醒优化反馈,训练失败
     */
    VOICE_TRAINING_FAIL,
    ;

    /**
     * findEvent
     * @param event
     * @return uiEvent
     */
    public static UiEvent findEvent(String event) {
        for (UiEvent uiEvent : values()) {
            if (uiEvent.name().equals(event)) {
                return uiEvent;
            }
        }
        // Unmatched or null names fall back to NONE instead of null, e.g.
        // findEvent("unlock_screen") returns NONE because the comparison is case-sensitive.
        return UiEvent.NONE;
    }

    @NonNull
    @Override
    public String type() {
        return name();
    }
}
