package com.huawei.vassistant.voiceui.setting.oneshot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.preference.Preference;
import androidx.preference.PreferenceGroupAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hiassistant.platform.base.util.ShadowWhiteboxCipher;
import com.huawei.uikit.hwedittext.widget.HwErrorTipTextLayout;
import com.huawei.vassistant.AgreedUser;
import com.huawei.vassistant.base.tools.AppExecutors;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phonebase.util.ToneUtils;
import com.huawei.vassistant.phonebase.util.VassistantConfig;
import com.huawei.vassistant.voiceui.R;

import localserver.LocalCloud;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/**
 * Job: on the wake-up response page the user adds a response (its text passes the cloud's check, held at the
 * loopback); while it is synthesised the loading dialog says so, then it is listed, with a sound file for each
 * tone, and it is still listed when the page is opened again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowWhiteboxCipher.class, WakeupResponseTest.PhoneSynthesis.class},
    instrumentedPackages = "com.huawei.hiassistant.platform.base.util")
public class WakeupResponseTest {
    private static final String MULTIPART = "multipart/form-data; boundary=b1";

    private final List<Throwable> thrown = new CopyOnWriteArrayList<>();

    @After
    public void releaseSdk() {
        AppManager.SDK.releaseAll();
    }

    @Test
    public void aNewResponseIsListedWithItsSoundsAndKeptAfterReopening() throws Exception {
        Thread.setDefaultUncaughtExceptionHandler((thread, error) -> thrown.add(error));
        Application app = RuntimeEnvironment.getApplication();
        AgreedUser.agree(app);
        LocalCloud.start();
        LocalCloud.put("/auth/v3/generateToken", answer("{\"errorCode\":0,\"accessToken\":\"t1\",\"expireTime\":3600}"),
            MULTIPART);
        LocalCloud.put("/hivoice/v3/events#scasVeriyText",
            answer("{\"errorCode\":0,\"resultCode\":0,\"sensitiveWords\":[]}"), MULTIPART);
        ActivityController<OneShotResponseActivity> page = Robolectric.buildActivity(OneShotResponseActivity.class)
            .setup();
        OneShotResponseFragment fragment = fragment(page);
        View add = row(fragment, fragment.createPreference);
        assertEquals(app.getString(R.string.create_skill_add_response),
            ((TextView) add.findViewById(android.R.id.title)).getText().toString());
        add.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.txt_name)).setText("我来啦");
        Button ok = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> isShown(ok) && ok.isEnabled());
        // The user reads the word over before the tap (the page drops taps within 800 ms of the last).
        Thread.sleep(900);
        ok.performClick();
        ArrayList<View> processing = new ArrayList<>();
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(processing,
            app.getString(R.string.wakeup_response_processing), View.FIND_VIEWS_WITH_TEXT);
        assertTrue(processing.size() == 1 && processing.get(0).isShown());

        String title = app.getString(R.string.oneshot_trigger_quot, "我来啦");
        waitFor(() -> title.equals(shownTitle(fragment, fragment.soundPreference1)));
        String fileName = fragment.responseSounds.get(0).getFileName();
        for (int tone : ToneUtils.toneColors) {
            assertTrue(new File(VassistantConfig.RESPONDSOUND_PATH_PREFIX + tone, fileName).length() > 0);
        }
        page.pause().stop().destroy();

        ActivityController<OneShotResponseActivity> reopened = Robolectric.buildActivity(OneShotResponseActivity.class)
            .setup();
        assertEquals(title, shownTitle(fragment(reopened), fragment(reopened).soundPreference1));
        reopened.pause().stop().destroy();
        assertTrue(thrown.toString(), thrown.isEmpty());
    }

    @Test
    public void aLatePassForTheEarlierTextLeavesConfirmOffForTheEditedText() throws Exception {
        Thread.setDefaultUncaughtExceptionHandler((thread, error) -> thrown.add(error));
        Application app = RuntimeEnvironment.getApplication();
        AgreedUser.agree(app);
        LocalCloud.start();
        LocalCloud.put("/auth/v3/generateToken", answer("{\"errorCode\":0,\"accessToken\":\"t2\",\"expireTime\":3600}"),
            MULTIPART);
        LocalCloud.put("/hivoice/v3/events#scasVeriyText",
            answer("{\"errorCode\":0,\"resultCode\":0,\"sensitiveWords\":[]}"), MULTIPART);
        ActivityController<OneShotResponseActivity> page = Robolectric.buildActivity(OneShotResponseActivity.class)
            .setup();
        OneShotResponseFragment fragment = fragment(page);
        row(fragment, fragment.createPreference).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText input = dialog.findViewById(R.id.txt_name);
        input.setText("他们来啦");
        // Before the cloud has answered, the user changes the text to Latin letters, which the page does not take.
        input.setText("abc");
        waitFor(() -> !LocalCloud.received("/hivoice/v3/events").isEmpty());
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        assertFalse(dialog.getButton(DialogInterface.BUTTON_POSITIVE).isEnabled());
        assertEquals(app.getString(R.string.response_word_support_cn),
            String.valueOf(((HwErrorTipTextLayout) dialog.findViewById(R.id.tv_rules)).getError()));
        page.pause().stop().destroy();
        assertTrue(thrown.toString(), thrown.isEmpty());
    }

    @Test
    public void cancellingBeforeTheCloudAnswersClosesTheDialogAndTheAppRunsOn() throws Exception {
        Thread.setDefaultUncaughtExceptionHandler((thread, error) -> thrown.add(error));
        Application app = RuntimeEnvironment.getApplication();
        AgreedUser.agree(app);
        LocalCloud.start();
        LocalCloud.put("/auth/v3/generateToken", answer("{\"errorCode\":0,\"accessToken\":\"t4\",\"expireTime\":3600}"),
            MULTIPART);
        LocalCloud.put("/hivoice/v3/events#scasVeriyText",
            answer("{\"errorCode\":0,\"resultCode\":0,\"sensitiveWords\":[]}"), MULTIPART);
        ActivityController<OneShotResponseActivity> page = Robolectric.buildActivity(OneShotResponseActivity.class)
            .setup();
        OneShotResponseFragment fragment = fragment(page);
        row(fragment, fragment.createPreference).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The phone's background thread is busy for a moment, so the cloud's answer is handled after the cancel.
        ShadowLooper background = shadowOf(AppExecutors.getAsyncHandler().getLooper());
        background.pause();
        ((EditText) dialog.findViewById(R.id.txt_name)).setText("你们来啦");
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        waitFor(() -> !LocalCloud.received("/hivoice/v3/events").isEmpty());
        background.unPause();
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        assertFalse(dialog.isShowing());
        assertTrue(isShown(row(fragment, fragment.createPreference)));
        page.pause().stop().destroy();
        assertTrue(thrown.toString(), thrown.isEmpty());
    }

    private static String answer(String json) {
        return "--b1\r\nContent-Type: application/json\r\n\r\n" + json + "\r\n--b1--\r\n";
    }

    private static OneShotResponseFragment fragment(ActivityController<OneShotResponseActivity> page) {
        return (OneShotResponseFragment) page.get().getSupportFragmentManager().findFragmentById(R.id.fl_container);
    }

    /** The preference's row in the page's list, brought on screen; null while it is not in the list. */
    private static View row(OneShotResponseFragment page, Preference preference) {
        RecyclerView list = page.getListView();
        int position = ((PreferenceGroupAdapter) list.getAdapter()).getPreferenceAdapterPosition(preference);
        if (position < 0) {
            return null;
        }
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    private static String shownTitle(OneShotResponseFragment page, Preference preference) {
        View row = row(page, preference);
        return isShown(row) ? ((TextView) row.findViewById(android.R.id.title)).getText().toString() : null;
    }

    private static boolean isShown(View view) {
        return view != null && view.isShown() && view.getWidth() > 0 && view.getHeight() > 0;
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        assertTrue(done.getAsBoolean());
    }

    /** The phone's speech engine: it synthesises a text to a file (some bytes) and then tells it is done. */
    @Implements(TextToSpeech.class)
    public static final class PhoneSynthesis extends ShadowTextToSpeech {
        @Implementation
        @Override
        protected int synthesizeToFile(CharSequence text, Bundle params, File file, String utteranceId)
            throws IOException {
            Files.write(file.toPath(), ("RIFF" + text).getBytes(StandardCharsets.UTF_8));
            new Handler(Looper.getMainLooper()).post(() -> {
                getUtteranceProgressListener().onStart(utteranceId);
                getUtteranceProgressListener().onDone(utteranceId);
            });
            return TextToSpeech.SUCCESS;
        }
    }
}
