/*
 * Pairs an ad id with its AppMaterial, the element type of AgdResponse's adInfos list. Material
 * may be null.
 */
package com.huawei.vassistant.phoneaction.payload.advertisement;

public class AgdAdInfo {
    private String adId;
    private AppMaterial material;

    public String getAdId() {
        return adId;
    }

    public AppMaterial getMaterial() {
        return material;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public void setMaterial(AppMaterial material) {
        this.material = material;
    }
}
