/*
 * Sends a PC Office voice command to the engine as a ClassInvoke directive. processPcOfficeWakeup
 * drops empty commands, makes sure the SDK side is set up, then calls sendPcOfficeCommand, which
 * fills fixed serviceName, methodName and type fields plus the command under the key wake before
 * submitting it.
 */
package com.huawei.vassistant.phoneaction.pcoffice;

import android.text.TextUtils;

import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.AppAdapter;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;

/**
 * PC Office相关工具类
 *
 */
public class PcOfficeUtil {
    private static final String TAG = "PcOfficeUtil";

    /**
     * 发送PCOffice命令到引擎
     *
     * @param command 语音命令
     */
    public static void sendPcOfficeCommand(String command) {
        PcOfficeDirective pcOfficeDirective = new PcOfficeDirective();
        pcOfficeDirective.addPayloadProperty("serviceName", "hwPcManager");
        pcOfficeDirective.addPayloadProperty("methodName", "execVoiceCmd");
        pcOfficeDirective.addPayloadProperty("type", 2);
        pcOfficeDirective.addPayloadProperty("wake", command);
        AppManager.SDK.submitIntentionAction(pcOfficeDirective);
    }

    /**
     * 唤醒场景下处理pc office命令
     *
     * @param command 语音命令
     */
    public static void processPcOfficeWakeup(String command) {
        VaLog.d(TAG, "processPcOfficeInWakeupScene");
        if (TextUtils.isEmpty(command)) {
            VaLog.w(TAG, "wakeup command is empty");
            return;
        }
        // Both branches send the command; when the SDK is not ready, AppAdapter.onCreate runs
        // first and the send follows straight after with no further readiness check.
        if (AppManager.SDK.isSdkReady()) {
            VaLog.i(TAG, "isSdkReady");
            sendPcOfficeCommand(command);
        } else {
            AppAdapter.getInstance().onCreate();
            sendPcOfficeCommand(command);
        }
    }
}
