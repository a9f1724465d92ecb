// Stand-in for the maker's quick app (FastView) SDK class com.huawei.fastapp.messagechannel.channel.ChannelMessage:
// the service is not available here; calls do nothing and report nothing.
package com.huawei.fastapp.messagechannel.channel;

public class ChannelMessage {
    public static <R> R parse(android.os.Bundle p0) {
        return null;
    }

    public <R> R getCode() {
        return null;
    }
}
