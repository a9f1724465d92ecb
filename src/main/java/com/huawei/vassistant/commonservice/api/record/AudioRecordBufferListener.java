package com.huawei.vassistant.commonservice.api.record;

import androidx.annotation.NonNull;

/**
 * AudioRecordBufferListener
 */
public interface AudioRecordBufferListener {
    /**
     * on buffer
     * @param buffer buffer
     */
    void onBuffer(@NonNull byte[] buffer);
}
