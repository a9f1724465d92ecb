/*
 * Builds reader data from the Bitmap in the inherited intent's "screenshot" extra by running it
 * through FocusOcrUtil.buildReaderData, then stores the result in the shared CacheManager.
 */
package com.huawei.vassistant.reader.data.producer.ocr;

import android.graphics.Bitmap;

import com.huawei.vassistant.base.util.SecureIntentUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.reader.data.cache.CacheManager;
import com.huawei.vassistant.reader.data.producer.BaseAcquisition;
import com.huawei.vassistant.reader.data.producer.ocr.util.FocusOcrUtil;

public class OcrAcquisition extends BaseAcquisition {
    private static final String TAG = "OcrAcquisition";

    @Override
    public void startAcquisition() {
        VaLog.d(TAG, "startAcquisition");
        Bitmap bitmap = SecureIntentUtil.safeGetParcelableExtraAs(intent, "screenshot", Bitmap.class);
        CacheManager.getInstance().setReaderData(FocusOcrUtil.buildReaderData(bitmap));
        // onResult fires on every path, because buildReaderData returns a fallback ReaderData
        // instead of null when OCR is unavailable or finds no text.
        callback.onResult();
    }
}
