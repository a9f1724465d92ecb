// Stand-in for the maker's intelligent data service (IDS) SDK: one resource pack (id, domain, version, product).
package com.huawei.ids.pdk.databean.outer;

public class ResPackInfo {
    private String resId;
    private String domain;
    private String resVersion;
    private String productName;

    public String getResId() {
        return resId;
    }

    public void setResId(String resId) {
        this.resId = resId;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public String getResVersion() {
        return resVersion;
    }

    public void setResVersion(String resVersion) {
        this.resVersion = resVersion;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }
}
