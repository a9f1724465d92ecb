package com.huawei.vassistant.drivemode.ui.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.os.Looper;

import com.huawei.vassistant.AgreedUser;
import com.huawei.vassistant.drivemode.R;
import com.huawei.vassistant.drivemode.ui.settings.bluetooth.CarBtPreferenceAcitivity;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Job: the drive mode settings page shows its rows as the switches and entries its fragment looks up; turning the
 * wake-up enhancement off asks first and stores the choice, the WeChat reminder turns off, and the Bluetooth row
 * opens the car Bluetooth list.
 */
@RunWith(RobolectricTestRunner.class)
public class DriveModePreferenceAcitivityTest {
    @Test
    public void rowsAreTheSwitchesAndEntriesAndApply() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AgreedUser.agree(app);
        DriveModePreferenceAcitivity activity = Robolectric.buildActivity(DriveModePreferenceAcitivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        DriveModePreferenceFragment fragment =
            (DriveModePreferenceFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fl_container);

        fragment.vprSwitchPreference.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(fragment.vprSwitchPreference.isChecked());
        assertFalse(AppManager.BaseStorage.appShareKvPrimary.getBoolean("quick_calling_vpr_mode_switch", true));

        fragment.wechatVoiceRemindPreference.setChecked(true);
        fragment.wechatVoiceRemindPreference.performClick();
        assertFalse(fragment.wechatVoiceRemindPreference.isChecked());
        assertFalse(AppManager.BaseStorage.appShareKvPrimary.getBoolean("drivemode_wechat_voice_remind", true));

        fragment.bluetoothPreference.performClick();
        assertEquals(CarBtPreferenceAcitivity.class.getName(),
            shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
