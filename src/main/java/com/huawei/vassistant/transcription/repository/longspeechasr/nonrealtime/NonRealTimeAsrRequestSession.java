/*
 * Carries the state of one transcription job between steps: audio and result locations, the server
 * task id, the sizing of upload parts and the URL recorded for each part. It is serialized with
 * Gson under the given keys, so the JSON string can be stored and parsed back, as the repository
 * does before downloading results.
 */
package com.huawei.vassistant.transcription.repository.longspeechasr.nonrealtime;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class NonRealTimeAsrRequestSession {
    @SerializedName("sessionId")
    private final String sessionId = UUID.randomUUID().toString();
    @SerializedName("audioUri")
    private String audioUri;
    @SerializedName("audioPath")
    private String audioPath;
    @SerializedName("resultSaveUri")
    private String resultSaveUri;
    @SerializedName("asrTaskId")
    private String taskId;
    @SerializedName("totalSize")
    private long totalSize;
    @SerializedName("totalPart")
    private int totalPart;
    @SerializedName("sizePerPart")
    private long sizePerPart;
    @SerializedName("currentPartNumber")
    private int currentPartNumber = 0;
    /**
     * Maps a part number, as a decimal string, to that part's URL.
     */
    @SerializedName("record")
    private final Map<String, String> record = new HashMap<>(); // 分片记录
    /**
     * transient, so Gson leaves the token out of the session JSON; a session parsed back from JSON
     * does not carry the earlier token.
     */
    public transient String authorization = "";

    /**
     * Increments before storing, so parts are keyed from 1: starting at 0, two calls store under
     * "1" and "2" and leave currentPartNumber at 2.
     */
    public void addPart(String url) {
        currentPartNumber++;
        record.put(String.valueOf(currentPartNumber), url);
    }

    public String getAuthorization() {
        return authorization;
    }

    public String getTaskId() {
        return taskId;
    }

    public String getAudioUri() {
        return audioUri;
    }

    public int getCurrentPartNumber() {
        return currentPartNumber;
    }

    public Map<String, String> getRecord() {
        return record;
    }

    public String getResultSaveUri() {
        return resultSaveUri;
    }

    public String getSessionId() {
        return sessionId;
    }

    public long getSizePerPart() {
        return sizePerPart;
    }

    public int getTotalPart() {
        return totalPart;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public void setAudioPath(String audioPath) {
        this.audioPath = audioPath;
    }

    public void setAudioUri(String audioUri) {
        this.audioUri = audioUri;
    }

    public void setAuthorization(String authorization) {
        this.authorization = authorization;
    }

    public void setResultSaveUri(String resultSaveUri) {
        this.resultSaveUri = resultSaveUri;
    }

    public void setSizePerPart(long sizePerPart) {
        this.sizePerPart = sizePerPart;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public void setTotalPart(int totalPart) {
        this.totalPart = totalPart;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }
}
