/*
 * Holds one close-range event: address, device name, payload, event type, an extra string and a
 * count. It can be sent through a Parcel. writeToParcel and CREATOR form a matched pair that must
 * keep the same field order. The fields are public and mutable, and the setters just assign them.
 */
package com.huawei.iconnect.closerange;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * close range event
 * Bean - CloseRangeEvent
 */
public class CloseRangeEvent implements Parcelable {
    public String address;

    public String deviceName;

    public String payload;

    public int eventType;

    public String extra;

    public int count;

    /**
     * Zero means the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(address);
        dest.writeString(deviceName);
        dest.writeString(payload);
        dest.writeInt(eventType);
        dest.writeString(extra);
        dest.writeInt(count);
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setPayload(String payload) {
        this.payload = payload;
    }

    public void setEventType(int eventType) {
        this.eventType = eventType;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setCount(int count) {
        this.count = count;
    }

    /**
     * Parcelable requires this static CREATOR, which rebuilds instances on the receiving side.
     */
    public static final Creator<CloseRangeEvent> CREATOR = new Creator<CloseRangeEvent>() {
        @Override
        public CloseRangeEvent createFromParcel(Parcel parcel) {
            // A null parcel yields null rather than an empty event.
            if (parcel == null) {
                return null;
            }
            CloseRangeEvent event = new CloseRangeEvent();
            event.setAddress(parcel.readString());
            event.setDeviceName(parcel.readString());
            event.setPayload(parcel.readString());
            event.setEventType(parcel.readInt());
            event.setExtra(parcel.readString());
            event.setCount(parcel.readInt());
            return event;
        }

        @Override
        public CloseRangeEvent[] newArray(int size) {
            return new CloseRangeEvent[size];
        }
    };
}
