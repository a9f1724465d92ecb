package com.huawei.vassistant.transcription;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.huawei.vassistant.phonebase.util.PrivacyBaseUtil;
import com.huawei.vassistant.platform.privacy.FunctionPrivacyUtil;
import com.huawei.vassistant.platform.ui.common.util.PrivacyUtil;
import com.huawei.vassistant.transcription.ui.TranscriptionResultFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TranscriptionActivityTest {
    @Test
    public void notepadOpensTheRealtimeResultSheetUnderItsTitle() {
        Application app = RuntimeEnvironment.getApplication();
        PrivacyBaseUtil.updatePrivacyVersion(app);
        PrivacyBaseUtil.setDefaultUserAgreeVersion(app);
        PrivacyUtil.applyPrivacyAgreement(app, true, "agreeClick");
        FunctionPrivacyUtil.setFunctionPrivacyPassed("function_privacy_transcription");
        Intent intent = new Intent(app, TranscriptionActivity.class)
            .putExtra("businessType", "HwNotePad").putExtra("privacySession", "s1");
        TranscriptionActivity activity = Robolectric.buildActivity(TranscriptionActivity.class, intent).setup().get();
        assertTrue(activity.contentFragment instanceof TranscriptionResultFragment);
        assertEquals(app.getString(R.string.transcription_title),
            ((TextView) activity.findViewById(R.id.title_description)).getText().toString());
        assertTrue(activity.contentFragment.isAdded());
    }
}
