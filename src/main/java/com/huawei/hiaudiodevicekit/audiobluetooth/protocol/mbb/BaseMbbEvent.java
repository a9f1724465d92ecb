/*
 * Holds the three header bytes of a frame, sof, service id and command id, and renders them as hex
 * in that order.
 */
package com.huawei.hiaudiodevicekit.audiobluetooth.protocol.mbb;

import com.huawei.hiaudiodevicekit.utils.ByteUtils;

public class BaseMbbEvent {
    /**
     * All three fields stay 0 until set, so an unset event prints as three zero bytes.
     */
    public byte sof;
    public byte serviceId;
    public byte commandId;

    public byte getCommandId() {
        return commandId;
    }

    public byte getServiceId() {
        return serviceId;
    }

    public String toHexString() {
        return ByteUtils.toHexString(new byte[]{sof, serviceId, commandId});
    }

    public void setCommandId(byte commandId) {
        this.commandId = commandId;
    }

    public void setServiceId(byte serviceId) {
        this.serviceId = serviceId;
    }

    public void setSof(byte sof) {
        this.sof = sof;
    }
}
