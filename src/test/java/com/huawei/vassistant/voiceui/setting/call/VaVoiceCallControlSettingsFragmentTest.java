package com.huawei.vassistant.voiceui.setting.call;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.preference.Preference;

import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.voiceui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * The voice call settings page: its switches store what the call features read, a quick second tap
 * or a non-boolean value is refused, and the multi-device entry names the stored broadcast mode.
 */
@RunWith(RobolectricTestRunner.class)
public class VaVoiceCallControlSettingsFragmentTest {
    private final VaVoiceCallControlSettingsFragment fragment = new VaVoiceCallControlSettingsFragment();

    private boolean toggle(String key, Object value) {
        Preference preference = new Preference(RuntimeEnvironment.getApplication());
        preference.setKey(key);
        return fragment.onPreferenceChange(preference, value);
    }

    @Test
    public void switchesAreStoredAndFastOrBadTogglesRefused() {
        // Earlier tests in this JVM leave their last click at their own clock's time: click once now.
        IaUtils.isFastClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(toggle("voice_control_settings_smart_call_switch", true));
        assertTrue(IaUtils.isSmartCallOn());
        assertFalse(toggle("voice_control_settings_meetime_priority_switch", true));
        assertFalse(IaUtils.isMeetimePriorityOn());

        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(toggle("lock_screen_dial_call_switch_key", true));
        assertEquals("1", AppManager.BaseStorage.appShareKvPrimary.getString("lock_screen_dial_call_switch"));
        assertFalse(toggle("lock_screen_dial_call_switch_key", "yes"));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertFalse(toggle("unknown_key", true));
    }

    @Test
    public void broadcastSummaryNamesTheStoredMode() {
        AppManager.BaseStorage.appShareKvPrimary.set("incoming_call_voice_broadcast_switch", "3");
        assertEquals(AppConfig.getAppContext().getString(R.string.incoming_call_broadcast_car_and_headset),
                fragment.getIncomingCallBroadcastSummary());
        AppManager.BaseStorage.appShareKvPrimary.set("incoming_call_voice_broadcast_switch", "9");
        assertEquals("", fragment.getIncomingCallBroadcastSummary());
    }
}
