/*
 * Records a click on a download card: the click result, a hash code string, and an index string.
 * All three are raw strings and may be null.
 */
package com.huawei.vassistant.phoneaction.payload.advertisement;

import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;

/**
 * DownloadCardPayload
 *
 */
public class DownloadCardPayload extends Payload {
    private String clickResult;
    /**
     * This String field and its getHashCode accessor are unrelated to Object.hashCode(), which
     * stays uninherited and unoverridden here.
     */
    private String hashCode;
    /**
     * The index is text, not an int, so a caller must parse it before using it as a position.
     */
    private String index;

    public String getClickResult() {
        return clickResult;
    }

    public String getHashCode() {
        return hashCode;
    }

    public String getIndex() {
        return index;
    }

    public void setClickResult(String clickResult) {
        this.clickResult = clickResult;
    }

    public void setHashCode(String hashCode) {
        this.hashCode = hashCode;
    }

    public void setIndex(String index) {
        this.index = index;
    }
}
