/*
 * Gson-mapped result body of a real-time reply: a list of directives carrying the recognized text,
 * plus an error code and message. errorCode and session are filled by parsing, but no getter
 * exposes them.
 */
package com.huawei.vassistant.transcription.repository.longspeechasr.realtime.bean;

import com.google.gson.annotations.SerializedName;
import com.huawei.vassistant.transcription.repository.longspeechasr.realtime.bean.session.RequestBodySession;

import java.util.List;

/**
 * 实时识别结果
 *
 */
public class AsrResult {
    @SerializedName("directives")
    private List<Directives> directives;

    @SerializedName("errorCode")
    private String errorCode;

    @SerializedName("errorMsg")
    private String errorMsg;

    @SerializedName("session")
    private RequestBodySession session;

    /**
     * Null when the JSON has no directives field.
     */
    public List<Directives> getDirectives() {
        return directives;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
