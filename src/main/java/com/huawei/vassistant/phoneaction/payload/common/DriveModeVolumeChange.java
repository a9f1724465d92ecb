/*
 * Payload with one change-type string, kept as given. Nothing here limits which values it may
 * hold.
 */
package com.huawei.vassistant.phoneaction.payload.common;

import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;

public class DriveModeVolumeChange extends Payload {
    private String changeType;

    public String getChangeType() {
        return this.changeType;
    }

    public void setChangeType(String changeType) {
        this.changeType = changeType;
    }
}
