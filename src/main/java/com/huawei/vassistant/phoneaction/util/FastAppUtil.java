package com.huawei.vassistant.phoneaction.util;

import com.huawei.vassistant.phoneaction.music.MessageChannelManager;

/**
 * Fast APP Utility.
 *
 */
public class FastAppUtil {
    /**
     * check Fast APP or not.
     *
     * @param pkg package name
     * @return true if Fast APP is open, otherwise false
     */
    public static boolean isFastApp(String pkg) {
        // Answers from the message channel's record of open Fast Apps for this package.
        return MessageChannelManager.getInstance().isFastAppOpen(pkg);
    }
}
