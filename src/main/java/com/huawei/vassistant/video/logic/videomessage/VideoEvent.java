/*
 * Event codes for the video unit's message bus; type() returns the constant's name, which
 * VideoUnit uses as its dispatch key.
 */
package com.huawei.vassistant.video.logic.videomessage;

import androidx.annotation.NonNull;

import com.huawei.vassistant.base.messagebus.api.VaEventInterface;

/**
 * VideoEvent
 *
 */
public enum VideoEvent implements VaEventInterface {
    START_PLAYER,
    START_PLAYER_CALLBACK,
    PAUSE,
    PLAY_RESUME,
    NEXT,
    PREVIOUS,
    GET_VIDEO_NAME,
    BACK_EXIT,
    FINISHED_CHANGE_VIDEO,
    REFRESH_VIDEO_DATA;

    @NonNull
    @Override
    public String type() {
        return this.name();
    }
}
