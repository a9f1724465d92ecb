// Stand-in for the maker's intelligent data service SDK class com.huawei.ids.pdk.IdsManager:
// the service is not available here; calls do nothing and report nothing.
package com.huawei.ids.pdk;

public class IdsManager {
    public static com.huawei.ids.pdk.IdsManager getInstance() {
        return new IdsManager();
    }

    public static com.huawei.ids.pdk.IdsManager.DataOperator getDataOperator() {
        return new com.huawei.ids.pdk.IdsManager.DataOperator();
    }

    public static void init(com.huawei.ids.pdk.IdsContext p0, Object p1) {
    }

    public static <R> R getResourceOperator() {
        return null;
    }

    public static class DataOperator {
        public static void uploadUserData(com.huawei.ids.pdk.databean.outer.UserDataInfo p0, com.huawei.ids.pdk.operator.ICloudDataCallback p1) {
        }

        public static void deleteUserData(com.huawei.ids.pdk.databean.outer.UserDataInfo p0, com.huawei.ids.pdk.operator.ICloudDataCallback p1) {
        }
    }
}
