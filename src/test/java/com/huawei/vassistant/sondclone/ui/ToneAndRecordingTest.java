package com.huawei.vassistant.sondclone.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.huawei.vassistant.AgreedUser;
import com.huawei.vassistant.phonebase.VaHotStart;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.sondclone.R;
import com.huawei.vassistant.sondclone.logic.sdk.SoundCloneSdkManager;
import com.huawei.vassistant.sondclone.ui.widget.CustomSoundViewPager;
import com.huawei.vassistant.xiaoyiapp.ui.activity.AgentSoundActivity;
import com.huawei.vassistant.xiaoyiapp.ui.fragment.AgentSoundFragment;

import localserver.LocalCloud;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAudioRecord;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Base64;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ToneAndRecordingTest {
    private static final String CORPUS = "{\"baseCorpusGroup\":[{\"groupName\":\"Story\","
        + "\"groupDescription\":\"A short one\","
        + "\"corpusData\":[{\"index\":0,\"text\":\"Once upon a time.\"},{\"index\":1,\"text\":\"The end.\"}]}],"
        + "\"enhancedCorpus\":[]}";

    /** How loud the user speaks into the phone's microphone (16-bit amplitude of a 440 Hz tone). */
    private static volatile int loudness;

    /** The voice-clone SDK starts afresh in this test's app (an earlier test's keeps its thread and server address). */
    @Before
    public void setUp() {
        SoundCloneSdkManager.getInstance().release();
    }

    @Test
    public void toneCardsShowAndTheChosenToneIsKept() throws Exception {
        AgreedUser.agree(RuntimeEnvironment.getApplication());
        ToneSelectPreferenceActivity page = Robolectric.buildActivity(ToneSelectPreferenceActivity.class).setup().get();
        RecyclerView cards = (RecyclerView) ((ViewPager2) page.findViewById(R.id.vp_default_tone)).getChildAt(0);
        settle(() -> cards.getAdapter().getItemCount() == 4);
        cards.findViewHolderForAdapterPosition(1).itemView.performClick();
        page.finish();

        ToneSelectPreferenceActivity again =
            Robolectric.buildActivity(ToneSelectPreferenceActivity.class).setup().get();
        RecyclerView shown = (RecyclerView) ((ViewPager2) again.findViewById(R.id.vp_default_tone)).getChildAt(0);
        settle(() -> shown.findViewHolderForAdapterPosition(1) != null);
        assertEquals(View.VISIBLE,
            shown.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.cb).getVisibility());
        assertEquals(View.GONE,
            shown.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.cb).getVisibility());
        // Back to the first voice (the app's stores outlive this test).
        shown.findViewHolderForAdapterPosition(0).itemView.performClick();
    }

    @Test
    public void recordingGoesThroughItsStepsToTheSubmittedVoice() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AgreedUser.agree(app);
        shadowOf(AccountManager.get(app)).addAccount(new Account("user", "com.huawei.hwid"));
        // The voice-clone server on the loopback, at the address the app reaches it by, holds a corpus.
        String server = IaUtils.getTrsAddress2(app).replaceAll("/+$", "");
        cloud("PUT", server + "/hivoice/v3/tts/corpus", CORPUS);
        ShadowAudioRecord.setSourceProvider(record -> new Microphone());
        loudness = 0;

        // The app runs on the phone already: its hot start has joined the voice-clone controller to the bus.
        VaHotStart.initSoundClone();
        settleFor(1000);
        BeforeRecordSoundActivity before = Robolectric.buildActivity(BeforeRecordSoundActivity.class).setup().get();
        settle(() -> before.storyItems.size() == 1);
        before.findViewById(R.id.start_record).performClick();
        StartRecordSoundActivity recording = (StartRecordSoundActivity) next(app);

        // The noise check listens to the quiet room, then the record button comes.
        View record = recording.findViewById(R.id.voice_action_btn);
        settle(record::isEnabled);
        loudness = 8000;
        read(record);
        settle(() -> recording.hasRecordIndex == 0);
        ((CustomSoundViewPager) recording.findViewById(R.id.sound_clone_pager)).setCurrentItem(1);
        read(record);
        settle(() -> recording.hasRecordIndex == 1);
        recording.findViewById(R.id.right_fl).performClick();
        FinishRecordSoundPreferenceActivity finish = (FinishRecordSoundPreferenceActivity) next(app);
        settleFor(500);
        // The user picks the third of the default avatars; the finish page's header shows it, the server gets it.
        tap(finish.findViewById(R.id.sound_fl));
        settleFor(100);
        View defaults = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.select_the_default_avatar_layout);
        tap(defaults);
        FinishRecordSelectProfilePictureActivity avatars = (FinishRecordSelectProfilePictureActivity) next(app);
        tap(avatars.findViewById(R.id.select_image3));
        tap(avatars.findViewById(R.id.submit_btn));
        shadowOf(finish).receiveResult(avatars.getIntent(), shadowOf(avatars).getResultCode(),
            shadowOf(avatars).getResultIntent());
        finish.findViewById(R.id.submit_btn).performClick();
        // The voice is submitted: the page says so once the server has queued it for training.
        settle(() -> ShadowAlertDialog.getLatestAlertDialog() != null && app.getString(R.string.submit_success_title)
            .equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
        int chosen = centre(BitmapFactory.decodeResource(app.getResources(), R.drawable.img_hivoice_avatar3));
        View header = finish.findViewById(R.id.avatar_iv);
        assertTrue(header.isShown() && header.getWidth() > 0 && header.getHeight() > 0);
        assertEquals(chosen, centre(((BitmapDrawable) ((ImageView) header).getDrawable()).getBitmap()));
        JSONArray models = new JSONObject(cloud("POST", server + "/hivoice/v3/tts",
            "{\"messageName\":\"trainModelQueryV2\"}")).getJSONArray("models");
        JSONObject voice = models.getJSONObject(models.length() - 1);
        assertEquals(1, voice.getInt("taskState"));
        assertEquals(2, voice.getInt("finishedCount"));
        assertEquals(2, voice.getInt("totalCount"));
        String avatar = voice.getJSONObject("avatarInfo").getString("avatarUrl");
        byte[] png = Base64.getDecoder().decode(avatar.substring(avatar.indexOf(',') + 1));
        assertEquals(chosen, centre(BitmapFactory.decodeByteArray(png, 0, png.length)));

        // The tone page lists the new voice by its name, in training.
        String name = voice.getString("modelName");
        ToneSelectPreferenceActivity tones = Robolectric.buildActivity(ToneSelectPreferenceActivity.class).setup().get();
        settle(() -> shown(tones.findViewById(R.id.rv_custom), name));

        // Once the server has trained it, the user chooses it, and the choice is kept.
        voice.put("taskState", 2);
        String trained = new JSONObject().put("resultCode", 0).put("models", new JSONArray().put(voice)).toString();
        LocalCloud.put("/hivoice/v3/tts#trainModelQuery", trained, "application/json");
        LocalCloud.put("/hivoice/v3/tts#trainModelQueryV2", trained, "application/json");
        tones.finish();
        ToneSelectPreferenceActivity choosing =
            Robolectric.buildActivity(ToneSelectPreferenceActivity.class).setup().get();
        RecyclerView custom = choosing.findViewById(R.id.rv_custom);
        settle(() -> shown(custom, name) && custom.findViewHolderForAdapterPosition(0) != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        custom.findViewHolderForAdapterPosition(0).itemView.performClick();
        choosing.finish();
        ToneSelectPreferenceActivity again = Robolectric.buildActivity(ToneSelectPreferenceActivity.class).setup().get();
        RecyclerView kept = again.findViewById(R.id.rv_custom);
        settle(() -> kept.findViewHolderForAdapterPosition(0) != null
            && kept.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.cb).isShown());
    }

    @Test
    public void theCreatedVoiceIsListedOnTheAgentSoundPageAndItsChoiceKept() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AgreedUser.agree(app);
        // The server holds the assistant's voices; the user has no voice of their own yet.
        LocalCloud.put("/hivoice/v3/voices#queryVoiceList", "{\"errorCode\":0,\"data\":[{\"person\":0,"
            + "\"name\":\"Yoyo\",\"displayName\":\"Yoyo\",\"label\":\"小艺音色\"}]}", "application/json");
        LocalCloud.put("/hivoice/v3/tts#trainModelQuery", "{\"resultCode\":0,\"models\":[]}", "application/json");
        LocalCloud.put("/hivoice/v3/tts#trainModelQueryV2", "{\"resultCode\":0,\"models\":[]}", "application/json");
        VaHotStart.initSoundClone();
        settleFor(1000);

        // Settings' "Voice tone" opens the page, which asks for the voices; the user closes it.
        ActivityController<AgentSoundActivity> early =
            Robolectric.buildActivity(AgentSoundActivity.class, voiceTone(app)).setup();
        settle(() -> early.get().myQueryCount == 2);
        early.pause().stop().destroy();

        // Then the user's voice is trained, with its avatar; the page opened again lists it.
        String trained = "{\"resultCode\":0,\"models\":[{\"modelId\":\"900001\",\"taskId\":\"t1\","
            + "\"modelName\":\"My voice\",\"taskState\":2,\"createTime\":1765000000000,\"avatarInfo\":"
            + "{\"avatarId\":\"a1\",\"avatarUrl\":\"data:image/png;base64,iVBORw0KGgoAAAANSUhEUgAAAAgAAAAICAIAAABLbSnc"
            + "AAAAEUlEQVR4nGO4YGCAFTEMLQkA2ntMAeuWKpoAAAAASUVORK5CYII=\"},\"wakeupAudios\":[]}]}";
        LocalCloud.put("/hivoice/v3/tts#trainModelQuery", trained, "application/json");
        LocalCloud.put("/hivoice/v3/tts#trainModelQueryV2", trained, "application/json");
        // The user taps the created voice's row.
        AgentSoundActivity page = Robolectric.buildActivity(AgentSoundActivity.class, voiceTone(app)).setup().get();
        View pager = page.findViewById(com.huawei.vassistant.xiaoyiapp.R.id.agent_sound_view_pager);
        settle(() -> shown(pager, "My voice"));
        RecyclerView list = ((AgentSoundFragment) page.tabFragments.get(0)).recyclerView;
        View row = list.getChildAt(1);
        assertTrue(shown(row, "My voice") && row.isEnabled());
        View avatar = row.findViewById(com.huawei.vassistant.xiaoyiapp.R.id.agent_sound_avatar);
        assertTrue(avatar.isShown() && avatar.getWidth() > 0 && avatar.getHeight() > 0);
        row.performClick();
        page.finish();

        // Reopened, the created voice comes first, marked as chosen.
        AgentSoundActivity again = Robolectric.buildActivity(AgentSoundActivity.class, voiceTone(app)).setup().get();
        settle(() -> again.tabFragments.size() > 0 && ((AgentSoundFragment) again.tabFragments.get(0))
            .recyclerView != null && ((AgentSoundFragment) again.tabFragments.get(0)).recyclerView.getChildCount() > 0);
        View first = ((AgentSoundFragment) again.tabFragments.get(0)).recyclerView.getChildAt(0);
        settle(() -> shown(first, "My voice")
            && first.findViewById(com.huawei.vassistant.xiaoyiapp.R.id.agent_select_img).isShown());
    }

    private static Intent voiceTone(Application app) {
        return new Intent("android.intent.action.VIEW").setClass(app, AgentSoundActivity.class)
            .putExtra("from", "xiaoyi").putExtra("agentId", "1");
    }

    /** Whether the list shows the text, laid out with a size. */
    private static boolean shown(View list, String text) {
        ArrayList<View> found = new ArrayList<>();
        list.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return found.stream().anyMatch(view -> view.isShown() && view.getWidth() > 0 && view.getHeight() > 0);
    }

    private static void tap(View view) {
        assertTrue(view.isShown() && view.isEnabled() && view.getWidth() > 0 && view.getHeight() > 0);
        view.performClick();
    }

    private static int centre(Bitmap bitmap) {
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    private static String cloud(String method, String url, String body) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestMethod(method);
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** Holds the record button for a second and a half while the user reads, then lets it go. */
    private static void read(View record) throws InterruptedException {
        long down = SystemClock.uptimeMillis();
        record.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, 10, 0));
        settleFor(1500);
        record.dispatchTouchEvent(
            MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 10, 10, 0));
    }

    /** The page the last one opened, once the server has answered what it waits for. */
    private static Activity next(Application app) throws Exception {
        settle(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent intent = shadowOf(app).getNextStartedActivity();
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type =
            (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static void settle(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            settleFor(100);
        }
        assertTrue(done.getAsBoolean());
    }

    /** The main looper and the app's audio, bus and network threads run on for about the given time. */
    private static void settleFor(long millis) throws InterruptedException {
        for (long waited = 0; waited < millis; waited += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
    }

    /** The phone's microphone: 16 kHz 16-bit mono, delivered in real time. */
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
