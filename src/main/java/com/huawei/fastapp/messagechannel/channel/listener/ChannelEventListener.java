/*
 * Callback contract for a channel's lifecycle: open, error, close and each incoming message, with
 * every callback receiving the channel it concerns.
 */
package com.huawei.fastapp.messagechannel.channel.listener;

import com.huawei.fastapp.messagechannel.channel.ChannelMessage;
import com.huawei.fastapp.messagechannel.channel.InterfaceChannel;

public interface ChannelEventListener {

    void onOpen(InterfaceChannel channel);

    void onError(InterfaceChannel channel, int errno, String errorMsg);

    void onClose(InterfaceChannel channel, int code, String reason);

    void onReceiveMessage(InterfaceChannel channel, ChannelMessage message);
}
