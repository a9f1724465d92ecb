/*
 * Events for starting and stopping face-to-face translation, plus NONE. Each event's type is its
 * constant name, and findEvent maps a type back to its constant, returning NONE when nothing
 * matches, including for null.
 */
package com.huawei.vassistant.translation;

import androidx.annotation.NonNull;

import com.huawei.vassistant.base.messagebus.api.VaEventInterface;

public enum  TranslationEvent implements VaEventInterface {
    /**
     * 未知事件
     */
    NONE,

    /**
     * 面对面翻译开始
     */
    FACE_TO_FACE_START,

    /**
     * 面对面翻译停止
     */
    FACE_TO_FACE_STOP;

    public static TranslationEvent findEvent(String type) {
        for (TranslationEvent event : TranslationEvent.values()) {
            if (event.type().equals(type)) {
                return event;
            }
        }
        return NONE;
    }

    @Override
    @NonNull
    public String type() {
        return name();
    }
}
