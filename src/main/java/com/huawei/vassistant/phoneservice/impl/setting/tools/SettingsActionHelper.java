/*
 * Keeps a fixed table of five intent names, each with an integer value. It answers whether an
 * intent in that table is being used for the first time by reading a boolean flag named after the
 * intent from shared key-value storage.
 */
package com.huawei.vassistant.phoneservice.impl.setting.tools;

import android.util.ArrayMap;

import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;

import java.util.Locale;
import java.util.Map;

public class SettingsActionHelper {
    /**
     * Up and down of the same setting share a value: brightness 2, volume 3 and noDisturb.on 4.
     */
    public static Map<String, Integer> INTENT_VALUES = new ArrayMap<>();

    static {
        INTENT_VALUES.put("BrightnessChange.up", 2);
        INTENT_VALUES.put("BrightnessChange.down", 2);
        INTENT_VALUES.put("Volume.up", 3);
        INTENT_VALUES.put("Volume.down", 3);
        INTENT_VALUES.put("noDisturb.on", 4);
    }

    public static int getIntentValue(String intentName) {
        // The map value is auto-unboxed, so the name must be a key of INTENT_VALUES.
        return INTENT_VALUES.get(intentName);
    }

    public static boolean isFirstUse2(String intentName) {

        // Intents outside the table never count as first use.
        if (!INTENT_VALUES.containsKey(intentName)) {
            return false;
        }
        // The flag key is the intent name plus _used, for example Volume.up_used. An absent flag
        // reads as false, so the intent counts as first use until true is stored under that key.
        String sharedKey = intentName + "_used";
        boolean isFirstTime =
                !AppManager.BaseStorage.APP_SHARE_KV_PRIMARY.getBoolean(sharedKey, false);
        VaLog.d("SettingsActionHelper", String.format(Locale.ROOT, "isFirstUse(%s)? %s", intentName, isFirstTime));
        return isFirstTime;
    }
}
