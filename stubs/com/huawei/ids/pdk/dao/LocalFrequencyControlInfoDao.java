// Stand-in for the maker's intelligent data service SDK class com.huawei.ids.pdk.dao.LocalFrequencyControlInfoDao:
// the service is not available here; calls do nothing and report nothing.
package com.huawei.ids.pdk.dao;

public class LocalFrequencyControlInfoDao {
    public static com.huawei.ids.pdk.dao.LocalFrequencyControlInfoDao getInstance() {
        return new LocalFrequencyControlInfoDao();
    }

    public static long insertFrequencyControlInfo(com.huawei.ids.pdk.databean.local.LocalFrequencyControlInfo p0) {
        return 0L;
    }

    public static long updateFrequencyControlInfo(com.huawei.ids.pdk.databean.local.LocalFrequencyControlInfo p0) {
        return 0L;
    }

    public static long deleteFrequencyControlInfo(com.huawei.ids.pdk.databean.local.LocalFrequencyControlInfo p0) {
        return 0L;
    }

    public java.util.Optional<com.huawei.ids.pdk.databean.local.LocalFrequencyControlInfo> queryFrequencyControlInfo(String p0, String p1) {
        return java.util.Optional.empty();
    }
}
