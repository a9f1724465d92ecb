/*
 * Callback an acquisition uses to signal initialization and then results.
 */
package com.huawei.vassistant.reader.data.producer;

public interface AcquisitionCallback {
    /**
     * onInit
     */
    void onInit();

    /**
     * onResult
     */
    void onResult();
}
