package com.huawei.hiassistant.platform.base.util;

import android.content.Context;

/**
 * 应用版本
 */
public class PackageUtil {
    private static volatile String appVersion;

    private PackageUtil() {
    }

    /**
     * 本应用的版本名，取到后缓存
     *
     * @param context 上下文
     * @return 版本名，取不到时为空串
     */
    public static String getAppVersionByCache(Context context) {
        if (appVersion == null || appVersion.isEmpty()) {
            appVersion = context == null ? ""
                    : IAssistantConfig.getInstance().getPkgVersion(context, context.getPackageName());
        }
        return appVersion;
    }
}
