package com.huawei.hiassistant.platform.base.northinterface.wakeup;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 音频声道数取值
 */
@Retention(RetentionPolicy.SOURCE)
@IntDef({ChannelMask.CHANNEL_MONO, ChannelMask.CHANNEL_STEREO})
public @interface ChannelMask {
    int CHANNEL_MONO = 1;

    int CHANNEL_STEREO = 2;
}
