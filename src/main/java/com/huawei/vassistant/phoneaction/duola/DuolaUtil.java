/*
 * Runs scenario skills through HiScenario and decides whether they may run. A payload must carry a
 * non-empty scenario id, and the installed hilink framework package must declare voice trigger
 * support in its meta-data. executeDuolaSkill checks the id again before invoking the scenario.
 */
package com.huawei.vassistant.phoneaction.duola;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.huawei.hiscenario.HiScenario;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phoneaction.payload.skilllearn.NativeSkillPayload;
import com.huawei.vassistant.phoneaction.payload.skilllearn.Param;

/**
 * 多拉skill执行util
 *
 */
public class DuolaUtil {
    private static final String TAG = "DuolaUtil";

    /**
     * 执行多拉skill
     *
     * @param param 参数信息
     */
    public static void executeDuolaSkill(Param param) {
        if (param == null || TextUtils.isEmpty(param.getScenarioId())) {
            VaLog.error(TAG, "exeDuolaSkill param or scenarioId is invalid");
            return;
        }
        VaLog.debug(TAG, "scenarioId: {}", param.getScenarioId());
        // Passes the scenario id to checkAndExecute with null as the third argument.
        HiScenario.INSTANCE.invoke("checkAndExecute", param.getScenarioId(), null);
    }

    /**
     * 判断能否执行多拉skill
     *
     * @param skillPayload 参数信息
     * @return 能否执行
     */
    public static boolean canRunSkill(NativeSkillPayload skillPayload) {
        // The checks run left to right, so getParams is called only after the payload is known to
        // be non-null.
        if (skillPayload == null || skillPayload.getParams() == null
            || TextUtils.isEmpty(skillPayload.getParams().getScenarioId())) {
            VaLog.error(TAG, "skillPayload param or scenarioId is invalid");
            return false;
        }
        return isVoiceTriggerSupported(AppConfig.getContext());
    }

    public static boolean isVoiceTriggerSupported(Context context) {
        if (context == null) {
            return false;
        }
        String tag = getAppMetaData(context, "com.huawei.hilink.framework", "support_voice_trigger");
        // Only the exact text 1 passes. An integer meta-data value of 1 becomes 1 through toString
        // and passes, while true, 0 or a missing package gives false.
        return "1".equals(tag);
    }

    /**
     * 获取application中标签信息
     *
     * @param context 上下文
     * @param pkgName 包名
     * @param key application中meta-data的key值
     * @return application中标签的value值
     */
    public static String getAppMetaData(Context context, String pkgName, String key) {
        // Stays null when the package is not installed, has no meta-data bundle or lacks the key.
        // Any other value is returned through toString.
        String result = null;
        try {
            ApplicationInfo applicationInfo = context.getPackageManager()
                .getApplicationInfo(pkgName, PackageManager.GET_META_DATA);
            if (applicationInfo.metaData != null) {
                Object value = applicationInfo.metaData.get(key);
                result = value == null ? null : value.toString();
            }
        } catch (PackageManager.NameNotFoundException name) {
            VaLog.error(TAG, "Get applicationInfo failed.");
        }
        return result;
    }
}
