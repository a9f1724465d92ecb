/*
 * Holds a file search payload: a list of responses, each with text and a return code, and the raw
 * JSON search parameters. getSearchFileKeyword reads the "searchFileKeyword" member from those
 * parameters through JsonUtil and returns "" when no parameters are set.
 */
package com.huawei.vassistant.xiaoyiapp.filesearch.bean;

import androidx.annotation.Keep;

import com.google.gson.JsonObject;
import com.huawei.vassistant.base.util.JsonUtil;

import java.util.List;

/**
 * search file payload
 *
 */
@Keep
public class SearchFilePayload {
    private List<Response> responses;
    /**
     * Kept as a raw JsonObject, so members other than the keyword stay reachable through
     * getSearchFileParams.
     */
    private JsonObject searchFileParams;

    public List<Response> getResponses() {
        return responses;
    }

    /**
     * get searchFileKeyword
     *
     * @return searchFileKeyword
     */
    public String getSearchFileKeyword() {
        // Only a null object is guarded here; a missing member is left to JsonUtil.getString.
        if (searchFileParams != null) {
            return JsonUtil.getString(searchFileParams, "searchFileKeyword");
        }
        return "";
    }

    public JsonObject getSearchFileParams() {
        return searchFileParams;
    }

    public void setResponses(List<Response> responses) {
        this.responses = responses;
    }

    public void setSearchFileParams(JsonObject searchFileParams) {
        this.searchFileParams = searchFileParams;
    }

    @Keep
    public static class Response {
        private String responseText;
        /**
         * Held as a string, so callers must compare return codes as text.
         */
        private String returnCode;

        public String getResponseText() {
            return responseText;
        }

        public String getReturnCode() {
            return returnCode;
        }

        public void setResponseText(String responseText) {
            this.responseText = responseText;
        }

        public void setReturnCode(String returnCode) {
            this.returnCode = returnCode;
        }
    }
}
