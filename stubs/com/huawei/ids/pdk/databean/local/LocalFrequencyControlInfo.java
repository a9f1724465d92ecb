// Stand-in for the maker's intelligent data service (IDS) SDK: one row of the local query-frequency table
// (tag and keys of the data, its hash, when it was last fetched, and how often it was/may be queried).
package com.huawei.ids.pdk.databean.local;

public class LocalFrequencyControlInfo {
    private String dataTag;
    private String dataKeys;
    private String hashedValue;
    private long lastTime;
    private int queryFrequency;
    private int maxFrequency;

    public String getDataTag() {
        return dataTag;
    }

    public void setDataTag(String dataTag) {
        this.dataTag = dataTag;
    }

    public String getDataKeys() {
        return dataKeys;
    }

    public void setDataKeys(String dataKeys) {
        this.dataKeys = dataKeys;
    }

    public String getHashedValue() {
        return hashedValue;
    }

    public void setHashedValue(String hashedValue) {
        this.hashedValue = hashedValue;
    }

    public long getLastTime() {
        return lastTime;
    }

    public void setLastTime(long lastTime) {
        this.lastTime = lastTime;
    }

    public int getQueryFrequency() {
        return queryFrequency;
    }

    public void setQueryFrequency(int queryFrequency) {
        this.queryFrequency = queryFrequency;
    }

    public int getMaxFrequency() {
        return maxFrequency;
    }

    public void setMaxFrequency(int maxFrequency) {
        this.maxFrequency = maxFrequency;
    }
}
