package com.huawei.vassistant.sondclone.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.EditText;

import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.sondclone.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class FinishRecordSoundPreferenceActivityTest {
    @Test
    public void typedVoiceNameIsKeptWhenTheScreenRotates() {
        AppConfig.initAppContext(RuntimeEnvironment.getApplication());
        FinishRecordSoundPreferenceActivity activity =
                Robolectric.buildActivity(FinishRecordSoundPreferenceActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        activity.fragment.showNameInputDialog();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.name)).setText("My voice");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("My voice", activity.fragment.getVoiceName());

        activity.onConfigurationChanged(activity.getResources().getConfiguration());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("My voice", activity.fragment.getVoiceName());
        assertEquals("My voice", String.valueOf(activity.fragment.mNamePreference.getSummary()));
    }
}
