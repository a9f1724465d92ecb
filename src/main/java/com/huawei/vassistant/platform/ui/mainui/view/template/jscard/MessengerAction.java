/*
 * Supplies a UI manipulation whose message is a new, empty VoiceKitMessage on every call; the app
 * name given to the constructor is not stored.
 */
package com.huawei.vassistant.platform.ui.mainui.view.template.jscard;

import com.huawei.hiassistant.platform.base.bean.recognize.VoiceKitMessage;
import com.huawei.vassistant.base.sdkframe.UiManipulationInterface;

/**
 *  UI manipulation that produces an empty VoiceKitMessage
 *
 */
public class MessengerAction implements UiManipulationInterface {
    public MessengerAction(String originAppName) {}

    @Override
    public VoiceKitMessage toVoiceKitMessage() {
        return new VoiceKitMessage();
    }
}
