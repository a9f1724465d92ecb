/*
 * Exposes the incoming-call voice broadcast setting as a setting ability backed by one shared
 * key-value entry, incoming_call_voice_broadcast_switch. Each write to that entry is followed by
 * posting UPDATE_VOICE_BROADCAST_UI to the VOICE_UI unit. The multi-device incoming-call broadcast
 * check decides both which settings activity the jump opens and which value open writes. Support
 * depends only on the phone being voice- or SMS-capable.
 */
package com.huawei.vassistant.phoneservice.impl.setting.ability.direct;

import android.content.ComponentName;
import android.content.Intent;
import android.text.TextUtils;

import com.huawei.vassistant.base.messagebus.VaBus;
import com.huawei.vassistant.base.util.TelephoneUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.api.PhoneEvent;
import com.huawei.vassistant.phonebase.api.PhoneUnitName;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.phoneservice.impl.setting.ability.BaseSettingAbility;

import java.util.Optional;

/**
 * 来电播报控制
 *
 */
public class VoiceBroadcastAbility extends BaseSettingAbility {
    @Override
    public Optional<Intent> buildJumpIntent() {
        Intent intent = new Intent();
        // The target activity follows the multi-device broadcast check, and both targets are in
        // the same assistant package.
        ComponentName componentName = new ComponentName("com.huawei.vassistant",
            IaUtils.isMeetMultiDeviceIncomingCallBroadcastEnable()
                ? "com.huawei.vassistant.voiceui.setting.voicebroadcast.VassistantIncomingCallBroadcastActivity"
                : "com.huawei.vassistant.voiceui.setting.call.VaVoiceCallControlSettings");
        intent.setComponent(componentName);
        // The flag lets the activity start from a context that is not itself an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return Optional.of(intent);
    }

    @Override
    public boolean close() {
        // Writes 0 unconditionally, so close reports success even when the switch was already off.
        AppManager.BaseStorage.APP_SHARE_KV_PRIMARY.set("incoming_call_voice_broadcast_switch", 0);
        VaBus.postEvent(PhoneUnitName.VOICE_UI, PhoneEvent.UPDATE_VOICE_BROADCAST_UI);
        return true;
    }

    /**
     * Reads the switch as a string, and a missing key defaults to "0", so an unset switch counts
     * as off; any other value, such as the "3" written by open, counts as not off.
     */
    public final boolean isOff() {
        return TextUtils.equals(AppManager.BaseStorage.APP_SHARE_KV_PRIMARY.getString(
                "incoming_call_voice_broadcast_switch", "0"),
                "0");
    }

    @Override
    public boolean isOn() {
        // Only the exact string "1" counts as on, so the "3" that open writes in the multi-device
        // case does not make isOn true.
        return TextUtils.equals(AppManager.BaseStorage.APP_SHARE_KV_PRIMARY.getString(
                "incoming_call_voice_broadcast_switch", "0"),
                "1");
    }

    @Override
    public boolean isSupport() {
        // Double negative: the ability is supported unless the phone is neither voice nor SMS
        // capable.
        return !TelephoneUtil.isNotVoiceNorSmsCapable();
    }

    @Override
    public boolean jump() {
        VaLog.d("VoiceBroadcastAbility", "jump");
        // Returns true only when an intent was built and startJumpActivity accepted it, because
        // filter drops the intent when starting fails.
        return buildJumpIntent().filter(this::startJumpActivity).isPresent();
    }

    @Override
    public boolean open() {
        // In the multi-device case the switch is turned on only from the off state, by writing
        // "3". If it already holds any other value, nothing is written, no event is posted and
        // false is returned.
        if (IaUtils.isMeetMultiDeviceIncomingCallBroadcastEnable()) {
            if (isOff()) {
                AppManager.BaseStorage.APP_SHARE_KV_PRIMARY.set("incoming_call_voice_broadcast_switch", "3");
                VaBus.postEvent(PhoneUnitName.VOICE_UI, PhoneEvent.UPDATE_VOICE_BROADCAST_UI);
                return true;
            }
            return false;
        }
        // Otherwise writes 1 regardless of the current value and always reports success.
        AppManager.BaseStorage.APP_SHARE_KV_PRIMARY.set("incoming_call_voice_broadcast_switch", 1);
        VaBus.postEvent(PhoneUnitName.VOICE_UI, PhoneEvent.UPDATE_VOICE_BROADCAST_UI);
        return true;
    }
}
