// Stand-in for the maker's intelligent data service SDK class com.huawei.ids.pdk.databean.local.LocalFrequencyControlInfo:
// the service is not available here; calls do nothing and report nothing.
package com.huawei.ids.pdk.databean.local;

public class LocalFrequencyControlInfo {
    public static <R> R getHashedValue() {
        return null;
    }

    public static int getLastTime() {
        return 0;
    }

    public static int getQueryFrequency() {
        return 0;
    }

    public static <R> R getMaxFrequency() {
        return null;
    }

    public void setQueryFrequency(int p0) {
    }

    public void setDataTag(String p0) {
    }

    public void setDataKeys(String p0) {
    }

    public void setHashedValue(String p0) {
    }

    public void setLastTime(long p0) {
    }

    public void setMaxFrequency(int p0) {
    }
}
