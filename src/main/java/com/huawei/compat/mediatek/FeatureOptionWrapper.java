/*
 * Reads a platform feature flag through reflection. The class and field are resolved once, at
 * class load, through CompatUtils. isMtkGeminiSupport then reads the field's static boolean on
 * each call, and it reports false whenever that read fails.
 */
package com.huawei.compat.mediatek;

import com.huawei.compat.telephony.CompatUtils;
import com.huawei.vassistant.util.VALog;

import java.lang.reflect.Field;

public class FeatureOptionWrapper {

    private static final Class<?> CLASS = CompatUtils.getClass("com.mediatek.common.featureoption.FeatureOption");

    private static final Field FIELD_subscription = CompatUtils.getDeclaredField(CLASS,
            "MTK_GEMINI_SUPPORT");

    /**
     * Any Exception or Error thrown during the reflective read is logged and swallowed, so callers
     * get false rather than a crash.
     */
    public static boolean isMtkGeminiSupport() {
        boolean support = false;
        try {
            FIELD_subscription.setAccessible(true);
            // The null receiver works only for a static field; a non-static one throws, which the
            // catch turns into false.
            support = FIELD_subscription.getBoolean(null);
        } catch (Exception e) {
            VALog.sd("FeatureOptionWrapper", "FeatureOption.MTK_GEMINI_SUPPORT:" + e.toString());
        } catch (Error error) {
            VALog.sd("FeatureOptionWrapper", "FeatureOption.MTK_GEMINI_SUPPORT:" + error.toString());
        }
        return support;
    }
}
