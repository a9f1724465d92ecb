/*
 * Plain bean pairing a command string with a list of CommonResponse entries; it has no
 * @SerializedName annotations, so any Gson mapping uses the field names command and responses as
 * JSON keys.
 */
package com.huawei.vassistant.phoneaction.payload.video;

import com.huawei.vassistant.phoneaction.payload.common.CommonResponse;

import java.util.List;

/**
 * 控制视频设置实体类
 *
 */
public class VideoControlPayload {
    /**
     * 控制命令
     */
    private String command;
    /**
     * 回答信息
     */
    private List<CommonResponse> responses;

    public String getCommand() {
        return command;
    }

    public List<CommonResponse> getResponses() {
        return responses;
    }

    public void setCommand(String command) {
        this.command = command;
    }

    public void setResponses(List<CommonResponse> responses) {
        this.responses = responses;
    }
}
