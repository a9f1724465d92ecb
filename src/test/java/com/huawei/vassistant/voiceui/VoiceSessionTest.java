package com.huawei.vassistant.voiceui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.speech.tts.TextToSpeech;
import android.telecom.TelecomManager;
import android.text.Editable;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.huawei.hiassistant.platform.base.util.ShadowWhiteboxCipher;
import com.huawei.hivoice.ISettingsService;
import com.huawei.hivoice.ISettingsServiceCallback;
import com.huawei.vassistant.AgreedUser;
import com.huawei.vassistant.R;
import com.huawei.vassistant.platform.ui.mainui.fragment.content.AsrForegroundSpan;
import com.huawei.vassistant.service.util.PackageNameConst;
import com.huawei.vassistant.ui.main.VAssistantActivity;
import com.huawei.vassistant.voiceui.mainui.floatmic.BaseFloatWindowManager;
import com.huawei.vassistant.voiceui.mainui.view.IassistantMicManager;

import localserver.LocalCloud;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

/**
 * The voice session from the launcher, behind the speech SDK's key check (test keys): what the user says or
 * types goes out through the recognizer's protocol to the loopback cloud, whose held answer comes back through
 * the app's parsers: the window shows it and the app's directive code carries out its directive.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowWhiteboxCipher.class, VoiceSessionTest.SlowSpeech.class},
    instrumentedPackages = "com.huawei.hiassistant.platform.base.util")
public class VoiceSessionTest {
    private static final String EVENTS = "/hivoice/v3/events";

    private final List<Throwable> thrown = new CopyOnWriteArrayList<>();

    private final List<String> set = new CopyOnWriteArrayList<>();

    private final List<String> shown = new CopyOnWriteArrayList<>();

    private Application app;

    /** A multipart answer of the recognizer's protocol: each part "name|json". */
    private static void hold(String key, String... parts) {
        StringBuilder body = new StringBuilder();
        for (String part : parts) {
            String[] named = part.split("\\|", 2);
            body.append("--b1\r\nContent-Type: application/json\r\nContent-Disposition: form-data; name=\"")
                .append(named[0]).append("\"\r\n\r\n").append(named[1]).append("\r\n");
        }
        LocalCloud.put(key, body + "--b1--\r\n", "multipart/form-data; boundary=b1");
    }

    private static String directive(String namespace, String name, String payload) {
        return "{\"header\":{\"namespace\":\"" + namespace + "\",\"name\":\"" + name + "\"},\"payload\":"
            + payload + "}";
    }

    private static String dialogResult(String... directives) {
        return "dm|{\"errorCode\":0,\"session\":{\"messageName\":\"dialogResult\"},\"directives\":["
            + String.join(",", directives) + "]}";
    }

    @Before
    public void agreedUserBehindTheKeyCheck() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Thread.UncaughtExceptionHandler keep = (thread, error) -> {
            thrown.add(error);
            error.printStackTrace();
        };
        Thread.setDefaultUncaughtExceptionHandler(keep);
        Looper.getMainLooper().getThread().setUncaughtExceptionHandler(keep);
        LocalCloud.start();
        hold("/auth/v3/generateToken", "token|{\"errorCode\":0,\"accessToken\":\"t1\",\"expireTime\":3600}");
        // What a server holding nothing answers (the loopback keeps what earlier tests held).
        LocalCloud.put(EVENTS + "#speechRecognize", "{}", "application/json");
        LocalCloud.put(EVENTS + "#textRecognize", "{}", "application/json");
        hold(EVENTS + "#updateEvent", "dm|{\"errorCode\":0,\"session\":{\"messageName\":\"updateVoiceEvent\"}}");
        AgreedUser.agree(app);
        // The phone's home screen is in front when the launcher's voice window opens.
        ActivityManager.RunningTaskInfo home = new ActivityManager.RunningTaskInfo();
        home.topActivity = new ComponentName("com.huawei.android.launcher", "com.huawei.android.launcher.Launcher");
        shadowOf(app.getSystemService(ActivityManager.class)).setTasks(List.of(home));
        // The voice ball animates without end: frames come with the looper's clock, not ahead of it.
        ShadowChoreographer.setPaused(true);
    }

    /** The launcher opens the voice window, which starts listening; what the window's answer line is set to is kept. */
    private void launch() throws InterruptedException {
        Robolectric.buildActivity(VAssistantActivity.class).create();
        runUntil(() -> BaseFloatWindowManager.getInstance().getFloatWindowView() != null, Duration.ofSeconds(5));
        TextView asr = window().findViewById(R.id.asr_tv);
        asr.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence text, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence text, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable text) {
                if (text.length() > 0) {
                    set.add(text.toString());
                }
            }
        });
    }

    @After
    public void nothingThrown() {
        assertEquals("thrown: " + thrown, 0, thrown.size());
    }

    /** The voice window (FloatWindowView), as the app's window manager holds it. */
    private static View window() {
        View window = BaseFloatWindowManager.getInstance().getFloatWindowView();
        if (window == null) {
            throw new AssertionError("no voice window");
        }
        return window;
    }

    /** Lets the looper run frame by frame for a while, as the phone's clock and the loopback's threads go on. */
    private void run(Duration time) throws InterruptedException {
        frames(() -> false, time);
    }

    /**
     * Frame by frame: the looper runs what is due, then the window's layout pass tells its listeners; a text the
     * window's answer line holds while it is shown with a size its parents do not clip away is one the user sees.
     */
    private boolean frames(BooleanSupplier done, Duration limit) throws InterruptedException {
        for (long ms = 0; ms < limit.toMillis() && !done.getAsBoolean(); ms += 16) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            View window = BaseFloatWindowManager.getInstance().getFloatWindowView();
            if (window != null) {
                window.getViewTreeObserver().dispatchOnGlobalLayout();
                TextView asr = window.findViewById(R.id.asr_tv);
                String text = asr.getText().toString();
                if (asr.isShown() && asr.getGlobalVisibleRect(new Rect()) && !text.isEmpty()
                    && (shown.isEmpty() || !shown.get(shown.size() - 1).equals(text))) {
                    shown.add(text);
                }
            }
            Thread.sleep(16);
        }
        return done.getAsBoolean();
    }

    private void runUntil(BooleanSupplier done, Duration limit) throws InterruptedException {
        assertTrue("not reached in " + limit, frames(done, limit));
    }

    /** The clock app's voice service: it keeps the alarms it is asked to add and answers as the app reads it. */
    private static final class Clock extends ISettingsService.Stub {
        final List<String> requests = new CopyOnWriteArrayList<>();

        private ISettingsServiceCallback callback;

        @Override
        public void handleEvent(Intent event) throws RemoteException {
            String request = event.getStringExtra("recognition_result");
            requests.add(request);
            boolean add = request.contains("\"command\":\"alarm.add\"");
            Bundle result = new Bundle();
            result.putString("alarm_result", "{\"command\":\"" + (add ? "alarm.add" : "alarm.query")
                + "\",\"resultCode\":2,\"alarmItems\":[" + (add ? "{\"alarmId\":1,\"alarmTime\":\"07:30:00\","
                + "\"alarmState\":1}" : "") + "]}");
            callback.onResult(result);
        }

        @Override
        public void registerCallback(ISettingsServiceCallback clockCallback) {
            callback = clockCallback;
        }

        @Override
        public void unregisterCallback(ISettingsServiceCallback clockCallback) {
            callback = null;
        }
    }

    /** At the end of the turn the window is idle and its timer closes it. */
    private void closesAtIdle() throws InterruptedException {
        runUntil(() -> BaseFloatWindowManager.getInstance().getFloatWindowView() == null, Duration.ofSeconds(10));
    }

    /** The user talks on (a few frames at a time) until the window shows the text. */
    private void talkUntilShown(AtomicInteger frames, String text) throws InterruptedException {
        talkUntil(frames, () -> shown.contains(text));
    }

    /**
     * The user's speech goes by the looper's clock, as the window's animations and timers do: 4 frames (80 ms of
     * speech) each 80 ms of it, however slowly a loaded machine runs the frames, so that what the cloud hears and
     * answers keeps pace with what the window shows.
     */
    private void talkUntil(AtomicInteger frames, BooleanSupplier done) throws InterruptedException {
        long[] next = {SystemClock.uptimeMillis()};
        runUntil(() -> {
            if (SystemClock.uptimeMillis() >= next[0]) {
                next[0] += 80;
                frames.set(4);
            }
            return done.getAsBoolean();
        }, Duration.ofSeconds(5));
        frames.set(0);
    }

    /**
     * The user speaks frame by frame (20 ms of a tone each), as many as the test lets through; the recorder hears
     * silence in between, which the SDK does not send.
     */
    private static AtomicInteger userSpeaks() {
        AtomicInteger frames = new AtomicInteger();
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            private int sample;

            @Override
            public int readInByteArray(byte[] audio, int offset, int size, boolean isBlocking) {
                try {
                    Thread.sleep(size / 32);
                } catch (InterruptedException e) {
                    return 0;
                }
                boolean speaking = frames.getAndDecrement() > 0;
                for (int i = offset; i + 1 < offset + size; i += 2) {
                    short value = speaking ? (short) (8000 * Math.sin(sample++ * 2 * Math.PI * 440 / 16000)) : 0;
                    audio[i] = (byte) value;
                    audio[i + 1] = (byte) (value >> 8);
                }
                return size;
            }
        });
        return frames;
    }

    private void type(String sentence) throws InterruptedException {
        EditText edit = window().findViewById(R.id.va_fullscreen_txt_input);
        edit.setText(sentence);
        window().findViewById(R.id.btn_send).performClick();
        run(Duration.ofMillis(500));
    }

    private static long sent(String what) {
        return LocalCloud.received(EVENTS).stream().filter(body -> body.contains(what)).count();
    }

    @Test
    public void spokenRequestSetsTheAlarmTheAnswerNames() throws Exception {
        hold(EVENTS + "#speechRecognize",
            "asr|{\"session\":{\"messageName\":\"asrResult\"},\"directives\":["
                + directive("UserInteraction", "DisplayASR", "{\"text\":\"Set an alarm\",\"isFinish\":false}") + "]}",
            "asr|{\"session\":{\"messageName\":\"asrResult\"},\"directives\":["
                + directive("UserInteraction", "DisplayASR", "{\"text\":\"Set an alarm for 7:30\",\"isFinish\":true}")
                + "]}",
            "asr|{\"session\":{\"messageName\":\"asrResult\"},\"directives\":["
                + directive("SpeechRecognizer", "StopCapture", "{}") + "]}",
            dialogResult(directive("UserInteraction", "DisplayText", "{\"text\":\"Alarm set for 7:30\"}"),
                directive("UserInteraction", "Speak", "{\"text\":\"Right away\"}"),
                directive("Reminder", "AlarmCreate",
                    "{\"responseTextProvider\":\"APP\",\"timeParams\":[{\"time\":\"T07:30:00\"}]}")));
        SlowSpeech.SPOKEN.clear();
        AtomicInteger frames = userSpeaks();
        Clock clock = new Clock();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent("com.huawei.deskclock.VOICEASSIST")
            .setPackage(PackageNameConst.deskClockPackage), new ComponentName(PackageNameConst.deskClockPackage,
            "VoiceAssistService"), clock);
        launch();
        run(Duration.ofMillis(500));

        // The user talks on until the window shows the words heard, then until it answers.
        talkUntilShown(frames, "Set an alarm for 7:30");
        talkUntilShown(frames, "Alarm set for 7:30");
        runUntil(() -> clock.requests.stream().anyMatch(request -> request.contains("\"command\":\"alarm.add\"")
            && request.contains("\"time\":\"T07:30:00\"")), Duration.ofSeconds(5));
        assertTrue(sent("\"messageName\":\"startRecognize\"") == 1 && sent("\"audio\"") == 1);

        // The clock's own reply (the cloud leaves it to the app), cutting the cloud's "Right away" short, is on
        // screen while it is spoken; then the ball idles.
        runUntil(() -> SlowSpeech.SPOKEN.size() > 1, Duration.ofSeconds(5));
        String reply = SlowSpeech.SPOKEN.get(1);
        run(Duration.ofMillis(700));
        TextView line = window().findViewById(R.id.asr_tv);
        Rect seen = new Rect();
        assertTrue(line.isShown() && line.getGlobalVisibleRect(seen) && seen.width() > 0 && seen.height() > 0);
        assertEquals(reply, line.getText().toString());
        assertTrue(IassistantMicManager.getInstance().getMicState() != 1);
        runUntil(() -> IassistantMicManager.getInstance().getMicState() == 1, Duration.ofMillis(70L * reply.length()));
        closesAtIdle();
    }

    /** The phone's speech engine: it starts speaking at once and takes 70 ms a letter, what it is given in turn. */
    @Implements(TextToSpeech.class)
    public static final class SlowSpeech extends ShadowTextToSpeech {
        static final List<String> SPOKEN = new CopyOnWriteArrayList<>();

        static final List<String> DONE = new CopyOnWriteArrayList<>();

        private final Handler speaking = new Handler(Looper.getMainLooper());

        private long spokenAt;

        @Implementation
        @Override
        protected int speak(CharSequence text, int queueMode, Bundle params, String utteranceId) {
            SPOKEN.add(text.toString());
            getUtteranceProgressListener().onStart(utteranceId);
            spokenAt = Math.max(spokenAt, SystemClock.uptimeMillis()) + 70L * text.length();
            speaking.postAtTime(() -> {
                DONE.add(text.toString());
                getUtteranceProgressListener().onDone(utteranceId);
            }, spokenAt);
            return TextToSpeech.SUCCESS;
        }

        /** Stopped, the engine falls silent: what it was given is not spoken on. */
        @Implementation
        @Override
        protected int stop() {
            speaking.removeCallbacksAndMessages(null);
            spokenAt = 0;
            return TextToSpeech.SUCCESS;
        }
    }

    @Test
    public void spokenAnswerStaysShownWhileItIsSpokenThenTheBallIdles() throws Exception {
        String answer = "Lake Baikal is 1642 metres deep";
        hold(EVENTS + "#speechRecognize",
            "asr|{\"session\":{\"messageName\":\"asrResult\"},\"directives\":["
                + directive("UserInteraction", "DisplayASR", "{\"text\":\"How deep is Lake Baikal\",\"isFinish\":true}")
                + "]}",
            "asr|{\"session\":{\"messageName\":\"asrResult\"},\"directives\":["
                + directive("SpeechRecognizer", "StopCapture", "{}") + "]}",
            dialogResult(directive("UserInteraction", "DisplayText", "{\"text\":\"" + answer + "\"}"),
                directive("UserInteraction", "Speak", "{\"text\":\"" + answer + "\"}")));
        SlowSpeech.SPOKEN.clear();
        AtomicInteger frames = userSpeaks();
        launch();
        run(Duration.ofMillis(500));
        // The user talks on until the window's answer is handed to the speech engine.
        talkUntil(frames, () -> SlowSpeech.SPOKEN.contains(answer));

        // A second into the answer's 2.2 s of speech, its faded-in line is shown in full and the ball is not idle.
        run(Duration.ofSeconds(1));
        TextView line = window().findViewById(R.id.asr_tv);
        assertEquals(answer, line.getText().toString());
        Rect seen = new Rect();
        assertTrue(line.isShown() && line.getGlobalVisibleRect(seen) && seen.width() > 0 && seen.height() > 0);
        AsrForegroundSpan[] spans = ((Spanned) line.getText()).getSpans(0, answer.length(), AsrForegroundSpan.class);
        assertTrue(spans.length > 0 && Arrays.stream(spans).allMatch(span -> span.getAlpha() == 255));
        assertTrue(IassistantMicManager.getInstance().getMicState() != 1);

        // Once spoken, the turn ends: the ball is idle and the line cleared, until the window's timer closes it.
        runUntil(() -> IassistantMicManager.getInstance().getMicState() == 1, Duration.ofSeconds(3));
        assertTrue(!line.isShown() || line.getText().length() == 0);
        closesAtIdle();
    }

    @Test
    public void tappingTheSpeakingBallSilencesTheAnswer() throws Exception {
        String answer = "Lake Baikal is 1642 metres deep";
        hold(EVENTS + "#speechRecognize",
            "asr|{\"session\":{\"messageName\":\"asrResult\"},\"directives\":["
                + directive("UserInteraction", "DisplayASR", "{\"text\":\"How deep is Lake Baikal\",\"isFinish\":true}")
                + "]}",
            "asr|{\"session\":{\"messageName\":\"asrResult\"},\"directives\":["
                + directive("SpeechRecognizer", "StopCapture", "{}") + "]}",
            dialogResult(directive("UserInteraction", "DisplayText", "{\"text\":\"" + answer + "\"}"),
                directive("UserInteraction", "Speak", "{\"text\":\"" + answer + "\"}")));
        SlowSpeech.SPOKEN.clear();
        SlowSpeech.DONE.clear();
        AtomicInteger frames = userSpeaks();
        launch();
        run(Duration.ofMillis(500));
        talkUntil(frames, () -> SlowSpeech.SPOKEN.contains(answer));
        run(Duration.ofMillis(500));

        // Half a second into the answer's 2.2 s of speech the user taps the shown, enabled ball.
        View ball = window().findViewById(R.id.iv_float_ball_warp);
        Rect seen = new Rect();
        assertTrue(ball.isShown() && ball.isEnabled() && ball.getGlobalVisibleRect(seen) && seen.width() > 0);
        int[] at = new int[2];
        ball.getLocationOnScreen(at);
        float x = at[0] + ball.getWidth() / 2f;
        float y = at[1] + ball.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        window().dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        window().dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, x, y, 0));

        // The speech engine falls silent: the answer is not spoken to its end, and the ball listens again.
        run(Duration.ofSeconds(3));
        assertTrue("spoken on: " + SlowSpeech.DONE, !SlowSpeech.DONE.contains(answer));
        int state = IassistantMicManager.getInstance().getMicState();
        assertTrue("ball state " + state, state == 2 || state == 3 || state == 100 || state == 101);
    }

    @Test
    public void streamedAnswerStaysShownUntilItsLastChunkIsSpoken() throws Exception {
        String answer = "Lake Baikal is 1642 metres deep";
        hold(EVENTS + "#speechRecognize",
            "asr|{\"session\":{\"messageName\":\"asrResult\"},\"directives\":["
                + directive("UserInteraction", "DisplayASR", "{\"text\":\"How deep is Lake Baikal\",\"isFinish\":true}")
                + "]}",
            "asr|{\"session\":{\"messageName\":\"asrResult\"},\"directives\":["
                + directive("SpeechRecognizer", "StopCapture", "{}") + "]}",
            dialogResult(directive("UserInteraction", "DisplayText", "{\"text\":\"" + answer + "\"}"),
                directive("UserInteraction", "StreamingSpeak", "{\"text\":\"Lake Baikal \",\"status\":\"START\"}"),
                directive("UserInteraction", "StreamingSpeak", "{\"text\":\"is 1642 \",\"status\":\"PARTIAL\"}"),
                directive("UserInteraction", "StreamingSpeak", "{\"text\":\"metres deep\",\"status\":\"FINAL\"}")));
        SlowSpeech.SPOKEN.clear();
        AtomicInteger frames = userSpeaks();
        launch();
        run(Duration.ofMillis(500));
        // The user talks on until the answer's last chunk is handed to the speech engine.
        talkUntil(frames, () -> SlowSpeech.SPOKEN.contains("metres deep"));

        // Past the first chunk's 0.8 s, within the stream's 2.2 s: the answer is shown and the ball is not idle.
        run(Duration.ofMillis(1500));
        TextView line = window().findViewById(R.id.asr_tv);
        Rect seen = new Rect();
        assertTrue(shown.contains(answer) && line.isShown() && line.getGlobalVisibleRect(seen) && seen.height() > 0);
        assertEquals(answer, line.getText().toString());
        assertTrue(IassistantMicManager.getInstance().getMicState() != 1);
        runUntil(() -> IassistantMicManager.getInstance().getMicState() == 1, Duration.ofSeconds(3));
        closesAtIdle();
    }

    @Test
    public void streamedAnswerAfterTheCloudsOwnWordsStaysShownUntilItsLastChunkIsSpoken() throws Exception {
        String answer = "Lake Baikal is 1642 metres deep";
        hold(EVENTS + "#speechRecognize",
            "asr|{\"session\":{\"messageName\":\"asrResult\"},\"directives\":["
                + directive("UserInteraction", "DisplayASR", "{\"text\":\"How deep is Lake Baikal\",\"isFinish\":true}")
                + "]}",
            "asr|{\"session\":{\"messageName\":\"asrResult\"},\"directives\":["
                + directive("SpeechRecognizer", "StopCapture", "{}") + "]}",
            dialogResult(directive("UserInteraction", "DisplayText", "{\"text\":\"" + answer + "\"}"),
                directive("UserInteraction", "Speak", "{\"text\":\"Good question\"}"),
                directive("UserInteraction", "StreamingSpeak", "{\"text\":\"Lake Baikal \",\"status\":\"START\"}"),
                directive("UserInteraction", "StreamingSpeak", "{\"text\":\"is 1642 \",\"status\":\"PARTIAL\"}"),
                directive("UserInteraction", "StreamingSpeak", "{\"text\":\"metres deep\",\"status\":\"FINAL\"}")));
        SlowSpeech.SPOKEN.clear();
        AtomicInteger frames = userSpeaks();
        launch();
        run(Duration.ofMillis(500));
        // The user talks on until the answer's last chunk is handed to the speech engine.
        talkUntil(frames, () -> SlowSpeech.SPOKEN.contains("metres deep"));

        // The stream's start cut "Good question" short; within the stream's 2.2 s the answer is shown and the ball
        // is not idle, then the turn ends with the stream.
        run(Duration.ofMillis(1500));
        TextView line = window().findViewById(R.id.asr_tv);
        Rect seen = new Rect();
        assertTrue(SlowSpeech.SPOKEN.contains("Good question"));
        assertTrue(line.isShown() && line.getGlobalVisibleRect(seen) && seen.width() > 0 && seen.height() > 0);
        assertEquals(answer, line.getText().toString());
        assertTrue(IassistantMicManager.getInstance().getMicState() != 1);
        runUntil(() -> IassistantMicManager.getInstance().getMicState() == 1, Duration.ofSeconds(3));
        closesAtIdle();
    }

    @Test
    public void typedSentencesGetTheirAnswersAndOpenTheInstalledAppNamed() throws Exception {
        PackageInfo notes = new PackageInfo();
        notes.packageName = "com.example.notes";
        notes.applicationInfo = new ApplicationInfo();
        notes.applicationInfo.packageName = notes.packageName;
        notes.applicationInfo.nonLocalizedLabel = "Notes";
        shadowOf(app.getPackageManager()).installPackage(notes);
        ComponentName main = new ComponentName(notes.packageName, notes.packageName + ".Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, launcher);
        launch();
        window().findViewById(R.id.bottom_input).performClick();
        run(Duration.ofMillis(500));
        assertTrue(window().findViewById(R.id.input_box).isShown());

        type("");
        assertEquals(0, sent("textRecognize"));
        hold(EVENTS + "#textRecognize", dialogResult(directive("UserInteraction", "DisplayText",
            "{\"text\":\"Hello, how can I help?\"}")));
        type("Hello");
        runUntil(() -> set.contains("Hello, how can I help?"), Duration.ofSeconds(5));
        assertEquals(1, sent("\"text\":\"Hello\""));
        hold(EVENTS + "#textRecognize", dialogResult(
            directive("UserInteraction", "DisplayText", "{\"text\":\"Opening Notes\"}"),
            directive("Command", "OpenApp", "{\"appName\":\"Notes\"}")));
        type("Open Notes");
        runUntil(() -> set.contains("Opening Notes"), Duration.ofSeconds(5));
        runUntil(() -> shadowOf(app).peekNextStartedActivity() != null, Duration.ofSeconds(5));
        assertEquals(notes.packageName, shadowOf(app).getNextStartedActivity().getComponent().getPackageName());
        closesAtIdle();
    }

    @Test
    public void askedCallGoesToTheContactsNumber() throws Exception {
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        hold(EVENTS + "#textRecognize", dialogResult(
            directive("UserInteraction", "DisplayText", "{\"text\":\"Calling Alice\"}"),
            directive("Communication", "VoiceCall", "{\"contactName\":\"Alice\"}")));
        launch();
        window().findViewById(R.id.bottom_input).performClick();
        run(Duration.ofMillis(500));
        type("Call Alice");

        runUntil(() -> set.contains("Calling Alice"), Duration.ofSeconds(5));
        TelecomManager telecom = app.getSystemService(TelecomManager.class);
        runUntil(() -> shadowOf(telecom).getAllOutgoingCalls().size() == 1, Duration.ofSeconds(5));
        assertEquals("tel:10086", shadowOf(telecom).getLastOutgoingCall().address.toString());
        closesAtIdle();
    }

    @Test
    public void heldScreenClickReachesTheContentSensorWithItsCommand() throws Exception {
        hold(EVENTS + "#textRecognize", dialogResult(
            directive("UserInteraction", "DisplayText", "{\"text\":\"Tapping Forecast\"}"),
            directive("Command", "SimulatingClick", "{\"cmd\":[{\"type\":\"Text\",\"TargetText\":\"Forecast\"}]}")));
        launch();
        window().findViewById(R.id.bottom_input).performClick();
        run(Duration.ofMillis(500));
        type("Tap Forecast");
        runUntil(() -> set.contains("Tapping Forecast"), Duration.ofSeconds(5));

        // The content sensor looks for the text on the screen until the command's time (7 s) is up: the phone's
        // screen is not read here (no screenshot), so it is not found (-1), which the cloud hears as the click's
        // result. A command that lost its fields on the way ends at once (3) and tells the cloud nothing.
        runUntil(() -> sent("\"contexts\":[{\"header\":{\"namespace\":\"Command\",\"name\":\"SimulatingClick\"},"
            + "\"payload\":{\"resultCode\":-1,") == 1, Duration.ofSeconds(20));
        closesAtIdle();
    }

    @Test
    public void withNoAnswerHeldTheRequestFailsAndTheWindowCloses() throws Exception {
        launch();
        window().findViewById(R.id.bottom_input).performClick();
        run(Duration.ofMillis(500));
        type("Anyone there?");

        // The loopback answers {}, no multipart answer: the request fails, nothing is shown and the
        // ball goes back to idle (ready for another try) until the window's timer closes it.
        runUntil(() -> sent("Anyone there?") == 1, Duration.ofSeconds(5));
        runUntil(() -> IassistantMicManager.getInstance().getMicState() == 1, Duration.ofSeconds(5));
        assertEquals("[]", set.toString());
        closesAtIdle();
    }

    /** The phone's contacts provider: Alice (contact 7) with her number. */
    public static final class Contacts extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            Map<String, String> alice = Map.of(ContactsContract.Contacts._ID, "7",
                ContactsContract.CommonDataKinds.Phone.NUMBER, "10086",
                ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, "Alice");
            MatrixCursor cursor = new MatrixCursor(projection);
            if (args != null && (args[0].equals("Alice") || args[0].equals("7"))) {
                cursor.addRow(Arrays.stream(projection).map(alice::get).toArray());
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
