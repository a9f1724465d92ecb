package com.huawei.hiscenario;

/**
 * Callback with no arguments, used to signal completion.
 */
public interface SimpleCallback {
    /**
     * do on done
     */
    void onDone();
}
