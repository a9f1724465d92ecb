/*
 * Payload carrying one integer clock id, which is read and written through its plain accessor
 * pair.
 */
package com.huawei.vassistant.phoneaction.payload.common;

import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;

public class AlarmResultPayload extends Payload {
    private int clockId;

    public int getClockId() {
        return this.clockId;
    }

    public void setClockId(int clockId) {
        this.clockId = clockId;
    }
}
