/*
 * Holds per-app state strings that Gson maps from the JSON keys hivoice, hivision, hitouch,
 * aisuggestion and hiai. The hiai value is kept as an aggregate of the other four. Each of the
 * four per-app setters stores its value and then calls updateHiaiState, so hiai follows them. Gson
 * fills fields directly, so after parsing, hiai holds whatever the JSON carried until a setter or
 * updateHiaiState runs.
 */
package com.huawei.vassistant.voiceui.setting.personalized;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public class AppListStateBean {
    @SerializedName("hivoice")
    private String hivoice;

    @SerializedName("hivision")
    private String hivision;

    @SerializedName("hitouch")
    private String hitouch;

    @SerializedName("aisuggestion")
    private String aiSuggestion;

    @SerializedName("hiai")
    private String hiai;

    public String getAiSuggestion() {
        return this.aiSuggestion;
    }

    public String getHiai() {
        return this.hiai;
    }

    public String getHitouch() {
        return this.hitouch;
    }

    public String getHivision() {
        return this.hivision;
    }

    public String getHivoice() {
        return this.hivoice;
    }

    // hiai is "true" only when all four app states are "true"
    public final void updateHiaiState() {
        // TextUtils.equals treats null as unequal to "true", so any state still unset makes hiai
        // "false".
        this.hiai =
                TextUtils.equals(this.hivoice, "true") && TextUtils.equals(this.hivision, "true")
                        && TextUtils.equals(this.hitouch, "true") && TextUtils.equals(this.aiSuggestion, "true")
                        ? "true" : "false";
    }

    public void setAiSuggestion(String aiSuggestion) {
        this.aiSuggestion = aiSuggestion;
        updateHiaiState();
    }

    /**
     * Writes hiai without recomputing it, so the next per-app setter overwrites this value.
     */
    public void setHiai(String hiai) {
        this.hiai = hiai;
    }

    public void setHitouch(String hitouch) {
        this.hitouch = hitouch;
        updateHiaiState();
    }

    public void setHivision(String hivision) {
        this.hivision = hivision;
        updateHiaiState();
    }

    public void setHivoice(String hivoice) {
        this.hivoice = hivoice;
        updateHiaiState();
    }

    @Override
    public String toString() {
        return "hivoice:" + getHivoice() + ",hivision:" + getHivision() + ",hitouch:" + getHitouch() + ",aisuggestion:"
                + getAiSuggestion() + ",hiai:" + getHiai();
    }
}
