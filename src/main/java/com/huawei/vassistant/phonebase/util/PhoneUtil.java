/*
 * Static telephone-related checks that combine phone idle state with call-assistant state. It also
 * holds a process-wide flag saying whether a reset is in progress.
 */
package com.huawei.vassistant.phonebase.util;

import com.huawei.vassistant.base.router.VoiceRouter;
import com.huawei.vassistant.base.util.TelephoneUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.commonservice.api.call.TelephoneService;
import com.huawei.vassistant.phonebase.R;
import com.huawei.vassistant.phonebase.storage.VoiceSession;

/**
 * Utilities for telephone
 *
 */
public class PhoneUtil {
    private static final String TAG = "PhoneUtil";

    /**
     * volatile so that a value set on one thread is seen by readers on others; nothing else
     * synchronizes it.
     */
    private static volatile boolean isResetting = false;

    /**
     * 通话中不支持 - 动效
     */
    public static boolean checkInCallError() {
        // A new service instance is obtained through VoiceRouter on every call.
        TelephoneService telephoneServiceTmp =
            VoiceRouter.createService(TelephoneService.class);
        // The toast and the true result need both a non-idle phone and a running, active call
        // assistant; otherwise it returns false and shows nothing.
        if (!telephoneServiceTmp.isPhoneIdle()) {
            if (VoiceSession.isCallAssistantRunning() && IaUtils.isCallAssistantActive()) {
                ToastUtils.showToastRes(R.string.in_call_error_tips_new);
                return true;
            }
        }
        return false;
    }

    /**
     * 是否在通话助手通话中：通话助手在运行且处于激活状态
     */
    public static boolean isInAssistantCall() {
        // Same assistant condition as checkInCallError, but without the phone idle check and
        // without a toast.
        return VoiceSession.isCallAssistantRunning() && IaUtils.isCallAssistantActive();
    }

    /**
     * 是否支持来电辅助
     */
    public static boolean isSupportIncomingCallControl() {
        VaLog.info(TAG, "isSupportIncomingCallControl()");
        return TelephoneUtil.isSupportIncomingCallControl();
    }

    /**
     * 小艺复位中
     */
    public static boolean isResetting() {
        return isResetting;
    }

    public static void setResetting(boolean resetting) {
        isResetting = resetting;
    }
}
