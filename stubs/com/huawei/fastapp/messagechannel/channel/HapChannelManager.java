// Stand-in for the maker's quick app message channel SDK: the entry point where the app registers its handler
// for channels that quick apps open. The quick app engine is not on this device, so no channel ever
// opens and the handler is never called.
package com.huawei.fastapp.messagechannel.channel;

import android.content.Context;

import com.huawei.fastapp.messagechannel.channel.appinfo.HapApplication;

public class HapChannelManager {
    private static final HapChannelManager INSTANCE = new HapChannelManager();

    public static HapChannelManager get() {
        return INSTANCE;
    }

    public void initialize(Context context, ApplicationChecker checker, EventHandler handler) {
    }

    public interface ApplicationChecker {
        boolean accept(HapApplication application);
    }

    public static class EventHandler {
        public void onOpen(InterfaceHapChannel channel) {
        }

        public void onReceiveMessage(InterfaceHapChannel channel, ChannelMessage message) {
        }

        public void onError(InterfaceHapChannel channel, int errorCode, String errorMessage) {
        }

        public void onClose(InterfaceHapChannel channel, int code, String reason) {
        }
    }
}
