/*
 * Maps a setting item name to a new ability instance, wrapped in an Optional that is empty when no
 * ability exists. A fresh object is created on every call, so no state carries over between
 * requests. Several names share one class. The caller passes the item name to initCfg afterwards,
 * so a shared class gets the exact item through that call.
 */
package com.huawei.vassistant.phoneservice.impl.setting;

import android.text.TextUtils;

import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phoneservice.impl.setting.ability.SettingAbilityInterface;
import com.huawei.vassistant.phoneservice.impl.setting.ability.direct.AirGestureAbility;
import com.huawei.vassistant.phoneservice.impl.setting.ability.direct.AirScreenShotAbility;
import com.huawei.vassistant.phoneservice.impl.setting.ability.direct.AirSwipeScreenAbility;
import com.huawei.vassistant.phoneservice.impl.setting.ability.direct.AutomaticRotationAbility;
import com.huawei.vassistant.phoneservice.impl.setting.ability.direct.CallAssistantAbility;
import com.huawei.vassistant.phoneservice.impl.setting.ability.direct.CheckPowerAbility;
import com.huawei.vassistant.phoneservice.impl.setting.ability.direct.ColorInversionAbility;
import com.huawei.vassistant.phoneservice.impl.setting.ability.direct.CommonJumpAbility;
import com.huawei.vassistant.phoneservice.impl.setting.ability.direct.DarkModeAbility;
import com.huawei.vassistant.phoneservice.impl.setting.ability.direct.EarPlayAbility;
import com.huawei.vassistant.phoneservice.impl.setting.ability.direct.HuaWeiShareAbility;
import com.huawei.vassistant.phoneservice.impl.setting.ability.direct.MultiWindowAbility;
import com.huawei.vassistant.phoneservice.impl.setting.ability.direct.NoWakeupClockAbility;
import com.huawei.vassistant.phoneservice.impl.setting.ability.direct.PowerKeyWakeupAbility;
import com.huawei.vassistant.phoneservice.impl.setting.ability.direct.RingerModeAbility;
import com.huawei.vassistant.phoneservice.impl.setting.ability.direct.Set5gAbility;
import com.huawei.vassistant.phoneservice.impl.setting.ability.direct.VoiceBroadcastAbility;
import com.huawei.vassistant.phoneservice.impl.setting.ability.direct.WakeupSensitivity;

import java.util.Optional;

/**
 * factory of setting ability
 *
 */
public class SettingAbilityFactory {
    /**
     * 根据设置项名称来查找对应的能力

     * @param itemName 设置项名称
     * @return ability
     */
    public static Optional<SettingAbilityInterface> createAbility(String itemName) {
        // A null or empty name returns empty without logging. An unknown non-empty name is logged
        // in the default branch.
        if (TextUtils.isEmpty(itemName)) {
            return Optional.empty();
        }

        switch (itemName) {
            case "power":
                return Optional.of(new CheckPowerAbility());
            case "automaticRotation":
                return Optional.of(new AutomaticRotationAbility());
            case "multiWindow":
                return Optional.of(new MultiWindowAbility());
            case "airScreenShot":
                return Optional.of(new AirScreenShotAbility());
            case "colorInversion":
                return Optional.of(new ColorInversionAbility());
            case "airSwipeScreen":
                return Optional.of(new AirSwipeScreenAbility());
            case "darkMode":
                return Optional.of(new DarkModeAbility());
            // "Charging" reuses CheckPowerAbility, the same class as "power".
            // CustomSettingImpl.checkState tells the two apart by item name.
            case "Charging":
                return Optional.of(new CheckPowerAbility());
            // These five names fall through to one EarPlayAbility. CustomSettingImpl.operateSwitch
            // gives this class special handling and uses its string error codes instead of a
            // boolean.
            case "transparentTransport":
            case "headTracking":
            case "spatialaudio":
            case "noiseReduction":
            case "fixedPattern":
                return Optional.of(new EarPlayAbility());
            case "settingsCommonJump":
                // The "settingsCommonJump" item gets its own ability. CustomSettingImpl.setSwitch
                // returns an empty reply for it and relies on the later jump.
                return Optional.of(new CommonJumpAbility());
            case "vassistantCall":
                return Optional.of(new CallAssistantAbility());
            case "powerButtonWakeup":
                return Optional.of(new PowerKeyWakeupAbility());
            case "airGesture":
                return Optional.of(new AirGestureAbility());
            // CustomSettingImpl handles "voiceBroadcast" specially, both for the "OLD" code and
            // for deciding whether to show a card.
            case "voiceBroadcast":
                return Optional.of(new VoiceBroadcastAbility());
            case "huaweiShare":
            // Both share names map to the same ability.
            case "honorShare":
                return Optional.of(new HuaWeiShareAbility());
            case "voiceAlarm":
                return Optional.of(new NoWakeupClockAbility());
            case "5g":
                return Optional.of(new Set5gAbility());
            case "wakeupSensitivity":
                return Optional.of(new WakeupSensitivity());
            // The three ringer modes share RingerModeAbility, and they are also listed in
            // CustomSettingImpl.noCardItems.
            case "ringerMode.silent":
            case "ringerMode.normal":
            case "ringerMode.vibrate":
                return Optional.of(new RingerModeAbility());
            default:
                // An unknown name is logged and returns empty, which CustomSettingImpl answers as
                // not supported.
                VaLog.warn("SettingAbilityFactory", "unknown itemName: {}", itemName);
                return Optional.empty();
        }
    }
}
