package com.huawei.hiscenario.ui.bean.recyclerview.create;

/**
 * The request body of the device quick search: one device by its id and product id.
 */
public class BriefDeviceInfo {
    private String devId;

    private String prodId;

    public String getDevId() {
        return devId;
    }

    public void setDevId(String devId) {
        this.devId = devId;
    }

    public String getProdId() {
        return prodId;
    }

    public void setProdId(String prodId) {
        this.prodId = prodId;
    }
}
