/*
 * Gson envelope for the document URL request, holding a return code, latency, error message and an
 * nspResponse string. The nested NspResponse class describes the JSON carried inside that string,
 * so a caller parses in two steps: first this envelope, then nspResponse into NspResponse.
 */
package com.huawei.vassistant.xiaoyiapp.bean.doc;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

/**
 * 获取小艺文档curl返回
 *
 */
public class DocUrlResponseBean {
    @SerializedName("retCode")
    private String retCode;

    @SerializedName("latency")
    private int latency;

    @SerializedName("nspResponse")
    private String nspResponse;

    @SerializedName("errorMsg")
    private String errorMsg;

    /**
     * nspResponse中的json字段
     */
    public static class NspResponse {
        @SerializedName("hwTraceId")
        private String hwTraceId;

        @SerializedName("headers")
        private Map<String, String> headers;

        /**
         * method and hwTraceId have no getters, so outside the class only headers and url can be
         * read.
         */
        @SerializedName("method")
        private String method;

        @SerializedName("url")
        private String url;

        /**
         * Null when the inner JSON has no headers object.
         */
        public Map<String, String> getHeaders() {
            return headers;
        }

        public String getUrl() {
            return url;
        }
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public String getNspResponse() {
        return nspResponse;
    }

    public String getRetCode() {
        return retCode;
    }
}
