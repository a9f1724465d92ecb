/*
 * Holds two string identifiers, a partner id and a detail id, with plain getters and setters; both
 * fields are public and null until assigned.
 */
package com.huawei.vassistant.phoneaction.payload.advertisement;

/**
 * download params
 *
 */
public class DownloadParam {
    public String partnerId;
    public String detailId;

    public String getDetailId() {
        return detailId;
    }

    public String getPartnerId() {
        return partnerId;
    }

    public void setDetailId(String detailId) {
        this.detailId = detailId;
    }

    public void setPartnerId(String partnerId) {
        this.partnerId = partnerId;
    }
}
