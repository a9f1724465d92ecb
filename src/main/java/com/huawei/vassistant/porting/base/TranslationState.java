package com.huawei.vassistant.porting.base;

/**
 * 翻译状态
 *
 */
public class TranslationState {
    /**
     * 说话状态
     */
    public static class VoiceTranslate {
        /**
         * 翻译开始
         */
        public static final int TRANSLATION_STATE_START = 0;

        /**
         * 翻译结束
         */
        public static final int TRANSLATION_STATE_STOP = 1;
        /**
         * 翻译完成
         */
        public static final int TRANSLATION_STATE_FINISH = 2;
    }
}
