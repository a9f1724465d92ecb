package com.huawei.hwviewfetch.listener;

import com.huawei.hwviewfetch.info.SharedImageInfo;

import java.util.List;

/**
 * Callback to fetch icon error info and fetching result
 *
 */
public interface OnFetchIconListener {
    /**
     * Callback on error occurs during the fetching process
     *
     * @param errInfo error code
     */
    void onError(int errInfo);

    /**
     * Callback when fetching task is completed
     *
     * @param iconCandidates fetching result
     */
    void onComplete(List<SharedImageInfo> iconCandidates);
}
