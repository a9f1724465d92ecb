/*
 * Starts and stops the OneShot service by an action intent bound to the assistant's own package. A
 * start needs four conditions, but a stop checks only the voice-print condition.
 */
package com.huawei.vassistant.phonebase.util;

import android.content.Intent;

import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.storage.VoiceDialog;
import com.huawei.vassistant.phonebase.voiceprint.VoicePrintUtil;

/**
 * OneShot服务启停工具类
 *
 **/
public class OneShotAliveUtil {
    private static final String TAG = "OneShotContract";

    /**
     * 判断是否需要启动OneShot服务
     *
     **/
    public static boolean isOneShotAliveAllowed() {
        // All four must hold; the && order stops evaluation at the first false, so later checks
        // such as the start mode (which must equal 4) are not read.
        return VoicePrintUtil.isVoicePrintDisabledFor(true)
                && VassistantConfig.isVoicePrintSwitchOn()
                && KeyguardUtil.checkDeviceLocked()
                && VoiceDialog.getStartMode() == 4;
    }

    /**
     * 启动ONESHOTSERVICE服务
     *
     **/
    public static void startOneShotService() {
        if (!isOneShotAliveAllowed()) {
            return;
        }
        VaLog.d(TAG, "bindOneShotService");
        Intent intent = new Intent("com.huawei.vassistant.services.ONESHOTSERVICE");
        // setPackage makes the service intent explicit, which Android requires for startService
        // and stopService since version 5.
        intent.setPackage("com.huawei.vassistant");
        AppConfig.getAppContext().startService(intent);
    }

    /**
     * 停止ONESHOTSERVICE服务
     *
     **/
    public static void stopOneShotService() {
        // Only the voice-print check gates the stop, so the service is stopped even when the
        // device is unlocked or the start mode differs.
        if (VoicePrintUtil.isVoicePrintDisabledFor(true)) {
            VaLog.d(TAG, "stopOneShotService");
            Intent intent = new Intent("com.huawei.vassistant.services.ONESHOTSERVICE");
            intent.setPackage("com.huawei.vassistant");
            AppConfig.getAppContext().stopService(intent);
        }
    }
}
