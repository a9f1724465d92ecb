// Stand-in for the maker's quick app message channel SDK: an open channel to one quick app; status 2 is open.
// Only the quick app engine hands these out, and it is not on this device.
package com.huawei.fastapp.messagechannel.channel;

import com.huawei.fastapp.messagechannel.channel.appinfo.HapApplication;

public interface InterfaceHapChannel extends InterfaceChannel {
    HapApplication getHapApplication();

    Integer getStatus();

    void send(ChannelMessage message);
}
