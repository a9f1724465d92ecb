/*
 * Gson-mapped hot word with a name and a list of synonym strings. The incoming JSON keys must
 * match the @SerializedName values, not the field names, and a missing key leaves the field null.
 */
package com.huawei.vassistant.commonservice.bean.search.item;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class HotWord {
    @SerializedName("name")
    private String mName;
    @SerializedName("synonyms")
    private List<String> mSynonyms;

    public String getName() {
        return mName;
    }

    public List<String> getSynonyms() {
        return mSynonyms;
    }

    public void setName(String name) {
        mName = name;
    }

    public void setSynonyms(List<String> synonyms) {
        mSynonyms = synonyms;
    }
}
