/*
 * Payload for a voice music search: MusicPlayCallParams, a response list, an upload-result flag,
 * and an artist and song name that start as empty strings.
 */
package com.huawei.vassistant.phoneaction.payload.musicvoice;

import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;
import com.huawei.vassistant.commonbean.music.MusicPlayCallParams;
import com.huawei.vassistant.phonebase.bean.audio.Response;

import java.util.ArrayList;
import java.util.List;

/**
 * 语音搜索音乐
 *
 */
public class MusicSearchPayload extends Payload {
    private MusicPlayCallParams callParams;
    /**
     * The response list starts empty, and setResponses replaces it by reference.
     */
    private List<Response> responses = new ArrayList<>();
    /**
     * The field name already matches the JSON key needUploadResult, so it needs no SerializedName.
     */
    private boolean needUploadResult;
    /**
     * Artist and song name start empty rather than null, so they stay non-null until a setter
     * stores null.
     */
    private String artist = "";
    private String songName = "";

    public String getArtist() {
        return artist;
    }

    public MusicPlayCallParams getCallParams() {
        return callParams;
    }

    public List<Response> getResponses() {
        return responses;
    }

    public String getSongName() {
        return songName;
    }

    public boolean isNeedUploadResult() {
        return needUploadResult;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public void setCallParams(MusicPlayCallParams callParams) {
        this.callParams = callParams;
    }

    public void setNeedUploadResult(boolean needUploadResult) {
        this.needUploadResult = needUploadResult;
    }

    public void setResponses(List<Response> responses) {
        this.responses = responses;
    }

    public void setSongName(String songName) {
        this.songName = songName;
    }
}
