/*
 * Picks the text collector for the source type held in CacheManager, so that type must be set
 * before a collector is created.
 */
package com.huawei.vassistant.reader.data.producer;

import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.reader.data.cache.CacheManager;
import com.huawei.vassistant.reader.data.producer.acc.AccessibilityAcquisition;
import com.huawei.vassistant.reader.data.producer.ocr.OcrAcquisition;
import com.huawei.vassistant.reader.data.producer.touch.HiTouchAcquisition;

public class AcquisitionFactory {
    /**
     * Create the acquisition for the current source type.
     *
     * @return acquisition
     */
    public static AcquisitionAbilityInterface createAcquisition() {
        String srcType = CacheManager.getInstance().getSrcType();
        VaLog.d("AcquisitionFactory", "createAcquisition srcType: {}", srcType);
        // Accessibility, OCR text and focus OCR map to their own collectors; any other type falls
        // through to BaseAcquisition, which only logs and forwards calls.
        switch (srcType) {
            case "accessibility":
                return new AccessibilityAcquisition();
            case "ocrText":
                return new HiTouchAcquisition();
            case "focusOcr":
                return new OcrAcquisition();
            default:
                break;
        }
        return new BaseAcquisition();
    }
}
