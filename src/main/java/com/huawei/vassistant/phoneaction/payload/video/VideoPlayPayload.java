/*
 * Plain bean for a play-video instruction, pairing VideoPlayCallParams with a list of
 * CommonResponse entries. Getters hand back the stored references as they are, so callers get null
 * for either field that was never set.
 */
package com.huawei.vassistant.phoneaction.payload.video;

import com.huawei.vassistant.phoneaction.payload.common.CommonResponse;

import java.util.List;

/**
 * 播放视频实体类
 *
 */
public class VideoPlayPayload {
    /**
     * 播放视频的回调参数
     */
    private VideoPlayCallParams callParams;

    /**
     * 回答信息
     */
    private List<CommonResponse> responses;

    public VideoPlayCallParams getCallParams() {
        return callParams;
    }

    public List<CommonResponse> getResponses() {
        return responses;
    }

    public void setCallParams(VideoPlayCallParams callParams) {
        this.callParams = callParams;
    }

    public void setResponses(List<CommonResponse> responses) {
        this.responses = responses;
    }
}
