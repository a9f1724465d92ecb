package com.huawei.vassistant.transcription;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Looper;
import android.widget.TextView;

import com.huawei.vassistant.AgreedUser;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.platform.privacy.FunctionPrivacyUtil;
import com.huawei.vassistant.transcription.ui.TranscriptionResultFragment;
import com.huawei.vassistant.voiceui.guide.activity.VassistantWelcomePageDialogActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Transcription for the notepad: a user who has agreed to the app's privacy statement but not yet to
 * transcription is asked on the privacy dialog page (the isolated function); agreeing there builds the
 * transcription sheet.
 */
@RunWith(RobolectricTestRunner.class)
public class TranscriptionActivityTest {
    private final List<Throwable> thrown = new CopyOnWriteArrayList<>();

    private Application app;

    @Before
    public void agreedUser() throws Exception {
        Thread.UncaughtExceptionHandler keep = (thread, error) -> {
            thrown.add(error);
            error.printStackTrace();
        };
        Thread.setDefaultUncaughtExceptionHandler(keep);
        Looper.getMainLooper().getThread().setUncaughtExceptionHandler(keep);
        app = RuntimeEnvironment.getApplication();
        AgreedUser.agree(app);
    }

    @After
    public void nothingThrown() {
        assertEquals("thrown: " + thrown, 0, thrown.size());
    }

    @Test
    public void agreeingToTranscriptionOnThePageItHandsOverToOpensTheSheet() {
        Intent notepad = new Intent(app, TranscriptionActivity.class)
            .putExtra("businessType", "HwNotePad").putExtra("privacySession", "s1");
        TranscriptionActivity page = Robolectric.buildActivity(TranscriptionActivity.class, notepad).setup().get();
        ShadowLooper.idleMainLooper();

        Intent asked = shadowOf(app).getNextStartedActivity();
        assertEquals(VassistantWelcomePageDialogActivity.class.getName(), asked.getComponent().getClassName());
        Robolectric.buildActivity(VassistantWelcomePageDialogActivity.class, asked).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick());
        ShadowLooper.idleMainLooper();

        assertTrue(FunctionPrivacyUtil.isFunctionPassed("function_privacy_transcription"));
        assertTrue(page.contentFragment instanceof TranscriptionResultFragment);
        assertTrue(page.contentFragment.isAdded());
        assertEquals(app.getString(R.string.transcription_title),
            ((TextView) page.findViewById(R.id.title_description)).getText().toString());
    }

    @Test
    public void aPageWaitingForTheAgreementSurvivesSplitScreenAndRotation() {
        // not yet agreed to transcription (the stored default)
        AppManager.BaseStorage.APP_SHARE_KV_SECONDARY.set("function_privacy_transcription", 1);
        Intent notepad = new Intent(app, TranscriptionActivity.class)
            .putExtra("businessType", "HwNotePad").putExtra("privacySession", "s1");
        TranscriptionActivity page = Robolectric.buildActivity(TranscriptionActivity.class, notepad).setup().get();
        ShadowLooper.idleMainLooper();

        page.onMultiWindowModeChanged(true);
        page.onConfigurationChanged(new Configuration(page.getResources().getConfiguration()));

        assertTrue(page.fragmentContainer == null && page.bottomSheet == null);
    }
}
