// Stand-in for the maker's HiAI data service (IDS) SDK: the answer to a data request: return code (0 = ok),
// description, and the rows found (column name to value).
package com.huawei.hiai.pdk.dataservice;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class IdsCommonResponseData {
    private final int retCode;
    private final String description;
    private final List<Map<String, Object>> dataValues;

    public IdsCommonResponseData(int retCode, String description, List<Map<String, Object>> dataValues) {
        this.retCode = retCode;
        this.description = description;
        this.dataValues = dataValues == null ? new ArrayList<>() : dataValues;
    }

    public int getRetCode() {
        return retCode;
    }

    public String getDescription() {
        return description;
    }

    public List<Map<String, Object>> getDataValues() {
        return dataValues;
    }
}
