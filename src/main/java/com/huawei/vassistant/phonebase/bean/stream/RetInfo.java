/*
 * Chooses the return code and user text from one of two payloads, picked by the type string. Both
 * getters share this branch, and each falls back to a fixed default for an unknown type or a null
 * payload.
 */
package com.huawei.vassistant.phonebase.bean.stream;

import android.text.TextUtils;

import com.huawei.vassistant.phonebase.bean.search.SearchParam;
import com.huawei.vassistant.phonebase.bean.summary.DocumentParam;

import java.util.Optional;

/**
 * 流式返回信息retInfo类
 *
 */
public class RetInfo {
    /**
     * Only these two exact strings select a payload; any other type, including null, takes the
     * default branch.
     */
    private static final String TYPE_DOCUMENT = "document";
    private static final String TYPE_SEARCH_AGENT = "searchAgent";

    private String type;
    private DocumentParam documentParam;
    private SearchParam searchParam;

    public DocumentParam getDocumentParam() {
        return documentParam;
    }

    /**
     * Example: type "searchAgent" with a SearchParam whose retCode is 0 gives 0; type "document"
     * with documentParam null gives -1; a null type fails both null-safe TextUtils.equals checks
     * and gives -1.
     */
    public int getRetCode() {
        if (TextUtils.equals(type, TYPE_DOCUMENT)) {
            return Optional.ofNullable(documentParam).map(DocumentParam::getRetCode).orElse(-1);
        } else if (TextUtils.equals(type, TYPE_SEARCH_AGENT)) {
            return Optional.ofNullable(searchParam).map(SearchParam::getRetCode).orElse(-1);
        } else {
            return -1;
        }
    }

    public SearchParam getSearchParam() {
        return searchParam;
    }

    public String getType() {
        return type;
    }

    /**
     * Same branching as getRetCode with an empty-string default, also returned when the chosen
     * payload's utterance is null, since Optional.map turns a null result into empty.
     */
    public String getUserText() {
        if (TextUtils.equals(type, TYPE_DOCUMENT)) {
            return Optional.ofNullable(documentParam).map(DocumentParam::getUtterance).orElse("");
        } else if (TextUtils.equals(type, TYPE_SEARCH_AGENT)) {
            return Optional.ofNullable(searchParam).map(SearchParam::getUtterance).orElse("");
        } else {
            return "";
        }
    }

    public void setDocumentParam(DocumentParam documentParam) {
        this.documentParam = documentParam;
    }

    public void setSearchParam(SearchParam searchParam) {
        this.searchParam = searchParam;
    }

    public void setType(String type) {
        this.type = type;
    }
}
