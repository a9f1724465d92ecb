/*
 * Payload carrying two flags from a call capability check: whether an error return code came back,
 * and a second enable flag. Both are false until their setters run.
 */
package com.huawei.vassistant.commonservice.bean.videocall;

import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;

public class CallCapabilityValidationPayload extends Payload {
    private boolean isErrorReturnCode;
    private boolean isMeetimeEnable;

    public boolean isErrorReturnCode() {
        return this.isErrorReturnCode;
    }

    public boolean isMeetimeEnable() {
        return this.isMeetimeEnable;
    }

    public void setErrorReturnCode(boolean isErrorReturnCode) {
        this.isErrorReturnCode = isErrorReturnCode;
    }

    public void setMeetimeEnable(boolean isMeetimeEnable) {
        this.isMeetimeEnable = isMeetimeEnable;
    }
}
