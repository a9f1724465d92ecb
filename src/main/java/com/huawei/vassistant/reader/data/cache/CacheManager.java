/*
 * Keeps the current reader data and source type in one shared instance, whose source type
 * AcquisitionFactory reads to pick a collector. The type is set from an incoming action string,
 * which also notifies ReaderReportUtils, or replaced as a side effect of storing new reader data.
 */
package com.huawei.vassistant.reader.data.cache;

import android.text.TextUtils;

import com.huawei.vassistant.reader.data.bean.ReaderData;
import com.huawei.vassistant.reader.report.ReaderReportUtils;

import java.util.Optional;

public class CacheManager {
    /**
     * Both fields are volatile so a write on one thread is seen by reads on other threads.
     */
    public volatile ReaderData readerData;

    public volatile String srcType = "accessibility";

    public CacheManager() {
    }

    public static CacheManager getInstance() {
        return SingletonHolder.getInstance();
    }

    /**
     * update SrcType
     *
     * @param action action
     */
    public void updateSrcType(String action) {
        // A null or empty action falls back to accessibility and still notifies the report
        // utility.
        if (TextUtils.isEmpty(action)) {
            srcType = "accessibility";
            ReaderReportUtils.onSrcTypeChanged();
            return;
        }
        switch (action) {
            case "hw://vassistant/reader?type=scan":
                srcType = "focusOcr";
                break;
            case "hw://vassistant/reader?source=hitouch":
                srcType = "ocrText";
                break;
            default:
                srcType = "accessibility";
                break;
        }
        ReaderReportUtils.onSrcTypeChanged();
    }

    public ReaderData getReaderData() {
        return readerData;
    }

    public String getSrcType() {
        return srcType;
    }

    public void setReaderData(ReaderData readerData) {
        this.readerData = readerData;
        // Storing data also replaces the source type with the data's own, or with accessibility
        // when the data is null.
        srcType = Optional.ofNullable(readerData).map(ReaderData::getSrcType).orElse("accessibility");
    }

    public void setSrcType(String srcType) {
        this.srcType = srcType;
    }

    public static class SingletonHolder {
        public static final CacheManager INSTANCE = new CacheManager();

        public static CacheManager getInstance() {
            return INSTANCE;
        }
    }
}
