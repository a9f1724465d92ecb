// Stand-in for the maker's HiAI engine/plugin SDK class com.huawei.hiai.pdk.dataservice.kvsync.CommonKvBuilder:
// the service is not available here; calls do nothing and report nothing.
package com.huawei.hiai.pdk.dataservice.kvsync;

public class CommonKvBuilder {
    public static class QueryBuilder {
    }

    public static class SetSyncPropertiesBuilder {
        public static void setRequestId(String p0) {
        }
    }
}
