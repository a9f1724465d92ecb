package com.huawei.vassistant.common.util;

import com.huawei.vassistant.common.bean.TranslationModel;
import com.huawei.vassistant.phonebase.service.BaseSoundConstant;

/**
 * Language helpers for translation models
 *
 */
class RegionLanguage {
    /**
     * common method
     *
     * @param byteArray byteArray
     * @return byteArray
     */
    public static byte[] passThrough(byte[] byteArray) {
        // Returns the same array instance, not a copy.
        return byteArray;
    }

    /**
     * defaultStreamType
     */
    public static final int defaultStreamType = BaseSoundConstant.STREAM_TTS;

    public RegionLanguage() {}

    /**
     * converting the primitive type to the TranslationModel type
     *
     * @param originLang originLang
     * @param desLang desLang
     * @return TranslationModel
     */
    public static TranslationModel toTranslationModel(int originLang, int desLang) {
        // language 10 is mapped to language 9
        if (originLang == 10) {
            originLang = 9;
        }
        if (desLang == 10) {
            desLang = 9;
        }
        // Other values pass through unchanged. For example, (10, 3) becomes (9, 3).
        return new TranslationModel(originLang, desLang);
    }
}
