// Stand-in for the maker's intelligent data service SDK class com.huawei.ids.pdk.databean.outer.ResPackInfo:
// the service is not available here; calls do nothing and report nothing.
package com.huawei.ids.pdk.databean.outer;

public class ResPackInfo {
    public <R> R getResVersion() {
        return null;
    }

    public void setResId(String p0) {
    }

    public void setDomain(String p0) {
    }

    public void setResVersion(String p0) {
    }

    public void setProductName(Object p0) {
    }

    public void getResId() {
    }

    public void getProductName() {
    }
}
