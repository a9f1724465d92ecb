package com.huawei.vassistant.commonbean.music;

import com.google.gson.annotations.SerializedName;

/**
 * The action a music item links to, named by its intent.
 */
public class LinkAction {
    @SerializedName("intentName")
    private String mIntentName;

    public String getIntentName() {
        return mIntentName;
    }

    public void setIntentName(String intentName) {
        mIntentName = intentName;
    }
}
