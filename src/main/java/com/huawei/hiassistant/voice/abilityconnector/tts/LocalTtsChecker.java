package com.huawei.hiassistant.voice.abilityconnector.tts;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 端侧TTS是否可用：由HiAI引擎应用提供
 */
public class LocalTtsChecker {
    private static final String HIAI_PACKAGE_NAME = "com.huawei.hiai";

    private LocalTtsChecker() {
    }

    public static boolean isLocalTtsExist(Context context) {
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
}
