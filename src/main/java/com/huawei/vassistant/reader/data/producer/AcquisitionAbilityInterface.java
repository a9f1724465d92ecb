package com.huawei.vassistant.reader.data.producer;

import android.content.Intent;

/**
 * A text source: init it with a callback, call startAcquisition, then release it.
 */
public interface AcquisitionAbilityInterface {
    String TAG = "AcquisitionAbilityInterface";

    /**
     * Init
     *
     * @param intent intent
     * @param callback callback
     */
    void init(Intent intent, AcquisitionCallback callback);

    /**
     * Release
     */
    void release();

    /**
     * StartAcquisition
     */
    void startAcquisition();
}
