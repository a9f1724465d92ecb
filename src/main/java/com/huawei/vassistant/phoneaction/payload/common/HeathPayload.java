/*
 * Payload holding a list of CommonResponse entries.
 */
package com.huawei.vassistant.phoneaction.payload.common;

import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;

import java.util.ArrayList;
import java.util.List;

public class HeathPayload extends Payload {
    /**
     * Starts empty and has no setter, so callers fill the list that getResponses returns.
     */
    private List<CommonResponse> responses = new ArrayList<>();

    public List<CommonResponse> getResponses() {
        return this.responses;
    }
}
