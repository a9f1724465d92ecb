/*
 * Gson-mapped group of hot words with a list of IndexInfo entries, a scenes string and a selected
 * flag. Gson fills the prefixed fields from the JSON keys indexs, names, scenes and selected. A
 * key that is absent leaves its list or string null.
 */
package com.huawei.vassistant.commonservice.bean.search.item;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class HotWordGroup {
    /**
     * IndexInfo is not imported, so by Java's rules it lives in this same package.
     */
    @SerializedName("indexs")
    private List<IndexInfo> mIndexInfoList;

    @SerializedName("names")
    private List<HotWord> mNames;

    @SerializedName("scenes")
    private String mScenes;

    /**
     * Gson builds instances through the implicit no-argument constructor, so this stays false when
     * the selected key is absent.
     */
    @SerializedName("selected")
    private boolean isSelected = false;

    public List<IndexInfo> getIndexInfoList() {
        return mIndexInfoList;
    }

    public List<HotWord> getNames() {
        return mNames;
    }

    public String getScenes() {
        return mScenes;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setIndexInfoList(List<IndexInfo> indexInfo) {
        this.mIndexInfoList = indexInfo;
    }

    public void setNames(List<HotWord> names) {
        this.mNames = names;
    }

    public void setScenes(String scenes) {
        this.mScenes = scenes;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
