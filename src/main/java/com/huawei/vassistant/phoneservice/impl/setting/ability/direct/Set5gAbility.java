/*
 * 5G switch on the default 4G SIM slot. isOn, open and close each look up the slot with
 * getDefault4GSlotId, then read or write service ability type 1 on it. Support needs a selected
 * SIM, airplane mode off, and isNrSupported.
 */
package com.huawei.vassistant.phoneservice.impl.setting.ability.direct;

import android.telephony.HwTelephonyManager;

import com.huawei.vassistant.phonebase.manager.sim.SimFactoryManager;
import com.huawei.vassistant.phoneservice.impl.setting.ability.BaseSettingAbility;

/**
 * 5G功能设置
 *
 */
public final class Set5gAbility extends BaseSettingAbility {
    @Override
    public boolean isOn() {
        int slotId = HwTelephonyManager.getDefault().getDefault4GSlotId();
        // On only when type 1 on that slot reads exactly 1; open writes 1 and close writes 0.
        return HwTelephonyManager.getDefault().getServiceAbility(slotId, 1) == 1;
    }

    @Override
    public boolean open() {
        int slotId = HwTelephonyManager.getDefault().getDefault4GSlotId();
        HwTelephonyManager.getDefault().setServiceAbility(slotId, 1, 1);
        // Returns true without checking whether setServiceAbility took effect.
        return true;
    }

    @Override
    public boolean close() {
        int slotId = HwTelephonyManager.getDefault().getDefault4GSlotId();
        HwTelephonyManager.getDefault().setServiceAbility(slotId, 1, 0);
        return true;
    }

    @Override
    public boolean isSupport() {
        if (!SimFactoryManager.getInstance().hasSelectedSim() || SimFactoryManager.getInstance().isAirplaneModeOn()) {
            return false;
        }
        return HwTelephonyManager.getDefault().isNrSupported();
    }
}
