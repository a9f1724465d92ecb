/*
 * Callback interface whose one method receives a single int result.
 */
package com.huawei.hiscenario;

public interface IntCallback {
    void onResult(int value);
}
