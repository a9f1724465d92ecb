/*
 * Decides whether an app may be jumped to by comparing its installed package hash with an expected
 * hash. The expected hash is looked up first in the cloud "appDescString" settings JSON and,
 * failing that, in a built-in two-entry map. With no expected hash the answer is false.
 */
package com.huawei.hiscenario.util;

import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.huawei.hiscenario.common.newlog.FastLogger;
import com.huawei.secure.android.common.sign.HiPkgSignManager;
import com.huawei.vassistant.base.util.AppConfig;

import java.util.HashMap;
import java.util.Map;

public class CheckJumpAppHashUtils {
    /**
     * Built-in expected hashes, consulted only when the cloud settings give none for the package.
     */
    private static final Map<String, String> ALLOWED_APP_MAP = new HashMap<>();
    static {
        ALLOWED_APP_MAP.put("com.huawei.smarthome", "E55977EA94EFF538744F93301A1F8B5015C8C575FE36B76B9CB4902791ADCCA4");
        ALLOWED_APP_MAP.put("com.huawei.vassistant", "1E3EEE2A88A6DF75FB4AF56ADC8373BB818F3CB90A4935C7821582B8CEBB694C");
    }

    /**
     * is jump app
     *
     * @param pkgName pkgName
     * @return boolean
     */
    public static boolean isJumpAllowed(String pkgName) {
        if (TextUtils.isEmpty(pkgName)) {
            FastLogger.warn("App PkgName is null");
            return false;
        }
        FastLogger.info("CheckJumpAppHashUtils, coming pkgName is {}", pkgName);
        String appHashCode = "";
        try {
            String scenarioSupportAppListString = CloudGeneralSettingsUtil.getInstance()
                    .getDataIntentKey("appDescString", "appDescString.appDescMap.");
            // An empty or malformed settings string, or a package missing from the object, throws
            // here. The catch turns each of these into an empty hash, so the built-in map is tried
            // next.
            JsonObject jsonObject = JsonParser.parseString(scenarioSupportAppListString).getAsJsonObject();
            appHashCode = jsonObject.get(pkgName).getAsString();
        } catch (Exception ex) {
            FastLogger.warn("not have current app");
        }
        if (TextUtils.isEmpty(appHashCode)) {
            appHashCode = ALLOWED_APP_MAP.get(pkgName);
        }
        if (TextUtils.isEmpty(appHashCode)) {
            return false;
        }
        String curAppHashCode = HiPkgSignManager.getInstalledAppHash(AppConfig.getAppContext(), pkgName);
        // A null installed hash never equals the expected string, so the result is then false.
        return appHashCode.equals(curAppHashCode);
    }
}
