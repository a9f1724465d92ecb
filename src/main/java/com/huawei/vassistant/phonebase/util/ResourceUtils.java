/*
 * Looks up app resources by name at runtime. Each method resolves an identifier in the application
 * package and falls back to an empty string or 0 when the context is null or the lookup fails.
 */
package com.huawei.vassistant.phonebase.util;

import android.content.Context;
import android.content.res.Resources;

import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;

/**
 * 资源工具类
 *
 */
public class ResourceUtils {
    private static final String TAG = "ResourceUtils";

    /**
     * 获取复数型资源
     *
     * @param context Context
     * @param name string name
     * @param quantity int
     * @param args 可变参数
     * @return string
     */
    public static String getPluralsString(Context context, String name, int quantity, Object... args) {
        if (context == null) {
            return "";
        }
        try {
            // The passed context supplies only the identifier table. Both the package name and the
            // formatting resources come from the app context. An unknown name resolves to id 0,
            // and getQuantityString(0, ...) throws NotFoundException, which ends in an empty
            // string.
            int resId = context.getResources().getIdentifier(name, "plurals",
                    AppConfig.getAppContext().getPackageName());
            return AppConfig.getAppContext().getResources().getQuantityString(resId, quantity, args);
        } catch (Resources.NotFoundException e) {
            VaLog.error(TAG, "plurals:{} NotFoundException:", name);
            return "";
        }
    }

    /**
     * 获取字符串资源ID
     *
     * @param context Context
     * @param name string name
     * @return string id
     */
    public static int getStringResId(Context context, String name) {
        if (context == null) {
            return 0;
        }
        // getIdentifier returns 0 for an unknown name rather than throwing, so 0 is the result
        // both on a miss and on the caught exception.
        int resid = 0;
        try {
            resid = context.getResources().getIdentifier(name, "string",
                    AppConfig.getAppContext().getPackageName());
        } catch (Resources.NotFoundException e) {
            VaLog.error(TAG, "string:{} NotFoundException:", name);
        }
        return resid;
    }
}
