// Stand-in for the maker's quick app (FastView) SDK class com.huawei.fastapp.messagechannel.channel.InterfaceChannel:
// the service is not available here; calls do nothing and report nothing.
package com.huawei.fastapp.messagechannel.channel;

public class InterfaceChannel {
}
