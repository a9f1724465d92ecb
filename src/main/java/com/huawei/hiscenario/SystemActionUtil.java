package com.huawei.hiscenario;

import com.huawei.hiscenario.common.util.AppUtils;

/**
 * Which system actions the action list offers.
 */
public final class SystemActionUtil {
    private SystemActionUtil() {
    }

    /**
     * The message reminder is spoken by the voice assistant, so the list offers it when the module
     * runs inside the assistant.
     */
    public static boolean shouldAddMessageReminder() {
        return AppUtils.isVassistant();
    }
}
