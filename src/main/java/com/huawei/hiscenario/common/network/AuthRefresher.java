/*
 * Declares a single callback, refresh, that takes no arguments and returns nothing.
 */
package com.huawei.hiscenario.common.network;

public interface AuthRefresher {
    void refresh();
}
