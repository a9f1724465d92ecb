// Stand-in for the maker's intelligent data service SDK class com.huawei.ids.pdk.db.cloud.AccessHelper:
// the service is not available here; calls do nothing and report nothing.
package com.huawei.ids.pdk.db.cloud;

public class AccessHelper {
    public static com.huawei.ids.pdk.db.cloud.AccessHelper getInstance() {
        return new AccessHelper();
    }

    public static <R> R getAccessServerUrl(Object p0) {
        return null;
    }
}
