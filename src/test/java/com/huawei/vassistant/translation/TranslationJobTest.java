package com.huawei.vassistant.translation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.huawei.hiassistant.platform.base.util.ShadowWhiteboxCipher;
import com.huawei.vassistant.AgreedUser;
import com.huawei.vassistant.common.history.TranslationHistoryManager;
import com.huawei.vassistant.translation.activity.TranslationActivity;
import com.huawei.vassistant.translation.activity.TranslationHistoryActivity;

import huawei.android.widget.HwToolbar;

import localserver.LocalCloud;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/**
 * Translation from its page, behind the translation SDK's key check (test keys): typed and spoken sentences go out
 * through the SDK's protocol to the loopback cloud, whose held answers come back to the page and its history.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp", shadows = ShadowWhiteboxCipher.class,
    instrumentedPackages = "com.huawei.hiassistant.platform.base.util")
public class TranslationJobTest {
    private final List<Throwable> thrown = new CopyOnWriteArrayList<>();

    private Application app;

    @Before
    public void agreedUserBehindTheKeyCheck() throws Exception {
        app = loggedIn(thrown);
    }

    /**
     * An agreed user behind the key check whose threads' throws are kept, the loopback holding the SDK's login; the
     * microphone hears a voice (a tone) in real time: 16 kHz, 16-bit mono.
     */
    public static Application loggedIn(List<Throwable> thrown) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Thread.UncaughtExceptionHandler keep = (thread, error) -> {
            thrown.add(error);
            error.printStackTrace();
        };
        Thread.setDefaultUncaughtExceptionHandler(keep);
        Looper.getMainLooper().getThread().setUncaughtExceptionHandler(keep);
        LocalCloud.start();
        AgreedUser.agree(app);
        hold("login", "{\"errorCode\":\"0\",\"accessToken\":\"t1|300000|s1\",\"voiceTranslationSupport\":true}");
        ShadowChoreographer.setPaused(true);
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            private int sample;

            @Override
            public int readInByteArray(byte[] audio, int offset, int size, boolean isBlocking) {
                try {
                    Thread.sleep(size / 32);
                } catch (InterruptedException e) {
                    return 0;
                }
                for (int i = offset; i + 1 < offset + size; i += 2) {
                    short value = (short) (8000 * Math.sin(sample++ * 2 * Math.PI * 440 / 16000));
                    audio[i] = (byte) value;
                    audio[i + 1] = (byte) (value >> 8);
                }
                return size;
            }
        });
        return app;
    }

    @After
    public void nothingThrown() {
        assertEquals("thrown: " + thrown, 0, thrown.size());
    }

    private static final String CLOUD = "/phone/v2/hivoice/";

    /** A multipart answer of the translation protocol, one JSON part. */
    public static void hold(String path, String json) {
        LocalCloud.put(CLOUD + path, "--b1\r\nContent-Type: application/json\r\n\r\n" + json + "\r\n--b1--\r\n",
            "multipart/related; boundary=b1");
    }

    /** The main looper runs frame by frame while the loopback's and the SDK's threads go on. */
    public static boolean frames(BooleanSupplier done, Duration limit) throws InterruptedException {
        for (long ms = 0; ms < limit.toMillis() && !done.getAsBoolean(); ms += 16) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            Thread.sleep(16);
        }
        return done.getAsBoolean();
    }

    /** The user taps the text line, types a sentence and confirms it with the tool bar's end icon. */
    private static void type(TranslationActivity page, String sentence) throws InterruptedException {
        page.findViewById(R.id.id_init_text).performClick();
        ((EditText) page.findViewById(R.id.et_edit)).setText(sentence);
        endIcon(page.findViewById(R.id.hwtoolbar)).performClick();
        frames(() -> sentence.equals(text(page, R.id.contentTop)), Duration.ofSeconds(5));
    }

    private static View endIcon(HwToolbar bar) {
        return ((ViewGroup) bar.getIconLayout()).getChildAt(0);
    }

    private static String text(Activity page, int half) {
        return ((TextView) page.findViewById(half).findViewById(R.id.id_text)).getText().toString();
    }

    /** Whether the half's text is on screen, laid out with a size. */
    private static boolean shown(Activity page, int half) {
        View text = page.findViewById(half).findViewById(R.id.id_text);
        return text.isShown() && text.getWidth() > 0 && text.getHeight() > 0;
    }

    private static void translated(String said, String answer) {
        hold("translate/text", "{\"errorCode\":\"0\",\"events\":[{\"payload\":{\"translateResult\":"
            + "[{\"src\":\"" + said + "\",\"dst\":\"" + answer + "\",\"srcLanguage\":\"zh\"}]}}]}");
    }

    /** Whether the view is on screen inside the page, with a size. */
    private static boolean onScreen(Activity page, int id) {
        View view = page.findViewById(id);
        Rect seen = new Rect();
        return view != null && view.isShown() && view.getGlobalVisibleRect(seen) && seen.width() > 0
            && seen.height() > 0;
    }

    /** Frames as the screen shows them: each draws the window, which moves scrolling views on. */
    private static boolean drawn(Activity page, BooleanSupplier done, Duration limit) throws InterruptedException {
        View window = page.getWindow().getDecorView();
        Canvas screen =
            new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888));
        return frames(() -> {
            window.draw(screen);
            return done.getAsBoolean();
        }, limit);
    }

    @Test
    public void onlyTheTabsTurnThePages() throws Exception {
        TranslationActivity page = Robolectric.buildActivity(TranslationActivity.class).setup().get();
        assertTrue(frames(() -> onScreen(page, R.id.id_init_text), Duration.ofSeconds(3)));
        ViewGroup tabs = page.findViewById(R.id.bottom_navigation);
        View pager = page.findViewById(R.id.view_pager);
        // a finger swipes to the left across the middle of the page
        float y = pager.getHeight() / 2f;
        float x = pager.getWidth() * 0.9f;
        pager.dispatchTouchEvent(MotionEvent.obtain(0L, 0L, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int step = 1; step <= 10; step++) {
            x -= pager.getWidth() * 0.08f;
            pager.dispatchTouchEvent(MotionEvent.obtain(0L, step * 10L, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        pager.dispatchTouchEvent(MotionEvent.obtain(0L, 110L, MotionEvent.ACTION_UP, x, y, 0));
        drawn(page, () -> false, Duration.ofSeconds(1));
        assertTrue(onScreen(page, R.id.id_init_text));
        assertFalse(onScreen(page, R.id.tv_ori));
        View translation = tabs.getChildAt(0);
        assertTrue(translation.isSelected() && translation.isShown());
        assertEquals(app.getString(R.string.content_description_trans_activity),
            ((TextView) ((ViewGroup) translation).getChildAt(1)).getText().toString());
        // a tap on the face-to-face tab opens face to face
        tabs.getChildAt(1).performClick();
        assertTrue(drawn(page, () -> onScreen(page, R.id.tv_ori) && !onScreen(page, R.id.id_init_text),
            Duration.ofSeconds(2)));
        assertTrue(tabs.getChildAt(1).isSelected() && !translation.isSelected());
    }

    @Test
    public void faceToFaceMicReleasedShowsTheThinkingBallUntilTheTranslation() throws Exception {
        TranslationActivity page = Robolectric.buildActivity(TranslationActivity.class).setup().get();
        assertTrue(frames(() -> onScreen(page, R.id.id_init_text), Duration.ofSeconds(3)));
        ((ViewGroup) page.findViewById(R.id.bottom_navigation)).getChildAt(1).performClick();
        assertTrue(drawn(page, () -> onScreen(page, R.id.tv_des), Duration.ofSeconds(2)));
        hold("translate/voice", "{\"errorCode\":\"0\"}");
        hold("translate/downstream", "{\"directives\":[{\"payload\":{\"translateResult\":"
            + "{\"src\":\"Good night\",\"dst\":\"晚安\",\"finish\":true}}}]}");
        // the upper pane's mic is held for two seconds, then released
        View pane = (View) page.findViewById(R.id.tv_des).getParent();
        View mic = pane.findViewById(R.id.recording_btn);
        View ball = pane.findViewById(R.id.voice_ball_container);
        mic.dispatchTouchEvent(MotionEvent.obtain(0L, 0L, MotionEvent.ACTION_DOWN, 10f, 10f, 0));
        frames(() -> false, Duration.ofSeconds(2));
        assertEquals(View.VISIBLE, ball.getVisibility());
        mic.dispatchTouchEvent(MotionEvent.obtain(0L, 2000L, MotionEvent.ACTION_UP, 10f, 10f, 0));
        shadowOf(Looper.getMainLooper()).idle();
        // the ball stays up, thinking, until the translation comes down; then the mic is let go
        assertEquals(View.VISIBLE, ball.getVisibility());
        assertTrue(frames(() -> ball.getVisibility() == View.GONE, Duration.ofSeconds(10)));
        assertEquals("Good night", ((TextView) page.findViewById(R.id.tv_des)).getText().toString());
        assertFalse(mic.isPressed());
        // the spoken pair is kept in history, which the other cases count from empty
        assertEquals(1, TranslationHistoryManager.getInstance().queryAllHistory().size());
        TranslationHistoryManager.getInstance().clearAllRecords();
    }

    @Test
    public void typedSentencesAreTranslatedKeptReopenedAndDeleted() throws Exception {
        TranslationActivity page = Robolectric.buildActivity(TranslationActivity.class).setup().get();
        assertTrue(frames(() -> page.findViewById(R.id.id_init_text) != null, Duration.ofSeconds(3)));
        // the language lists hold the supported languages
        int languages = app.getResources().getStringArray(R.array.array_supported_languages).length;
        assertTrue(languages > 0);
        assertEquals(languages, ((Spinner) page.findViewById(R.id.origin_language_spinner)).getCount());
        translated("你好", "Hello");
        type(page, "你好");
        assertTrue(frames(() -> "Hello".equals(text(page, R.id.contentBottom)) && shown(page, R.id.contentBottom),
            Duration.ofSeconds(5)));
        assertTrue(shown(page, R.id.contentTop));
        translated("谢谢", "Thank you");
        type(page, "谢谢");
        assertTrue(frames(() -> "Thank you".equals(text(page, R.id.contentBottom)), Duration.ofSeconds(5)));
        assertEquals(2, LocalCloud.received(CLOUD + "translate/text").size());

        // History keeps both, newest first; a row reopens the translation page with its texts.
        ActivityController<TranslationHistoryActivity> history =
            Robolectric.buildActivity(TranslationHistoryActivity.class).setup();
        ListView rows = history.get().findViewById(R.id.lv_translatehistory);
        assertEquals(2, rows.getAdapter().getCount());
        View first = rows.getAdapter().getView(1, null, rows);
        assertEquals("Hello", ((TextView) first.findViewById(R.id.tv_translatehistory_english)).getText().toString());
        first.performClick();
        Intent reopen = shadowOf(app).getNextStartedActivity();
        TranslationActivity reopened = Robolectric.buildActivity(TranslationActivity.class, reopen).setup().get();
        frames(() -> false, Duration.ofMillis(500));
        assertEquals("你好", text(reopened, R.id.contentTop));
        assertEquals("Hello", text(reopened, R.id.contentBottom));
        // A spoken sentence: the mic held for two seconds streams the speech, whose translation comes down once
        // the upload has ended.
        hold("translate/voice", "{\"errorCode\":\"0\"}");
        hold("translate/downstream", "{\"directives\":[{\"payload\":{\"translateResult\":"
            + "{\"src\":\"再见\",\"dst\":\"Goodbye\",\"finish\":true}}}]}");
        View mic = reopened.findViewById(R.id.recording_btn);
        mic.dispatchTouchEvent(MotionEvent.obtain(0L, 0L, MotionEvent.ACTION_DOWN, 10f, 10f, 0));
        frames(() -> false, Duration.ofSeconds(2));
        mic.dispatchTouchEvent(MotionEvent.obtain(0L, 2000L, MotionEvent.ACTION_UP, 10f, 10f, 0));
        assertTrue(frames(() -> "Goodbye".equals(text(reopened, R.id.contentBottom))
            && shown(reopened, R.id.contentBottom), Duration.ofSeconds(10)));
        assertTrue(shown(reopened, R.id.contentTop));
        assertEquals("再见", text(reopened, R.id.contentTop));
        assertTrue(LocalCloud.received(CLOUD + "translate/voice").get(0).contains("name=\"audio\""));

        // One row is deleted, then (the tool bar's delete icon, confirmed) all.
        history = Robolectric.buildActivity(TranslationHistoryActivity.class).setup();
        rows = history.get().findViewById(R.id.lv_translatehistory);
        assertEquals(3, rows.getAdapter().getCount());
        View deleteAll = endIcon(history.get().findViewById(R.id.hwtoolbar));
        assertEquals(View.VISIBLE, deleteAll.getVisibility());
        rows.getAdapter().getView(0, null, rows).findViewById(R.id.iv_translatehistory_delete).performClick();
        assertEquals(2, rows.getAdapter().getCount());
        assertEquals(2, TranslationHistoryManager.getInstance().queryAllHistory().size());
        deleteAll.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(frames(() -> TranslationHistoryManager.getInstance().queryAllHistory().isEmpty(),
            Duration.ofSeconds(2)));
        assertEquals(View.VISIBLE, history.get().findViewById(R.id.rl_no_history).getVisibility());
    }
}
