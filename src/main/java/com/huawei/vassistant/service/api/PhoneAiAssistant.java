package com.huawei.vassistant.service.api;

import android.os.Bundle;

import com.huawei.hiassistant.platform.base.northinterface.recognize.RealMachineTestListener;
import com.huawei.vassistant.commonservice.api.aiprovider.AiAssistant;

/**
 * Phone-specific extension of AiAssistant that adds switching real machine test mode and a lookup
 * of the HiVoice address.
 */
public interface PhoneAiAssistant extends AiAssistant {
    /**
     * switchRealMachineTestMode
     *
     * @param isEnabled               isEnabled
     * @param requestBundle           requestBundle
     * @param realMachineTestListener realMachineTestListener
     */
    void switchRealMachineTestMode(boolean isEnabled, Bundle requestBundle,
        RealMachineTestListener realMachineTestListener);

    /**
     * get hivoice address
     *
     * @return hivoice address
     */
    String getHiVoiceAddress();
}
