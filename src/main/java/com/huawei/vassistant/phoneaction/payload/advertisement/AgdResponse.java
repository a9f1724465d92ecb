/*
 * Wraps an ad query result: a list of AgdAdInfo, a next-page flag, a request id, and a return code
 * with its description. The list may be null when nothing was set.
 */
package com.huawei.vassistant.phoneaction.payload.advertisement;

import java.util.List;

public class AgdResponse {
    private List<AgdAdInfo> adInfos;
    /**
     * hasNextPage is an int rather than a boolean, so any test of it must compare values
     * explicitly.
     */
    private int hasNextPage;
    private String requestId;
    /**
     * rtnCode defaults to 0 when absent from the object. Its meaning comes in the paired rtnDesc
     * text.
     */
    private int rtnCode;
    private String rtnDesc;

    public List<AgdAdInfo> getAdInfos() {
        return adInfos;
    }

    public int getHasNextPage() {
        return hasNextPage;
    }

    public String getRequestId() {
        return requestId;
    }

    public int getRtnCode() {
        return rtnCode;
    }

    public String getRtnDesc() {
        return rtnDesc;
    }

    public void setAdInfos(List<AgdAdInfo> adInfos) {
        this.adInfos = adInfos;
    }

    public void setHasNextPage(int hasNextPage) {
        this.hasNextPage = hasNextPage;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public void setRtnCode(int rtnCode) {
        this.rtnCode = rtnCode;
    }

    public void setRtnDesc(String rtnDesc) {
        this.rtnDesc = rtnDesc;
    }
}
