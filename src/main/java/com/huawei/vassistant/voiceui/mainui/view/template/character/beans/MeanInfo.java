/*
 * One reading of a character: the reading text and a JSON array of its meanings, each of which
 * getCharacterMean reads as a string.
 */
package com.huawei.vassistant.voiceui.mainui.view.template.character.beans;

import androidx.annotation.Keep;

import com.google.gson.JsonArray;

@Keep
public class MeanInfo {
    private JsonArray mean;
    private String spell;

    public JsonArray getMean() {
        return this.mean;
    }

    public String getSpell() {
        return this.spell;
    }

    public void setMean(JsonArray jsonArray) {
        this.mean = jsonArray;
    }

    public void setSpell(String spell) {
        this.spell = spell;
    }
}
