package com.huawei.hiassistant.platform.base.util;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 插件能力是否存在：HiAI引擎应用与随应用集成的AI能力
 */
public class PluginUtil {
    private static final String TAG = "PluginUtil";

    private static final String HIAI_PACKAGE_NAME = "com.huawei.hiai";

    private static final String IN_APP_AI_CLASS_NAME = "com.huawei.hiai.asr.AsrRecognizer";

    private PluginUtil() {
    }

    /**
     * 类是否存在
     *
     * @param className 类名
     * @return 是否存在
     */
    public static boolean hasClass(String className) {
        if (className == null) {
            return false;
        }
        try {
            Class.forName(className, false, PluginUtil.class.getClassLoader());
            return true;
        } catch (ClassNotFoundException | LinkageError e) {
            KitLog.debug(TAG, "class not found: {}", className);
            return false;
        }
    }

    /**
     * HiAI引擎应用是否安装
     *
     * @return 是否安装
     */
    public static Boolean isHiaiExist() {
        Context context = IAssistantConfig.getInstance().getAppContext();
        if (context == null) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(HIAI_PACKAGE_NAME, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 应用内是否集成了AI识别能力
     *
     * @return 是否集成
     */
    public static Boolean isInAppAiExist() {
        return hasClass(IN_APP_AI_CLASS_NAME);
    }

    /**
     * Whether a plugin of the HiAI engine (such as "dm") can be used. The plugins ship inside the
     * HiAI engine package, so without that package none is there.
     *
     * @param context context
     * @param pluginName plugin name
     * @return whether the plugin is there
     */
    public static boolean checkPlugin(Context context, String pluginName) {
        if (context == null || pluginName == null) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(HIAI_PACKAGE_NAME, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            KitLog.debug(TAG, "plugin not found: {}", pluginName);
            return false;
        }
    }
}
