package com.huawei.hiassistant.platform.base.northinterface;

/**
 * 北向接口常量
 */
public final class Constants {
    private Constants() {
    }

    /**
     * 播报
     */
    public static final class Tts {
        /**
         * 默认音色
         */
        public static final int DEFAULT_TONE_COLOR = 0;

        private Tts() {
        }
    }
}
