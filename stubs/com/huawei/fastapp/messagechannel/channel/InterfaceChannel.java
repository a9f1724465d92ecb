// Stand-in for the maker's quick app message channel SDK: a channel to a quick app (handed out by the SDK).
package com.huawei.fastapp.messagechannel.channel;

public interface InterfaceChannel {
}
