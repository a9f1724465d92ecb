/*
 * Pairs display text with a list of ClickableTextParam entries, one for each clickable piece of
 * text.
 */
package com.huawei.vassistant.phoneaction.payload.skilllearn;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * 可点击文本payload
 *
 */
public class ClickableTextPayload {
    /**
     * Starts as an empty list of capacity 1, so getClickables returns a non-null list on a new
     * instance. setClickables replaces it by reference.
     */
    private ArrayList<ClickableTextParam> clickables = new ArrayList<>(1);

    /**
     * Gson reads and writes this field under the JSON key text rather than displayText.
     */
    @SerializedName(value = "text")
    private String displayText;

    public ArrayList<ClickableTextParam> getClickables() {
        return clickables;
    }

    public String getDisplayText() {
        return displayText;
    }

    public void setClickables(ArrayList<ClickableTextParam> clickables) {
        this.clickables = clickables;
    }

    public void setDisplayText(String displayText) {
        this.displayText = displayText;
    }
}
