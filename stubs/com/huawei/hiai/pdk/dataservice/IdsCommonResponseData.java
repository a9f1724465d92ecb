// Stand-in for the maker's HiAI engine/plugin SDK class com.huawei.hiai.pdk.dataservice.IdsCommonResponseData:
// the service is not available here; calls do nothing and report nothing.
package com.huawei.hiai.pdk.dataservice;

public class IdsCommonResponseData {
    public static boolean getRetCode() {
        return false;
    }

    public static <R> R getDescription() {
        return null;
    }

    public static java.util.List<java.util.Map<String, Object>> getDataValues() {
        return null;
    }
}
