/*
 * Builds reader data from the line text carried in the launching intent rather than from a
 * screenshot. init must run first: it stores the intent and callback and reports onInit.
 * startAcquisition then converts the intent through HiTouchUtil, caches the result and reports
 * onResult, even when the result is the fallback.
 */
package com.huawei.vassistant.reader.data.producer.touch;

import android.content.Intent;

import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.reader.data.bean.ReaderData;
import com.huawei.vassistant.reader.data.cache.CacheManager;
import com.huawei.vassistant.reader.data.producer.AcquisitionCallback;
import com.huawei.vassistant.reader.data.producer.BaseAcquisition;
import com.huawei.vassistant.reader.data.producer.touch.util.HiTouchUtil;

public class HiTouchAcquisition extends BaseAcquisition {
    private static final String TAG = "HiTouchAcquisition";

    @Override
    public void init(Intent paramIntent, AcquisitionCallback callback) {
        VaLog.d(TAG, "init");
        this.intent = paramIntent;
        this.callback = callback;
        callback.onInit();
    }

    @Override
    public void startAcquisition() {
        VaLog.d(TAG, "startAcquisition");
        ReaderData readerData = HiTouchUtil.buildReaderData(intent);
        CacheManager.getInstance().setReaderData(readerData);
        callback.onResult();
    }
}
