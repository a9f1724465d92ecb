package com.huawei.hiscenario.common.audio.strategy;

import android.content.Intent;

/**
 * Reads the command and its args from a service intent (extras "command" and "args").
 */
public final class CommonStrategyUtil {
    private static final String COMMAND = "command";

    private static final String ARGS = "args";

    private CommonStrategyUtil() {
    }

    public static String getCommandFromIntend(Intent intent) {
        return intent == null ? null : intent.getStringExtra(COMMAND);
    }

    public static String getArgsFromIntend(Intent intent) {
        return intent == null ? null : intent.getStringExtra(ARGS);
    }
}
