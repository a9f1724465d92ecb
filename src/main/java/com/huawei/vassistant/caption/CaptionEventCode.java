/*
 * Holds two nested event-code classes, downlink and uplink, each without members.
 */
package com.huawei.vassistant.caption;

public class CaptionEventCode {
    public class DownlinkEvent {
    }

    public class UplinkEvent {
    }
}
