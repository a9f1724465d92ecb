// Stand-in for the maker's intelligent data service (IDS) SDK: the packs a cloud query found.
package com.huawei.ids.pdk.operator;

import com.huawei.ids.pdk.databean.outer.ResPackInfo;

import java.util.List;

public class QueryCloudResPackResponse {
    private final List<ResPackInfo> resPackInfoList;

    public QueryCloudResPackResponse(List<ResPackInfo> resPackInfoList) {
        this.resPackInfoList = resPackInfoList;
    }

    public List<ResPackInfo> getResPackInfoList() {
        return resPackInfoList;
    }
}
