/*
 * Gson bean whose result key holds a list of strings, with a getter and a setter for that list.
 */
package com.huawei.vassistant.transcription.repository.longspeechasr.nonrealtime.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DownloadResponseRectData {
    @SerializedName("result")
    private List<String> results;

    public List<String> getResults() {
        return results;
    }

    public void setResults(List<String> results) {
        this.results = results;
    }
}
