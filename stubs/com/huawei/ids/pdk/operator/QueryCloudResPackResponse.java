// Stand-in for the maker's intelligent data service SDK class com.huawei.ids.pdk.operator.QueryCloudResPackResponse:
// the service is not available here; calls do nothing and report nothing.
package com.huawei.ids.pdk.operator;

public class QueryCloudResPackResponse {
    public <R> R getResPackInfoList() {
        return null;
    }
}
