package com.huawei.vassistant.voiceui.setting.oneshot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.KeyguardManager;
import android.media.AudioRecord;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.View;
import android.widget.Checkable;
import android.widget.TextView;

import androidx.preference.Preference;
import androidx.preference.PreferenceGroupAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hiassistant.platform.base.util.ShadowWhiteboxCipher;
import com.huawei.vassistant.AgreedUser;
import com.huawei.vassistant.R;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.ui.oneshot.VAOneShotTrainingActivity;
import com.huawei.vassistant.voiceui.util.WakeupUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/**
 * Job: the wake-up switch on the wake-up settings page opens the training of the default word; the user taps the
 * microphone and says the word each time the phone listens, the three steps run to the finish and the tick commits
 * the enrolment (the phone's wake-up engine, stubs' ShadowWakeupEngine, hears the word by its loudness). Back on the
 * page, wake-up is on and the voiceprint row shows; it stays so after the page is opened again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowWhiteboxCipher.class, instrumentedPackages = "com.huawei.hiassistant.platform.base.util")
public class WakeupTrainingTest {
    private final List<Throwable> thrown = new CopyOnWriteArrayList<>();

    @Test
    public void trainingTheDefaultWordTurnsWakeupOnAndItStaysOn() throws Exception {
        Thread.setDefaultUncaughtExceptionHandler((thread, error) -> thrown.add(error));
        Application app = RuntimeEnvironment.getApplication();
        AgreedUser.agree(app);
        // The user's phone has a screen lock.
        shadowOf(app.getSystemService(KeyguardManager.class)).setIsDeviceSecure(true);
        shadowOf(app.getSystemService(KeyguardManager.class)).setIsKeyguardSecure(true);
        // Robolectric asks for the source on every read: each recording keeps its own.
        Map<AudioRecord, Microphone> recordings = Collections.synchronizedMap(new WeakHashMap<>());
        ShadowAudioRecord.setSourceProvider(record -> recordings.computeIfAbsent(record, unused -> new Microphone()));
        ActivityController<VaOneShotSettings> settings = Robolectric.buildActivity(VaOneShotSettings.class).setup();
        ActivityController<VAOneShotTrainingActivity> training = null;
        try {
            OneShotSettingFragment page = page(settings);
            // The row's switch is what the user taps.
            settle(() -> isShown(switchOf(page)) && switchOf(page).isEnabled());
            assertFalse(page.oneShotSwitch.isChecked());
            assertFalse(isShown(row(page, page.voicePrintKey)));
            switchOf(page).performClick();
            ShadowActivity.IntentForResult started = shadowOf(settings.get()).getNextStartedActivityForResult();
            assertEquals(VAOneShotTrainingActivity.class.getName(), started.intent.getComponent().getClassName());
            settings.pause();

            training = Robolectric.buildActivity(VAOneShotTrainingActivity.class, started.intent).setup();
            settings.stop();
            Activity trainer = training.get();
            // The default word's training page; the microphone turns on once the engine is ready.
            settle(() -> isShown(trainer.findViewById(R.id.img_imc)) && trainer.findViewById(R.id.img_imc).isEnabled());
            trainer.findViewById(R.id.img_imc).performClick();
            TextView step = trainer.findViewById(R.id.process_perecent);
            settle(() -> "3".equals(step.getText().toString()));
            assertTrue(isShown(step));
            View tick = trainer.getActionBar().getCustomView().findViewWithTag(Gravity.END);
            assertTrue(isShown(tick) && tick.isEnabled());
            tick.performClick();
            settle(trainer::isFinishing);
            assertEquals(Activity.RESULT_OK, shadowOf(trainer).getResultCode());
            training.pause().stop().destroy();
            training = null;

            shadowOf(settings.get()).callOnActivityResult(started.requestCode, shadowOf(trainer).getResultCode(),
                shadowOf(trainer).getResultIntent());
            settings.start().resume();
            settle(() -> isOn(switchOf(page)));
            settle(() -> isShown(row(page, page.voicePrintKey)));
            // The enrolment is saved (the model loaded for wake-up) before the page is opened again.
            settle(WakeupUtils::isWakeUpEnrolled);
        } finally {
            if (training != null) {
                training.pause().stop().destroy();
            }
            settings.pause().stop().destroy();
        }

        ActivityController<VaOneShotSettings> reopened = Robolectric.buildActivity(VaOneShotSettings.class).setup();
        try {
            OneShotSettingFragment page = page(reopened);
            settle(() -> isOn(switchOf(page)));
            settle(() -> isShown(row(page, page.voicePrintKey)));
            assertTrue(thrown.toString(), thrown.isEmpty());
        } finally {
            reopened.pause().stop().destroy();
            ShadowAudioRecord.clearSource();
            AppManager.SDK.releaseAll();
        }
    }

    private static OneShotSettingFragment page(ActivityController<VaOneShotSettings> settings) {
        return (OneShotSettingFragment) settings.get().getSupportFragmentManager()
            .findFragmentById(com.huawei.vassistant.voiceui.R.id.fl_container);
    }

    /** The preference's row in the page's list, brought on screen; null while it is not in the list. */
    private static View row(OneShotSettingFragment page, Preference preference) {
        RecyclerView list = page.getListView();
        int position = ((PreferenceGroupAdapter) list.getAdapter()).getPreferenceAdapterPosition(preference);
        if (position < 0) {
            return null;
        }
        list.scrollToPosition(position);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    private static View switchOf(OneShotSettingFragment page) {
        View row = row(page, page.oneShotSwitch);
        return row == null ? null : row.findViewById(android.R.id.switch_widget);
    }

    private static boolean isShown(View view) {
        return view != null && view.isShown() && view.getWidth() > 0 && view.getHeight() > 0;
    }

    private static boolean isOn(View switchWidget) {
        return isShown(switchWidget) && ((Checkable) switchWidget).isChecked();
    }

    private static void settle(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            settleFor(100);
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * The main looper and the app's audio and service threads run on for about the given time. Each main-thread
     * task takes a moment, as on a phone: the progress circle, which reposts its roll until its time has passed,
     * comes to its end (on Robolectric's still clock it would repost at the same instant forever).
     */
    private static void settleFor(long millis) throws InterruptedException {
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        for (long waited = 0; waited < millis; waited += 50) {
            long end = SystemClock.uptimeMillis() + 50;
            for (Duration next = main.getNextScheduledTaskTime(); !next.isZero() && next.toMillis() <= end;
                next = main.getNextScheduledTaskTime()) {
                if (next.toMillis() > SystemClock.uptimeMillis()) {
                    ShadowSystemClock.advanceBy(Duration.ofMillis(next.toMillis() - SystemClock.uptimeMillis()));
                }
                main.runOneTask();
                ShadowSystemClock.advanceBy(Duration.ofMillis(1));
            }
            if (SystemClock.uptimeMillis() < end) {
                ShadowSystemClock.advanceBy(Duration.ofMillis(end - SystemClock.uptimeMillis()));
            }
            Thread.sleep(50);
        }
    }

    /**
     * The phone's microphone: 16 kHz 16-bit mono, delivered in real time. Each time the phone listens, the user
     * says the word (a 440 Hz tone for a second, after 0.3 s) and then is quiet.
     */
    private static final class Microphone implements ShadowAudioRecord.AudioRecordSource {
        private long sample;

        @Override
        public int readInByteArray(byte[] buffer, int offset, int size, boolean isBlocking) {
            for (int i = 0; i + 1 < size; i += 2) {
                int loudness = sample >= 4800 && sample < 20800 ? 8000 : 0;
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
