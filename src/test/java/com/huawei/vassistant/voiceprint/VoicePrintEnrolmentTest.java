package com.huawei.vassistant.voiceprint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.KeyguardManager;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Switch;

import com.huawei.hiassistant.platform.base.util.ShadowWhiteboxCipher;
import com.huawei.vassistant.AgreedUser;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phonebase.util.VassistantConfig;
import com.huawei.vassistant.voiceui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAudioRecord;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowWhiteboxCipher.class, instrumentedPackages = "com.huawei.hiassistant.platform.base.util")
public class VoicePrintEnrolmentTest {
    /** How loud the user speaks into the phone's microphone now (0: quiet). */
    private static volatile int loudness;

    @Test
    public void enrolmentGoesThroughItsStepsAndTheSettingEndsOn() throws Exception {
        List<Throwable> thrown = new CopyOnWriteArrayList<>();
        Thread.setDefaultUncaughtExceptionHandler((thread, error) -> thrown.add(error));
        Application app = RuntimeEnvironment.getApplication();
        AgreedUser.agree(app);
        // The user's phone has a screen lock.
        shadowOf(app.getSystemService(KeyguardManager.class)).setIsDeviceSecure(true);
        ShadowAudioRecord.setSourceProvider(record -> new Microphone());

        ActivityController<VoicePrintSettingActivity> setting =
            Robolectric.buildActivity(VoicePrintSettingActivity.class).setup();
        Switch voicePrint = setting.get().findViewById(R.id.trust_things_unlock_setting_switch);
        voicePrint.performClick();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(VoicePrintTrainingActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(started.getByteArrayExtra("key_auth_token").length > 0);
        setting.pause().stop();

        // Co-auth connects, the wake-up service hands its interface and the speech SDK's ASR starts; each step's
        // phrase is spoken, then the phone listens while the user reads it and takes the recording once they stop.
        ActivityController<VoicePrintTrainingActivity> page =
            Robolectric.buildActivity(VoicePrintTrainingActivity.class, started).setup();
        VoicePrintTrainingActivity training = page.get();
        try {
            for (int step = 1; step <= 3; step++) {
                int current = step;
                settle(() -> training.currentStep == current && training.ballAnimationManager.isListening());
                loudness = 8000;
                settleFor(1500);
                loudness = 0;
                settle(() -> training.currentStep == current + 1);
            }
            // The credential is added: the finish page opens and its button turns voiceprint on.
            settle(training::isFinishing);
            Intent finish = shadowOf(app).getNextStartedActivity();
            assertEquals(VoicePrintFinishActivity.class.getName(), finish.getComponent().getClassName());
            VoicePrintFinishActivity done = Robolectric.buildActivity(VoicePrintFinishActivity.class, finish)
                .setup().get();
            assertFalse(VassistantConfig.isVoicePrintSwitchOn());
            done.findViewById(R.id.know_btn).performClick();
            assertTrue(VassistantConfig.isVoicePrintSwitchOn());
        } finally {
            page.pause().stop().destroy();
        }
        try {
            // Back on the setting: the switch is on and the enrolled voiceprint can be deleted.
            setting.start().resume();
            settleFor(200);
            assertTrue(voicePrint.isChecked());
            assertEquals(View.VISIBLE, setting.get().findViewById(R.id.more_op_container).getVisibility());
            assertTrue(thrown.toString(), thrown.isEmpty());
        } finally {
            setting.pause().stop().destroy();
            ShadowAudioRecord.clearSource();
            AppManager.SDK.releaseAll();
        }
    }

    private static void settle(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            settleFor(100);
        }
        assertTrue(done.getAsBoolean());
    }

    /** The main looper and the app's audio, bus and SDK threads run on for about the given time. */
    private static void settleFor(long millis) throws InterruptedException {
        for (long waited = 0; waited < millis; waited += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
    }

    /** The phone's microphone: 16 kHz 16-bit mono, delivered in real time, the user's voice a 440 Hz tone. */
    private static final class Microphone implements ShadowAudioRecord.AudioRecordSource {
        private long sample;

        @Override
        public int readInByteArray(byte[] buffer, int offset, int size, boolean isBlocking) {
            for (int i = 0; i + 1 < size; i += 2) {
                int value = (int) (loudness * Math.sin(2 * Math.PI * 440 * sample++ / 16000));
                buffer[offset + i] = (byte) value;
                buffer[offset + i + 1] = (byte) (value >> 8);
            }
            try {
                Thread.sleep(size / 32);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            return size;
        }
    }
}
