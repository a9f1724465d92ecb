package com.huawei.hwviewfetch.listener;

import com.huawei.hwviewfetch.info.SharedImageInfo;

import java.util.List;

/**
 * Callback to handle ocr fetch result
 */
public interface OnFetchOcrListener {
    /**
     * On callback when ocr fetching task is completed
     *
     * @param results ocr fetch result
     */
    void onComplete(List<SharedImageInfo> results);
}
