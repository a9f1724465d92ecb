// Stand-in for the maker's intelligent data service SDK class com.huawei.ids.pdk.operator.ResourceOperator:
// the service is not available here; calls do nothing and report nothing.
package com.huawei.ids.pdk.operator;

public class ResourceOperator {
    public void queryCloudResPackInfo(java.util.List<com.huawei.ids.pdk.databean.outer.ResPackInfo> p0) {
    }

    public <R> R deleteLocalResPackInfo(String p0) {
        return null;
    }

    public void setResourceBasePath(String p0) {
    }

    public void downloadResource(String p0, Object p1) {
    }

    public void stopDownload(String p0) {
    }
}
