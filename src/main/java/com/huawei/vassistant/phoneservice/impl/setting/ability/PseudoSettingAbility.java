/*
 * No-op ability whose methods only log at debug level. It reports nothing as supported: false from
 * every boolean method, -1 from check, and empty strings from the switch methods, where
 * BaseSettingAbility returns ERROR.
 */
package com.huawei.vassistant.phoneservice.impl.setting.ability;

import com.huawei.vassistant.base.util.VaLog;

public class PseudoSettingAbility implements SettingAbilityInterface {
    @Override
    public void initCfg(String jumpKey, String configValue) {
        VaLog.debug("PseudoSettingAbility", "initCfg");
    }

    @Override
    public boolean open() {
        VaLog.debug("PseudoSettingAbility", "open");
        return false;
    }

    @Override
    public boolean close() {
        VaLog.debug("PseudoSettingAbility", "close");
        return false;
    }

    @Override
    public boolean isOn() {
        VaLog.debug("PseudoSettingAbility", "isOn");
        return false;
    }

    @Override
    public int check() {
        return -1;
    }

    @Override
    public boolean isSupport() {
        VaLog.debug("PseudoSettingAbility", "isSupport");
        return false;
    }

    @Override
    public boolean jump() {
        VaLog.debug("PseudoSettingAbility", "jump");
        return false;
    }

    @Override
    public String openSwitch() {
        return "";
    }

    @Override
    public String closeSwitch() {
        return "";
    }
}
