package com.huawei.hiassistant.platform.base.util;

import com.huawei.hiassistant.platform.base.VoiceKitSdkContext;
import com.huawei.hiassistant.platform.base.northinterface.Constants;

/**
 * 播报默认参数：接入方设置过的播报模式、合成模式与音色
 */
public class TtsUtils {
    private TtsUtils() {
    }

    /**
     * 默认播报模式
     *
     * @return 模式，未设置时为-1
     */
    public static int getDefaultTtsMode() {
        return VoiceKitSdkContext.getInstance().get("ttsMode", Integer.class).orElse(-1);
    }

    /**
     * 默认合成模式
     *
     * @return 模式，未设置时为-1
     */
    public static int getDefaultSynthesisMode() {
        return VoiceKitSdkContext.getInstance().get("synthesisMode", Integer.class).orElse(-1);
    }

    /**
     * 默认音色
     *
     * @return 音色，未设置时为平台默认音色
     */
    public static int getDefaultTtsTone() {
        return VoiceKitSdkContext.getInstance().get("toneColor", Integer.class)
                .orElse(Constants.Tts.DEFAULT_TONE_COLOR);
    }
}
