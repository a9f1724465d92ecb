/*
 * Power-key wakeup setting kept in the secure key-value entry invoke_hivoice_keypress_type, which
 * is on when it equals "power". open writes "power", close writes "none", and both then post
 * UPDATE_VOICE_SET_UI to VOICE_UI so the voice settings UI can refresh. jump opens a fixed
 * power-key settings activity.
 */
package com.huawei.vassistant.phoneservice.impl.setting.ability.direct;

import android.content.ComponentName;
import android.content.Intent;
import android.text.TextUtils;

import com.huawei.vassistant.base.messagebus.VaMessage;
import com.huawei.vassistant.base.messagebus.VaMessageBus;
import com.huawei.vassistant.phonebase.api.PhoneEvent;
import com.huawei.vassistant.phonebase.api.PhoneUnitName;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phoneservice.impl.setting.ability.BaseSettingAbility;

import java.util.Optional;

/**
 * “电源键唤醒语音助手”功能跳转
 *
 */
public final class PowerKeyWakeupAbility extends BaseSettingAbility {
    @Override
    public Optional<Intent> buildJumpIntent() {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName("com.huawei.vassistant",
            "com.huawei.vassistant.voiceui.guide.powerkey.PowerKeySettingActivity"));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        return Optional.of(intent);
    }

    @Override
    public boolean isOn() {
        // Calling equals on the literal makes a null read count as off rather than throw.
        return "power".equals(AppManager.BaseStorage.SECURE_KV.getString("invoke_hivoice_keypress_type"));
    }

    @Override
    public boolean open() {
        AppManager.BaseStorage.SECURE_KV.set("invoke_hivoice_keypress_type", "power");
        // The post follows the write, so receivers that read the entry see the new value.
        VaMessageBus.post(PhoneUnitName.VOICE_UI, new VaMessage(PhoneEvent.UPDATE_VOICE_SET_UI));
        return true;
    }

    @Override
    public boolean close() {
        AppManager.BaseStorage.SECURE_KV.set("invoke_hivoice_keypress_type", "none");
        VaMessageBus.post(PhoneUnitName.VOICE_UI, new VaMessage(PhoneEvent.UPDATE_VOICE_SET_UI));
        return true;
    }

    @Override
    public boolean isSupport() {
        // Support depends only on the entry being present: a missing or empty entry means
        // unsupported, while the "none" written by close still counts as supported.
        return !TextUtils.isEmpty(AppManager.BaseStorage.SECURE_KV.getString("invoke_hivoice_keypress_type"));
    }
}
