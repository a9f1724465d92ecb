package com.huawei.sdkhiai.translate.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.huawei.sdkhiai.translate.cloud.common.BasePayload;
import com.huawei.sdkhiai.translate.service.auth.Authentication;
import com.huawei.sdkhiai.translate2.ErrorCode;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 翻译服务通用工具：调用条件检查、调用方信息与日志匿名化
 */
public class TranslationUtils {
    private static final String TAG = "TranslationUtils";

    private static final int KEEP_LENGTH = 4;

    private TranslationUtils() {
    }

    /**
     * 调用翻译服务前的条件检查
     *
     * @param packageName 调用方包名
     * @param authentication 鉴权
     * @return ErrorCode.ERROR_OK表示满足条件，其余为错误码
     */
    public static int checkConditions(String packageName, Authentication authentication) {
        if (authentication == null || TextUtils.isEmpty(packageName)) {
            return ErrorCode.ERROR_NOT_INIT;
        }
        if (!isNetworkAvailable(ATConfig.getAppContext())) {
            return ErrorCode.ERROR_NETWORK_UNAVAILABLE;
        }
        if (authentication.isPackageInBlacklist(packageName)) {
            return ErrorCode.ERROR_CLIENT_IS_NOT_SUPPORT;
        }
        if (!authentication.isAuthPackageName(packageName)) {
            return ErrorCode.ERROR_INVALID_KEY;
        }
        return ErrorCode.ERROR_OK;
    }

    public static boolean isNetworkAvailable(Context context) {
        return NetworkUtils.isNetworkConnected(context);
    }

    /**
     * 调用方信息
     *
     * @param packageName 调用方包名
     * @return 调用方信息
     */
    public static BasePayload createBasePayload(String packageName) {
        BasePayload basePayload = new BasePayload();
        basePayload.setAppVersion(getPackageVersion(ATConfig.getAppContext(), packageName));
        basePayload.setBrand(Build.BRAND);
        basePayload.setManufacturer(Build.MANUFACTURER);
        basePayload.setModel(Build.MODEL);
        basePayload.setOsVersion(Build.VERSION.RELEASE);
        basePayload.setEngineVersion(Constants.SDK_VERSION);
        return basePayload;
    }

    /**
     * 应用版本名
     *
     * @param context 上下文
     * @param packageName 包名
     * @return 版本名，取不到时为空串
     */
    public static String getPackageVersion(Context context, String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return "";
        }
        try {
            String versionName = context.getPackageManager().getPackageInfo(packageName, 0).versionName;
            return versionName == null ? "" : versionName;
        } catch (PackageManager.NameNotFoundException e) {
            SDKNmtLog.err(TAG, "getPackageVersion NameNotFoundException");
            return "";
        }
    }

    /**
     * 单线程线程池，任务依次执行
     *
     * @return 线程池
     */
    public static ExecutorService buildSingleThreadPool() {
        return new ThreadPoolExecutor(1, 1, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<>());
    }

    /**
     * 日志中的消息id只保留末尾几位
     *
     * @param messageId 消息id
     * @return 匿名化的id
     */
    public static String anonymousMsgId(String messageId) {
        return anonymous(messageId);
    }

    public static String anonymousUuid(String uuid) {
        return anonymous(uuid);
    }

    private static String anonymous(String value) {
        if (TextUtils.isEmpty(value) || value.length() <= KEEP_LENGTH) {
            return "****";
        }
        return "****" + value.substring(value.length() - KEEP_LENGTH);
    }
}
