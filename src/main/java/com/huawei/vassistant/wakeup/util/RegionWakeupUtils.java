/*
 * Collects static helpers for the wakeup feature: filesystem paths and reads, logging of elapsed
 * time, conversion of SDK evaluation results, nested JSON lookup, device and network checks, the
 * wakeup-enabled decision, and starting or stopping services by Intent. The methods are
 * independent and keep no state of their own. Most guard against a null context or empty path by
 * logging and returning an empty or false value instead of throwing.
 */
package com.huawei.vassistant.wakeup.util;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.text.TextUtils;

import com.huawei.android.os.SystemPropertiesEx;
import com.huawei.hisi.wakeup.eval.EvaluationResult;
import com.huawei.vassistant.base.util.AmsUtil;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.wakeup.eventnotification.EventNotificationMgr;
import com.huawei.vassistant.wakeup.service.UpdateService;
import com.huawei.vassistant.wakeup.storage.SwitchManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Optional;

import org.json.JSONObject;

/**
 * 通用方法类
 *
 */
public class RegionWakeupUtils {

    /**
     * 目录不存在创建
     *
     * @param path 目录
     */
    public static void ensureDirExists(String path) {
        if (TextUtils.isEmpty(path)) {
            Logger.error("WakeupUtils", "path is empty");
            return;
        }

        File dirs = new File(path);
        // An existing path is left alone even if it is a file; otherwise mkdirs creates all
        // missing parents, and its true or false result is only logged.
        if (!dirs.exists()) {
            Logger.info("WakeupUtils", "createDir:" + dirs.mkdirs());
        }
    }

    /**
     * 打印耗时
     *
     * @param start 开始时间
     * @param tag 打印TAG
     */
    public static void logDumpDuration(long start, String tag) {
        // Elapsed time is the current wall-clock milliseconds minus start, cast to int; with start
        // 1000 and a current time of 1250 the log reads tag dumpDuration: 250.
        Logger.info("WakeupUtils",
            String.format(Locale.ROOT, "%s dumpDuration: %d",
                tag, (int) (System.currentTimeMillis() - start)));
    }

    /**
     * 获取克隆音频文件目录
     *
     * @param context 上下文
     * @return dir
     */
    public static String getCloneAudioFilePath(Context context) {
        String wholeFilePath = "";
        if (context == null) {
            Logger.warn("WakeupUtils", "getCloneAudioFilePath, context is null!");
            return wholeFilePath;
        }
        try {
            // getCanonicalPath resolves links in the files directory and can throw IOException, in
            // which case an empty string is returned.
            String recordFilePath = context.getFilesDir().getCanonicalPath() + "/hw_voice/clone/";
            wholeFilePath = recordFilePath;
        } catch (IOException e) {
            VaLog.i("WakeupUtils", "getTmpCloneAudioFilePath error");
        }
        return wholeFilePath;
    }

    /**
     * 将SDK给到的唤醒词检验结果转换为自定义校验码
     *
     * @param code sdk校验返回值
     * @return 自定义校验码
     */
    public static int toCustomEvalCode(int code) {
        // Codes are matched against the ordinals of the SDK's EVAL_RESULT_CODE enum, so the
        // mapping follows that enum's declaration order; the fifteen listed values map to 1001
        // through 1015, and anything else, such as -1, maps to 1000.
        final int unknownCode = 1000;
        Logger.info("WakeupUtils", "Custom wakeup eval original value: " + code);

        int evalCode;

        if (code == EvaluationResult.EVAL_RESULT_CODE.EVAL_RESULT_PASS.ordinal()) {
            evalCode = 1001;
        } else if (code == EvaluationResult.EVAL_RESULT_CODE.EVAL_RESULT_WORD_EMPTY.ordinal()) {
            evalCode = 1002;
        } else if (code == EvaluationResult.EVAL_RESULT_CODE.EVAL_RESULT_ONLY_SUPPORT_CN.ordinal()) {
            evalCode = 1003;
        } else if (code == EvaluationResult.EVAL_RESULT_CODE.EVAL_RESULT_LEN_INVALID.ordinal()) {
            evalCode = 1004;
        } else if (code == EvaluationResult.EVAL_RESULT_CODE.EVAL_RESULT_UNUSUAL_WORD.ordinal()) {
            evalCode = 1005;
        } else if (code == EvaluationResult.EVAL_RESULT_CODE.EVAL_RESULT_REPEATED_WORD.ordinal()) {
            evalCode = 1006;
        } else if (code == EvaluationResult.EVAL_RESULT_CODE.EVAL_RESULT_PHONE_NUM_FEW.ordinal()) {
            evalCode = 1007;
        } else if (code == EvaluationResult.EVAL_RESULT_CODE.EVAL_RESULT_PHONE_NUM_MANY.ordinal()) {
            evalCode = 1008;
        } else if (code == EvaluationResult.EVAL_RESULT_CODE.EVAL_RESULT_COMM_INSTRUCTION.ordinal()) {
            evalCode = 1009;
        } else if (code == EvaluationResult.EVAL_RESULT_CODE.EVAL_RESULT_COMM_SPOKEN_LANG.ordinal()) {
            evalCode = 1010;
        } else if (code == EvaluationResult.EVAL_RESULT_CODE.EVAL_RESULT_SENSITIVE_WORD.ordinal()) {
            evalCode = 1011;
        } else if (code == EvaluationResult.EVAL_RESULT_CODE.EVAL_RESULT_NOT_IDEAL_LEN_PASS.ordinal()) {
            evalCode = 1012;
        } else if (code == EvaluationResult.EVAL_RESULT_CODE.EVAL_RESULT_NO_INITIAL_CONSONANT.ordinal()) {
            evalCode = 1013;
        } else if (code == EvaluationResult.EVAL_RESULT_CODE.EVAL_RESULT_REPEATED_PHONE.ordinal()) {
            evalCode = 1014;
        } else if (code == EvaluationResult.EVAL_RESULT_CODE.EVAL_RESULT_MAX.ordinal()) {
            evalCode = 1015;
        } else {
            evalCode = unknownCode;
        }

        Logger.info("WakeupUtils", "Custom wakeup eval value: " + evalCode);

        return evalCode;
    }

    /**
     * 获取 json 内嵌 json
     * @param framework 入参
     * @param keyList key list
     * @return json
     */
    public static Optional<JSONObject> getNestedJsonObject(JSONObject framework, List<String> keyList) {
        // Only a null key list is rejected here; an empty list skips the loop and returns the
        // framework object itself, or empty if that is null.
        if (Objects.isNull(keyList)){
            return Optional.empty();
        }
        JSONObject object = framework;
        // Each key steps one level down with optJSONObject, which gives null for a missing or
        // non-object value; for keys a and b on {"a":{"b":{}}} the result is the inner empty
        // object, while a missing b ends the loop with null and an empty Optional.
        for (String key : keyList) {
            if (Objects.nonNull(object)) {
                object = object.optJSONObject(key);
            } else {
                return Optional.empty();
            }
        }
        return Optional.ofNullable(object);
    }

    /**
     * 获取唤醒异常上报路径
     *
     * @param context 上下文
     * @return 上报路径
     */
    public static String getWakeUpReportPath(Context context) {
        if (context == null) {
            Logger.warn("WakeupUtils", "getWakeUpReportPath, context is null!");
            return "";
        }
        // The report directory is the wakeup base path from WakeupUtils with /report/ appended.
        return WakeupUtils.getWakeupBasePath(context) + "/report/";
    }

    /**
     * 判断是否平板
     *
     * @return true: 平板，false：非平板
     */
    public static boolean isTablet() {
        // Reads the property on each call, unlike DeviceUtil, which caches it; an absent property
        // gives default, which is not tablet.
        String buildCharacteristics =
                SystemPropertiesEx.get("ro.build.characteristics", "default");
        boolean isTablet = "tablet".equals(buildCharacteristics);
        Logger.info("WakeupUtils", "isTablet =" + isTablet);
        return isTablet;
    }

    /**
     * 获取唤醒词功能开关状态
     *
     * @param context 上下文
     * @return 开关状态
     */
    public static boolean isWakeupEnabled(Context context) {
        // The event notification client takes precedence: when it is alive, its voiceprint state
        // decides; otherwise the switch is read from the VPR settings only in drive mode, and in
        // any other case wakeup is reported off.
        if (EventNotificationMgr.getInstance().isClientAlive(context)) {
            return EventNotificationMgr.getInstance().isVprEnabled(context);
        }

        if (SwitchManager.getInstance().isDriveModeEnabled()) {
            return RegionWakeupSettings.getVprStatus(context);
        }

        return false;
    }

    /**
     * 是否是wifi网络
     *
     * @param context 上下文
     * @return true：wifi网络  false：非wifi网络
     */
    public static boolean isWifiNetwork(Context context) {
        if (context != null) {
            // The context argument is only null-checked; the connectivity service is taken from
            // the application context.
            Object systemService = AppConfig.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            if (systemService instanceof ConnectivityManager) {
                ConnectivityManager connectivityManager = (ConnectivityManager) systemService;
                Network activeNetwork = connectivityManager.getActiveNetwork();
                if (activeNetwork == null) {
                    return false;
                }
                NetworkCapabilities capabilities = connectivityManager.getNetworkCapabilities(activeNetwork);
                // Only the active network counts, so a device whose active network is cellular
                // returns false even if Wi-Fi is also connected.
                return capabilities != null && capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI);
            }
        }
        return false;
    }

    /**
     * 读取dsp文件
     *
     * @param dspPath dsp模型文件路径
     * @return byte[] dsp文件byte[]
     */
    public static byte[] readDspFile(String dspPath) {
        byte[] buffer = new byte[0];

        if (TextUtils.isEmpty(dspPath)) {
            Logger.error("WakeupUtils", "null dsp path");
            return buffer;
        }

        File file = new File(dspPath);
        if (!file.exists()) {
            Logger.error("WakeupUtils", "dsp file not exist");
            return buffer;
        }

        // The buffer is sized from file.length cast to int, and one read call is made into it; an
        // empty path, a missing file, an IOException or a read of 0 or fewer bytes all give an
        // empty array, so a zero-length file also comes back empty.
        buffer = new byte[(int) file.length()];
        int result = 0;
        try (FileInputStream fis = new FileInputStream(file)) {
            result = fis.read(buffer, 0, (int) file.length());
        } catch (IOException e) {
            Logger.error("WakeupUtils", "readDsp IOException");
        }

        if (result <= 0) {
            return new byte[0];
        }

        return buffer;
    }

    /**
     * 启动更新服务
     *
     * @param isFromBoot 是否开机自启
     * @param retryStep 重试步骤
     * @param context 上下文
     */
    public static void startUpdateService(Context context, boolean isFromBoot, int retryStep) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, UpdateService.class);
        // The retry step and boot flag travel as extras under key_retry_step and is_from_boot, and
        // setPackage limits the intent to this app's package.
        intent.putExtra("key_retry_step", retryStep);
        intent.putExtra("is_from_boot", isFromBoot);
        intent.setPackage(context.getPackageName());
        AmsUtil.startServiceSafely(context, intent, "WakeupUtils");
    }

    /**
     * 关闭可唤醒服务
     *
     * @param context 上下文
     */
    public static void startWakeupService(Context context) {
        if (context == null) {
            return;
        }
        // Builds an intent for the WakeupService action restricted to this package and passes it
        // to AmsUtil.stopServiceSafely, so the call stops that service.
        Intent intent = new Intent("com.huawei.wakeup.services.WakeupService");
        intent.setPackage(context.getPackageName());
        AmsUtil.stopServiceSafely(context, intent, "WakeupUtils");
    }
}
