package com.huawei.vassistant.commonservice.api.hms;

import android.content.ContentValues;
import android.content.Intent;

/**
 * HmsServiceRequest
 *
 */
public interface HmsServiceRequest {
    /**
     * 刷新本地数据
     * @param accountCallback accountCallback
     * @param contentValues contentValues
     */
    void refreshAccount(AccountResultCallback accountCallback, ContentValues contentValues);

    /**
     * 是否正在刷新
     * @return 是否正在刷新
     */
    boolean isRefresh();

    Intent getStartLoginIntent();
}
