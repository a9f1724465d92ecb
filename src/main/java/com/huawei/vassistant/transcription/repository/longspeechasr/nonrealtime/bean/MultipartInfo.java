/*
 * Gson bean describing one upload part inside a request body: its number, the total number of
 * parts, its size, the total size and a tag map. It has only setters, so its values are written
 * out and never read back here.
 */
package com.huawei.vassistant.transcription.repository.longspeechasr.nonrealtime.bean;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

public class MultipartInfo {
    @SerializedName("partNum")
    private int partNum;
    @SerializedName("partTotalNum")
    private int partTotalNum;
    @SerializedName("partSize")
    private long partSize;
    @SerializedName("partTotalSize")
    private long partTotalSize;
    @SerializedName("tag")
    private Map<String, String> tags;

    public void setPartNum(int partNum) {
        this.partNum = partNum;
    }

    public void setPartSize(long partSize) {
        this.partSize = partSize;
    }

    public void setPartTotalNum(int partTotalNum) {
        this.partTotalNum = partTotalNum;
    }

    public void setPartTotalSize(long partTotalSize) {
        this.partTotalSize = partTotalSize;
    }

    public void setTags(Map<String, String> tags) {
        this.tags = tags;
    }
}
