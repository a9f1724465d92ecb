/*
 * Launches an ability described by a FloatBannerCard link through an explicit intent. The link's
 * JSON parameters are turned into string extras, and fixed extras for on-demand install, the
 * caller package and the start time are added. The method returns whether the launch call
 * completed without one of the three caught exceptions.
 */
package com.huawei.vassistant.phonebase.util;

import android.content.Intent;
import android.text.TextUtils;

import com.huawei.ohos.localability.AbilityUtils;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.GsonUtils;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.bean.common.FloatBannerCard;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Fa工具类
 *
 */
public class FaUtil {
    private static final String LOG_TAG = "FaUtil";

    /**
     * 启动FA
     *
     * @param link 包含服务包名 服务名 参数的卡片
     * @return true为可正常启动FA，false不可
     */
    public static boolean startFaAbility(FloatBannerCard.FaLink link) {
        final Intent intent = new Intent();
        intent.setPackage(link.getPackageName());
        // The package and the class both come from the link, making the intent explicit.
        intent.setClassName(link.getPackageName(), link.getServiceName());
        // A null or empty parameter string is replaced with "" before parsing.
        String faJson = TextUtils.isEmpty(link.getFaParams()) ? "" : link.getFaParams();
        LinkedHashMap<String, Object> faParamsMap = GsonUtils.fromJsonSanitized(faJson,
                LinkedHashMap.class);
        // LinkedHashMap keeps the JSON key order. A null or empty result adds no parameter extras.
        if (faParamsMap != null && !faParamsMap.isEmpty()) {
            VaLog.d(LOG_TAG, "faParamsMap is not empty");
            for (Map.Entry<String, Object> entry : faParamsMap.entrySet()) {
                // Each value, whatever its JSON type, is added as its String.valueOf text.
                intent.putExtra(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        // These fixed extras are added after the parameters, so a parameter with the same key is
        // overwritten.
        intent.putExtra("ohos.extra.param.key.INSTALL_ON_DEMAND", true);
        intent.putExtra("calling_app", "com.huawei.vassistant");
        intent.putExtra("time_start", System.currentTimeMillis());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            // true means startAbility returned normally. It does not confirm that the ability ran.
            // Exceptions other than the three caught ones propagate to the caller.
            AbilityUtils.startAbility(AppConfig.getAppContext(), intent);
            return true;
        } catch (IllegalArgumentException exp) {
            VaLog.error(LOG_TAG, "startAbility IllegalArgumentException");
        } catch (SecurityException exp) {
            VaLog.error(LOG_TAG, "startAbility SecurityException");
        } catch (IllegalStateException exp) {
            VaLog.error(LOG_TAG, "startAbility IllegalStateException");
        }
        // Reached only after one of the caught exceptions has been logged.
        return false;
    }
}
