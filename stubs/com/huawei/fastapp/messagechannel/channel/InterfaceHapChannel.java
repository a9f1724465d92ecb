// Stand-in for the maker's quick app (FastView) SDK class com.huawei.fastapp.messagechannel.channel.InterfaceHapChannel:
// the service is not available here; calls do nothing and report nothing.
package com.huawei.fastapp.messagechannel.channel;

public class InterfaceHapChannel {
    public boolean getHapApplication() {
        return false;
    }

    public <R> R getStatus() {
        return null;
    }

    public void send(com.huawei.fastapp.messagechannel.channel.ChannelMessage p0) {
    }
}
