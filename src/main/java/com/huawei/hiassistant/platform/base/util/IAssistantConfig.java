package com.huawei.hiassistant.platform.base.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.util.Log;

import com.huawei.hiassistant.platform.base.northinterface.SdkConfig;
import com.huawei.hiassistant.platform.base.northinterface.service.CallServiceListener;

/**
 * SDK全局配置：应用上下文等
 */
public class IAssistantConfig {
    private static final SdkConfig DEFAULT_SDK_CONFIG = new SdkConfig() {
    };

    private volatile Context appContext;

    private volatile SdkConfig sdkConfig = DEFAULT_SDK_CONFIG;

    private volatile CallServiceListener callServiceListener;

    private static volatile String currentVoiceLang;

    private IAssistantConfig() {
    }

    private static class InstanceHolder {
        private static final IAssistantConfig INSTANCE = new IAssistantConfig();
    }

    public static IAssistantConfig getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public Context getAppContext() {
        return appContext;
    }

    public void setAppContext(Context context) {
        this.appContext = context;
    }

    public SdkConfig sdkConfig() {
        return sdkConfig;
    }

    public void setSdkConfig(SdkConfig config) {
        this.sdkConfig = config == null ? DEFAULT_SDK_CONFIG : config;
    }

    /**
     * The app's listener of the voice kit service; null while none is set.
     */
    public CallServiceListener getCallServiceListener() {
        return callServiceListener;
    }

    public void setCallServiceListener(CallServiceListener listener) {
        this.callServiceListener = listener;
    }

    /**
     * 调试日志开关，打开时日志可带明文内容
     *
     * @return 是否打开
     */
    public boolean isLogDebug() {
        return Log.isLoggable("VoiceKit", Log.DEBUG);
    }

    /**
     * 应用版本名
     *
     * @param context 上下文
     * @param packageName 包名
     * @return 版本名，取不到时为空串
     */
    public String getPkgVersion(Context context, String packageName) {
        if (context == null || packageName == null) {
            return "";
        }
        try {
            String versionName = context.getPackageManager().getPackageInfo(packageName, 0).versionName;
            return versionName == null ? "" : versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * 取应用资源中的字符串
     *
     * @param resId 资源id
     * @return 字符串，没有上下文或资源时为空串
     */
    public String getString(int resId) {
        if (appContext == null) {
            return "";
        }
        try {
            return appContext.getString(resId);
        } catch (Resources.NotFoundException e) {
            KitLog.warn("IAssistantConfig", "getString not found");
            return "";
        }
    }

    /**
     * 按资源名取应用资源中的字符串
     *
     * @param name 字符串资源名
     * @return 字符串，没有上下文或资源时为空串
     */
    public String getStringWithName(String name) {
        if (appContext == null) {
            return "";
        }
        int resId = appContext.getResources().getIdentifier(name, "string", appContext.getPackageName());
        return resId == 0 ? "" : getString(resId);
    }

    public static void setCurrentVoiceLang(String voiceLang) {
        currentVoiceLang = voiceLang;
    }
}
