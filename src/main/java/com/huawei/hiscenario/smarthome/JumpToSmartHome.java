/*
 * Declares two no-argument jump callbacks for an implementing class to carry out.
 */
package com.huawei.hiscenario.smarthome;

public interface JumpToSmartHome {

    void jumpToHaoEnVoiceMessage();

    void jumpToHaiQueVisitPosition();
}
