/*
 * Collects original texts for one translation between a source and a destination language, with a
 * cap of 100 items and 5000 characters in total. add throws on a null item, and returns false
 * without changing the list when a limit would be exceeded. The id starts at 0.
 */
package com.huawei.sdkhiai.translate.cloud.request;

import com.huawei.sdkhiai.translate.bean.OriTextBean;
import com.huawei.sdkhiai.translate.bean.TextBeanBase;

import java.util.ArrayList;
import java.util.List;

public class TranslationRequest extends TextBeanBase {
    public static final int MAX_LIST_SIZE = 100;
    public static final int MAX_TOTAL_CONTENT_LENGTH = 5000;
    private int mId;
    private List<OriTextBean> oriTexts;

    /**
     * The null check runs after super(...), so the base constructor receives a null language
     * before the IllegalArgumentException is thrown.
     */
    public TranslationRequest(String srcLanguage, String dstLanguage) {
        super(srcLanguage, dstLanguage);
        this.oriTexts = new ArrayList<>();
        this.mId = 0;
        if (srcLanguage == null || dstLanguage == null) {
            throw new IllegalArgumentException("languages can't be null");
        }
    }

    /**
     * Allows an item only while fewer than 100 are held and the new total stays at most 5000
     * characters. Example: 99 items totalling 4990 characters accept a 10-character item (total
     * 5000) but reject an 11-character one (total 5001).
     */
    private boolean canAdd(OriTextBean item) {
        if (this.oriTexts.size() >= 100) {
            return false;
        }
        // The running total is recomputed over the whole list on every call, not cached between
        // calls.
        int totalLength = 0;
        for (OriTextBean oriTextBean : this.oriTexts) {
            totalLength += oriTextBean.getOriText().length();
        }
        if (item.getOriText().length() + totalLength > 5000) {
            return false;
        }
        return true;
    }

    public boolean add(OriTextBean item) {
        if (item == null) {
            throw new IllegalArgumentException("item can't be null");
        } else if (!canAdd(item)) {
            return false;
        } else {
            this.oriTexts.add(item);
            return true;
        }
    }

    public int getId() {
        return this.mId;
    }

    public List<OriTextBean> getOriTexts() {
        return this.oriTexts;
    }

    public void setId(int id) {
        this.mId = id;
    }

    /**
     * Passes an empty source language, which passes the null check in the two-argument
     * constructor.
     */
    public TranslationRequest(String dstLanguage) {
        this("", dstLanguage);
    }
}
