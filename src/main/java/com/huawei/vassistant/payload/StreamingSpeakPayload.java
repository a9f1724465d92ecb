/*
 * Extends StreamingSpeak with a single boolean flag, exposed through an is/set pair, that stays
 * false until setUserPlayback is called.
 */
package com.huawei.vassistant.payload;

import com.huawei.hiassistant.platform.base.bean.recognize.common.StreamingSpeak;

public class StreamingSpeakPayload extends StreamingSpeak {
    /**
     * 是否由用户交互流式播音报错回调导致的播报
     */
    private boolean isUserPlayback;

    public boolean isUserPlayback() {
        return isUserPlayback;
    }

    public void setUserPlayback(boolean userPlayback) {
        isUserPlayback = userPlayback;
    }
}
