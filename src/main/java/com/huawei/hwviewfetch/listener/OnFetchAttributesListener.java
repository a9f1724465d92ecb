package com.huawei.hwviewfetch.listener;

import com.huawei.hwviewfetch.info.AttributesResultInfo;

/**
 * Callback to handle attributes fetch event and fetch result
 *
 */
public interface OnFetchAttributesListener {
    /**
     * On callback event when attributes fetching error occurs
     *
     * @param errorCode attributes fetching error code
     */
    void onError(int errorCode);

    /**
     * On callback of attributes fetching result after fetching task is completed
     *
     * @param sharedAttributesInfo attributes fetching result info
     */
    void onComplete(AttributesResultInfo sharedAttributesInfo);
}
