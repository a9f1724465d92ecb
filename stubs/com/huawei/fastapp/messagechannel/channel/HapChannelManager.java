// Stand-in for the maker's quick app (FastView) SDK class com.huawei.fastapp.messagechannel.channel.HapChannelManager:
// the service is not available here; calls do nothing and report nothing.
package com.huawei.fastapp.messagechannel.channel;

public abstract class HapChannelManager {
    public static void initialize(Object p0, Object p1, Object p2) {
    }

    public static com.huawei.fastapp.messagechannel.channel.HapChannelManager get() {
        return null;
    }

    public static interface ApplicationChecker {
        boolean accept(com.huawei.fastapp.messagechannel.channel.appinfo.HapApplication p0);
    }

    public static class EventHandler {
        public void onOpen(com.huawei.fastapp.messagechannel.channel.InterfaceHapChannel p0) {
        }

        public void onReceiveMessage(com.huawei.fastapp.messagechannel.channel.InterfaceHapChannel p0, com.huawei.fastapp.messagechannel.channel.ChannelMessage p1) {
        }

        public void onError(com.huawei.fastapp.messagechannel.channel.InterfaceHapChannel p0, int p1, String p2) {
        }

        public void onClose(com.huawei.fastapp.messagechannel.channel.InterfaceHapChannel p0, int p1, String p2) {
        }
    }
}
