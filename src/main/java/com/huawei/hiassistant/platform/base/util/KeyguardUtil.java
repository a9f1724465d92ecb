package com.huawei.hiassistant.platform.base.util;

import android.app.KeyguardManager;
import android.content.Context;

/**
 * 锁屏状态
 */
public class KeyguardUtil {
    private KeyguardUtil() {
    }

    public static boolean isKeyguardLocked() {
        Context context = IAssistantConfig.getInstance().getAppContext();
        if (context == null) {
            return false;
        }
        Object service = context.getSystemService(Context.KEYGUARD_SERVICE);
        return service instanceof KeyguardManager && ((KeyguardManager) service).isKeyguardLocked();
    }
}
