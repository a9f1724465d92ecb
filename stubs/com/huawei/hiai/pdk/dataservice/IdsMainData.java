// Stand-in for the maker's HiAI data service (IDS) SDK: the stored values of one data entity.
package com.huawei.hiai.pdk.dataservice;

public class IdsMainData {
    /** One stored value and when it was last updated (epoch ms). */
    public static class IdsDataValues {
        private final String value;
        private final long lastUpdateTime;

        public IdsDataValues(String value, long lastUpdateTime) {
            this.value = value;
            this.lastUpdateTime = lastUpdateTime;
        }

        public String getValue() {
            return value;
        }

        public long getLastUpdateTime() {
            return lastUpdateTime;
        }
    }
}
