/*
 * Outgoing frame plus its send bookkeeping: the bytes, a timeout, the last send time, a count of
 * sends and a growing list of entries.
 */
package com.huawei.hiaudiodevicekit.audiobluetooth.protocol.mbb;

import com.huawei.hiaudiodevicekit.audiobluetooth.protocol.entity.SendDataEntry;
import com.huawei.hiaudiodevicekit.utils.ByteUtils;

import java.util.ArrayList;
import java.util.List;

public class SendDataEvent extends BaseMbbEvent {
    public byte[] data;
    public int timeout;
    public long sendTimestamp;
    /**
     * Entries are only ever appended; getEntries hands out this same list, so changes made through
     * it show here.
     */
    public List<SendDataEntry> entries = new ArrayList<>();
    public int sendCount = 0;

    public void addEntries(List<SendDataEntry> entries) {
        this.entries.addAll(entries);
    }

    public void addEntry(SendDataEntry entry) {
        this.entries.add(entry);
    }

    public byte[] getData() {
        return data;
    }

    public List<SendDataEntry> getEntries() {
        return entries;
    }

    public int getSendCount() {
        return sendCount;
    }

    public long getSendTimestamp() {
        return sendTimestamp;
    }

    public int getTimeout() {
        return timeout;
    }

    /**
     * Starts at 0 and rises by one per call; nothing here resets it.
     */
    public void incrementSendCount() {
        sendCount++;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public void setSendTimestamp(long sendTimestamp) {
        this.sendTimestamp = sendTimestamp;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    @Override
    public String toString() {
        return "SOF: " + sof + " ServiceID: " + getServiceId() +
                " CommandID: " + getCommandId() + " TimeOut: " + timeout + " SendTimeStamp: " +
                sendTimestamp + System.lineSeparator() + ByteUtils.toHexString(data);
    }
}
