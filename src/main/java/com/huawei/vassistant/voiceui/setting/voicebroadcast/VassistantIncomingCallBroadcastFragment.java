/*
 * Lets the user pick one of four incoming-call voice broadcast modes, shown as checkable
 * preferences that act as a single-choice group. The mode is stored as an integer under
 * incoming_call_voice_broadcast_switch: 0 none, 1 always, 2 with headset, 3 with headset or car.
 * onResume binds the four preferences and checks the one matching the stored value. A click stores
 * the new code, rechecks the group and reports it. A message-bus listener, subscribed from
 * onCreate until onDestroy, rechecks the group when an update event arrives.
 */
package com.huawei.vassistant.voiceui.setting.voicebroadcast;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.ArrayMap;

import androidx.preference.Preference;

import com.huawei.vassistant.base.messagebus.VaMessage;
import com.huawei.vassistant.base.messagebus.VaMessageBus;
import com.huawei.vassistant.base.messagebus.api.VaEventListener;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.api.PhoneEvent;
import com.huawei.vassistant.phonebase.api.PhoneUnitName;
import com.huawei.vassistant.phonebase.report.tool.ReportUtils;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.platform.ui.preference.BasePreferenceFragment;
import com.huawei.vassistant.voiceui.R;
import com.huawei.vassistant.voiceui.setting.BaseDialectPreference;

import java.util.Map;

public class VassistantIncomingCallBroadcastFragment extends BasePreferenceFragment
        implements Preference.OnPreferenceClickListener {
    /**
     * These four fields are assigned only in the init methods called from onResume, and only when
     * the found preference is a BaseDialectPreference; updateCheckedState dereferences all four.
     */
    public BaseDialectPreference noBroadcastPreference;
    public BaseDialectPreference alwaysBroadcastPreference;
    public BaseDialectPreference headsetBroadcastPreference;
    public BaseDialectPreference headsetCarBroadcastPreference;

    /**
     * Kept in a field so unsubscribe receives the same object that subscribe registered; writing
     * this::onVoiceBroadcastUpdate again may yield a different instance that would not match.
     */
    public final VaEventListener voiceBroadcastListener = this::onVoiceBroadcastUpdate;

    private void registerVoiceBroadcastListener() {
        VaMessageBus.subscribe(PhoneUnitName.VOICE_UI, voiceBroadcastListener);
    }

    private void unregisterVoiceBroadcastListener() {
        VaMessageBus.unsubscribe(PhoneUnitName.VOICE_UI, voiceBroadcastListener);
    }

    /**
     * Runs on every resume, so titles, click listeners and checked states are re-applied and pick
     * up a value changed while the screen was hidden.
     */
    private void initPreferences() {
        initAlwaysBroadcastPreference();
        initNoBroadcastPreference();
        initHeadsetBroadcastPreference();
        initCarBroadcastPreference();
    }

    private void onVoiceBroadcastUpdate(VaMessage vaMessage) {
        if (vaMessage.getEvent() == PhoneEvent.UPDATE_VOICE_BROADCAST_UI) {
            // When this capability check fails the update is ignored and the checks keep their
            // current state.
            if (!IaUtils.isMeetMultiDeviceIncomingCallBroadcastEnable()) {
                return;
            }
            VaLog.d("VassistantIncomingCallBroadcastFragment",
                "receive UPDATE_VOICE_BROADCAST_UI");
            String broadcastSwitchValue = getBroadcastSwitchValue();
            updateCheckedState(broadcastSwitchValue);
        } else {
            VaLog.i("VassistantIncomingCallBroadcastFragment", "unknown event");
        }
    }

    /**
     * Checks the preference whose key equals the given key and unchecks the other three, so at
     * most one is checked; an empty or unknown key unchecks all four.
     */
    public final void updateCheckedState(String key) {
        noBroadcastPreference.setChecked(TextUtils.equals("no_broadcast", key));
        headsetBroadcastPreference.setChecked(TextUtils.equals("headset_broadcast", key));
        alwaysBroadcastPreference.setChecked(TextUtils.equals("always_broadcast", key));
        headsetCarBroadcastPreference.setChecked(
            TextUtils.equals("headset_car_broadcast", key));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        VaLog.d("VassistantIncomingCallBroadcastFragment", "onCreate");
        // Subscribing here rather than in onResume keeps update events arriving while the screen
        // is paused; onDestroy removes the subscription.
        registerVoiceBroadcastListener();
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        addPreferencesFromResource(R.xml.incoming_call_broadcast);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        VaLog.d("VassistantIncomingCallBroadcastFragment", "onDestroy()");
        unregisterVoiceBroadcastListener();
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        if (preference == null) {
            return false;
        }
        String key = preference.getKey();
        // The group is rechecked before the key is examined, so an unrecognised key still unchecks
        // all four preferences and then returns false without storing anything.
        updateCheckedState(key);
        Map<String, String> map = new ArrayMap<>();
        map.put("type", "51");
        map.put("from", "2");
        switch (key) {
            case "no_broadcast":
                // Only this case reports a different number from the one it stores (stored 0,
                // reported 4); the other cases report 2, 1 and 3, matching what they store.
                AppManager.BaseStorage.appShareKvPrimary.set("incoming_call_voice_broadcast_switch", 0);
                map.put("broadcast", "4");
                ReportUtils.reportWithMap(65968, map);
                return true;
            case "headset_broadcast":
                AppManager.BaseStorage.appShareKvPrimary.set("incoming_call_voice_broadcast_switch", 2);
                map.put("broadcast", "2");
                ReportUtils.reportWithMap(65968, map);
                return true;
            case "always_broadcast":
                AppManager.BaseStorage.appShareKvPrimary.set("incoming_call_voice_broadcast_switch", 1);
                map.put("broadcast", "1");
                ReportUtils.reportWithMap(65968, map);
                return true;
            case "headset_car_broadcast":
                AppManager.BaseStorage.appShareKvPrimary.set("incoming_call_voice_broadcast_switch", 3);
                map.put("broadcast", "3");
                ReportUtils.reportWithMap(65968, map);
                return true;
            default:
                break;
        }
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        VaLog.d("VassistantIncomingCallBroadcastFragment", "onResume");
        initPreferences();
    }

    /**
     * Maps the stored code back to a preference key, e.g. stored 2 gives headset_broadcast. The
     * fallback "0" given to getString maps to no_broadcast. Any code outside 0 to 3 gives an empty
     * string, which makes updateCheckedState uncheck every preference.
     */
    public final String getBroadcastSwitchValue() {
        String key = AppManager.BaseStorage.appShareKvPrimary.getString("incoming_call_voice_broadcast_switch", "0");
        switch (key) {
            case "0":
                return "no_broadcast";
            case "1":
                return "always_broadcast";
            case "2":
                return "headset_broadcast";
            case "3":
                return "headset_car_broadcast";
            default:
                return "";
        }
    }

    public final void initAlwaysBroadcastPreference() {
        Preference preference = findPreference("always_broadcast");
        if (preference instanceof BaseDialectPreference) {
            alwaysBroadcastPreference = (BaseDialectPreference) preference;
            alwaysBroadcastPreference.setTitleText(
                AppConfig.getAppContext().getString(R.string.incoming_call_broadcast_at_any_time));
            alwaysBroadcastPreference.setOnPreferenceClickListener(this);
            alwaysBroadcastPreference.applyDecorateStyle(0);
            setPreferenceChecked(alwaysBroadcastPreference, "1");
        }
    }

    public final void initCarBroadcastPreference() {
        Preference preference = findPreference("headset_car_broadcast");
        if (preference instanceof BaseDialectPreference) {
            headsetCarBroadcastPreference = (BaseDialectPreference) preference;
            headsetCarBroadcastPreference.setTitleText(
                AppConfig.getAppContext().getString(R.string.incoming_call_broadcast_car_and_headset));
            headsetCarBroadcastPreference.setOnPreferenceClickListener(this);
            headsetCarBroadcastPreference.applyDecorateStyle(0);
            setPreferenceChecked(headsetCarBroadcastPreference, "3");
        }
    }

    public final void initNoBroadcastPreference() {
        Preference preference = findPreference("no_broadcast");
        if (preference instanceof BaseDialectPreference) {
            noBroadcastPreference = (BaseDialectPreference) preference;
            noBroadcastPreference.setTitleText(
                AppConfig.getAppContext().getString(R.string.incoming_call_broadcast_disable));
            noBroadcastPreference.setOnPreferenceClickListener(this);
            noBroadcastPreference.applyDecorateStyle(8);
            setPreferenceChecked(noBroadcastPreference, "0");
        }
    }

    public final void initHeadsetBroadcastPreference() {
        Preference preference = findPreference("headset_broadcast");
        if (preference instanceof BaseDialectPreference) {
            headsetBroadcastPreference = (BaseDialectPreference) preference;
            headsetBroadcastPreference.setTitleText(
                AppConfig.getAppContext().getString(R.string.incoming_call_broadcast_wear_headset));
            headsetBroadcastPreference.setOnPreferenceClickListener(this);
            headsetBroadcastPreference.applyDecorateStyle(0);
            setPreferenceChecked(headsetBroadcastPreference, "2");
        }
    }

    /**
     * Checks the preference only when the stored code read as a string equals curValue, e.g. with
     * stored 3 the car preference (passed "3") is checked and the others are unchecked; each init
     * method passes its own code.
     */
    public final void setPreferenceChecked(BaseDialectPreference preference, String curValue) {
        String switchValue = AppManager.BaseStorage.appShareKvPrimary.getString("incoming_call_voice_broadcast_switch", "0");
        preference.setChecked(TextUtils.equals(switchValue, curValue));
    }
}
