/*
 * Event types for the sound clone flow, each named on the message bus by its constant name, with
 * findEvent turning a type string back into a constant.
 */
package com.huawei.vassistant.phonebase.soundclone;

import androidx.annotation.NonNull;

import com.huawei.vassistant.base.messagebus.api.VaEventInterface;

/**
 * 音色克隆事件
 *
 */
public enum SoundCloneEvent implements VaEventInterface {
    NONE,
    SOUND_CLONE_INIT,
    INIT_SDK,
    INIT_RECORDER,
    START_NOISE_RECORD,
    START_NORMAL_RECORD,
    STOP_NOISE_RECORD,
    STOP_NORMAL_RECORD,
    PLAY_RECORDING_PCM,
    PAUSE_RECORDING_PCM,
    TASK_CREATE,
    GET_CORPUS,
    MODEL_QUERY,
    TASK_COMMIT,
    ENHANCE_TASK_COMMIT,
    INVITE_URL,
    MODEL_DELETE,
    MODEL_UPDATE,
    MODEL_LOAD,
    RELEASE,
    DESTROY;

    /**
     * 获取type对应的事件
     *
     * @param type 规定type
     * @return 事件类型
     */
    public static SoundCloneEvent findEvent(String type) {
        // The match is exact and case-sensitive because type() is name(), so "INIT_SDK" gives
        // INIT_SDK but "init_sdk" gives NONE.
        for (SoundCloneEvent event : SoundCloneEvent.values()) {
            if (event.type().equals(type)) {
                return event;
            }
        }
        // Unknown types and null both end here, as equals(null) is false.
        return NONE;
    }

    @NonNull
    @Override
    public String type() {
        return name();
    }
}
