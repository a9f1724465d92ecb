// Stand-in for the maker's HiAI engine/plugin SDK class com.huawei.hiai.pdk.dataservice.IdsResponseData:
// the service is not available here; calls do nothing and report nothing.
package com.huawei.hiai.pdk.dataservice;

public class IdsResponseData {
    public java.util.List<com.huawei.hiai.pdk.dataservice.IdsMainData.IdsDataValues> getIdsDataValues() {
        return null;
    }
}
