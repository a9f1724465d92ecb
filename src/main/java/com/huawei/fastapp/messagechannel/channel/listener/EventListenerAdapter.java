/*
 * Implements every ChannelEventListener callback with an empty body, so a subclass overrides only
 * the events it cares about.
 */
package com.huawei.fastapp.messagechannel.channel.listener;

import com.huawei.fastapp.messagechannel.channel.ChannelMessage;
import com.huawei.fastapp.messagechannel.channel.InterfaceChannel;

public class EventListenerAdapter implements ChannelEventListener {
    @Override
    public void onOpen(InterfaceChannel channel) {
    }

    /**
     * Errors passed here are dropped unless a subclass overrides this method.
     */
    @Override
    public void onError(InterfaceChannel channel, int errno, String error) {
    }

    @Override
    public void onClose(InterfaceChannel channel, int code, String reason) {
    }

    @Override
    public void onReceiveMessage(InterfaceChannel channel, ChannelMessage message) {
    }
}
