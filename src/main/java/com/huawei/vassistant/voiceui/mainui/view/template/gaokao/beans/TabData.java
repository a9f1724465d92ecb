/*
 * Data for one tab: a list of GaoKaoScoreProvinceListItem entries with its type, year, province
 * and tab name. Each field is mapped from the JSON key of the same name.
 */
package com.huawei.vassistant.voiceui.mainui.view.template.gaokao.beans;

import com.google.gson.annotations.SerializedName;
import com.huawei.vassistant.voiceui.mainui.view.template.gaokao.GaoKaoScoreProvinceEntry;

import java.util.LinkedHashMap;
import java.util.List;

public class TabData {
    @SerializedName("list")
    public List<GaoKaoScoreProvinceEntry.GaoKaoScoreProvinceListItem> list;
    @SerializedName("type")
    public String type;
    @SerializedName("year")
    public String year;
    @SerializedName("province")
    public String province;
    @SerializedName("tabName")
    public String tabName;

    /**
     * Nested LinkedHashMaps keep insertion order at both levels. The field is null unless the
     * input supplies province_year_type_map.
     */
    @SerializedName("province_year_type_map")
    public LinkedHashMap<String, LinkedHashMap<String,List<String>>> provinceYearTypeMap = null;
}
