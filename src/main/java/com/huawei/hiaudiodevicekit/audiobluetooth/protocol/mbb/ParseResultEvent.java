/*
 * Wraps a received payload whose first two bytes, when present, become the service and command
 * ids.
 */
package com.huawei.hiaudiodevicekit.audiobluetooth.protocol.mbb;

public class ParseResultEvent extends BaseMbbEvent {
    public boolean valid;
    public byte[] data;

    public ParseResultEvent(byte sof, byte[] payload) {
        super();
        setSof(sof);
        this.data = payload;
        // With fewer than two bytes the event is invalid and both ids stay 0; a null payload
        // throws here.
        this.valid = payload.length >= 2;
        if (valid) {
            setServiceId(payload[0]);
            setCommandId(payload[1]);
        }

    }

    public byte[] getData() {
        return data;
    }

    public boolean isValid() {
        return valid;
    }
}
