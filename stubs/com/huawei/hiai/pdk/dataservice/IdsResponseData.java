// Stand-in for the maker's HiAI data service (IDS) SDK: the values a query returned for one entity.
package com.huawei.hiai.pdk.dataservice;

import java.util.ArrayList;
import java.util.List;

public class IdsResponseData {
    private final List<IdsMainData.IdsDataValues> idsDataValues = new ArrayList<>();

    public List<IdsMainData.IdsDataValues> getIdsDataValues() {
        return idsDataValues;
    }
}
