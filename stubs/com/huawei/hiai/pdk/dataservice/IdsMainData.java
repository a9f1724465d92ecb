// Stand-in for the maker's HiAI engine/plugin SDK class com.huawei.hiai.pdk.dataservice.IdsMainData:
// the service is not available here; calls do nothing and report nothing.
package com.huawei.hiai.pdk.dataservice;

public class IdsMainData {
    public static class IdsDataValues {
        public static <R> R getValue() {
            return null;
        }

        public static <R> R size() {
            return null;
        }

        public long getLastUpdateTime() {
            return 0L;
        }
    }
}
