/*
 * Package-private base holding the fields that ImageRequest and ImageResponse share: the source
 * and destination languages and a request id kept as a String. Subclasses add their own content on
 * top of these fields.
 */
package com.huawei.sdkhiai.translate2;

class ImageReqBase {
    private String dstLang;

    private String requestId;

    private String srcLang;

    public ImageReqBase() {
    }

    public String getDstLang() {
        return dstLang;
    }

    public String getRequestId() {
        return requestId;
    }

    public String getSrcLang() {
        return srcLang;
    }

    public void setDstLang(String dstLang) {
        this.dstLang = dstLang;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public void setSrcLang(String srcLang) {
        this.srcLang = srcLang;
    }
}
