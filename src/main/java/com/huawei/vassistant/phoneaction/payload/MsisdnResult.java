package com.huawei.vassistant.phoneaction.payload;

import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;
import com.huawei.vassistant.phoneaction.communication.MsisdnResponse;

import java.util.List;

/**
 * Content of msidsn batch response of sms
 *
 */
public class MsisdnResult extends Payload {
    /**
     * Null until set. The getter returns the stored list, not a copy.
     */
    private List<MsisdnResponse> responses;

    /**
     * Getter
     *
     * @return responses
     */
    public List<MsisdnResponse> getResponses() {
        return responses;
    }

    /**
     * setter
     *
     * @param responses responses
     */
    public void setResponses(List<MsisdnResponse> responses) {
        this.responses = responses;
    }
}
