package com.huawei.hiscenario.common.push;

/**
 * Asks the host app to refresh the push token; the new token comes back through
 * HiScenario.setPushToken.
 */
public interface PushTokenRefresher {
    void refresh();
}
