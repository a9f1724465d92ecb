package com.huawei.vassistant.phonebase.sdkframe.sdk;

import com.huawei.hiassistant.platform.base.bean.recognize.VoiceKitMessage;
import com.huawei.hiassistant.platform.base.northinterface.ui.BaseUiListener;
import com.huawei.vassistant.phonebase.sdkframe.PlatformAppMgr;

/**
 * Forwards every UI message from the kit to PlatformAppMgr's dispatcher as is; this listener does no filtering
 * or handling itself.
 */
public class KitUiMessageListener extends BaseUiListener {
    @Override
    public void onReceive(VoiceKitMessage msg) {
        PlatformAppMgr.kitUiMessageDispatcher.dispatchMessage(msg);
    }
}
