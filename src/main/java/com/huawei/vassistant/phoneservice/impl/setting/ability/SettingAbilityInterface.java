/*
 * Contract for one switchable setting: configure it with initCfg, then query support and state,
 * toggle it, or jump to its screen.
 */
package com.huawei.vassistant.phoneservice.impl.setting.ability;

public interface SettingAbilityInterface {
    void initCfg(String jumpKey, String configValue);

    boolean open();

    boolean close();

    boolean isOn();

    int check();

    boolean isSupport();

    boolean jump();

    public String openSwitch();

    public String closeSwitch();
}
