/*
 * Adjusts the secure power_longpress_timeout setting when run. If the product's voice assistant
 * supports the power key and the fingerprint type is not 3, a 700 ms or below-350 ms timeout
 * becomes 350 ms, and success is recorded in shared preferences. Otherwise any value other than
 * 700 is reset to 700. A SecurityException from reading or writing the setting is caught and
 * logged.
 */
package com.huawei.vassistant.phonebase.util;

import android.content.Context;
import android.provider.Settings;

import com.huawei.android.os.SystemPropertiesEx;
import com.huawei.vassistant.base.router.VoiceRouter;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.commonservice.api.product.ProductService;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;

/**
 * setpower key
 */
public class SetPowerkey implements Runnable {
    private static final String TAG = "SetPowerkey";

    /**
     * Reads ro.config.hw_fp_type as a comma-separated list with exactly four entries, then
     * compares only the first with 3. "3,0,0,0" gives true, while "3,0" or an empty property gives
     * false.
     */
    public static boolean isPowerFpTypeThree() {
        String fpType = SystemPropertiesEx.get("ro.config.hw_fp_type", "");
        String[] fpTypes = fpType.split(",");
        if (fpTypes.length != 4) {
            return false;
        }

        // 取第一项作为指纹类型
        int powerFpType = -1;
        try {
            // A non-numeric first entry leaves -1, which counts as not type 3.
            powerFpType = Integer.parseInt(fpTypes[0]);
        } catch (NumberFormatException e) {
            VaLog.error(TAG, "getPowerFpType NumberFormatException");
        }
        boolean bttonNoDetect = (powerFpType == 3);
        return bttonNoDetect;
    }

    @Override
    public void run() {
        /*建议时间设置为350*/
        int powerLongOff = 700;
        int setPowerLongOff = 350;
        Context appContext = AppConfig.getAppContext();
        if (appContext == null) {
            return;
        }
        try {
            int longTimeOffCur = Settings.Secure.getInt(appContext.getContentResolver(),
                    "power_longpress_timeout", powerLongOff);
            if (VoiceRouter.createService(ProductService.class).isVoiceSupportPowerKey(true) && !isPowerFpTypeThree()) {
                //获取长按时间，如果为700ms或小于350ms，则设置时间为350ms
                if (longTimeOffCur == powerLongOff || longTimeOffCur < setPowerLongOff) {
                    VaLog.d(TAG, "power time is {}", longTimeOffCur);
                    boolean result = Settings.Secure.putInt(appContext.getContentResolver(),
                            "power_longpress_timeout", setPowerLongOff);
                    if (result) {
                        // The preference flag is set only when the secure write reports success.
                        AppManager.BaseStorage.appSharePrefsKv.set("keyAlreadySetPowerKey", true);
                    }
                    VaLog.d(TAG, "power time set {}", result);
                }
            } else {
                if (longTimeOffCur != powerLongOff) {
                    boolean result1 = Settings.Secure.putInt(appContext.getContentResolver(),
                            "power_longpress_timeout", powerLongOff);
                    VaLog.d(TAG, "power time set {}", result1);
                }
                VaLog.d(TAG, "power PowerFp is 3 use default time");
            }
        } catch (SecurityException e) {
            VaLog.error(TAG, "power time set erroe");
        }
    }
}
