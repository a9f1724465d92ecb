/*
 * Adds two phone-specific calls, the HiVoice address lookup and the real-machine test mode switch,
 * both forwarded to AppManager.SDK, and inherits every other AiAssistant call from
 * AiAssistantImpl.
 */
package com.huawei.vassistant.phoneservice.impl.aiprovider;

import android.os.Bundle;

import com.huawei.hiassistant.platform.base.northinterface.recognize.RealMachineTestListener;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.router.Router;
import com.huawei.vassistant.service.api.PhoneAiAssistant;

@Router(target = PhoneAiAssistant.class)
public class PhoneAiAssistantImpl extends AiAssistantImpl implements PhoneAiAssistant {
    @Override
    public String getHiVoiceAddress() {
        return AppManager.SDK.getHiVoiceAddress();
    }
    @Override
    public void switchRealMachineTestMode(boolean open, Bundle req, RealMachineTestListener listener) {
        // The switch result is reported through the listener, not returned.
        AppManager.SDK.switchRealMachineTestMode(open, req, listener);
    }
}
