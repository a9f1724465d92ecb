package com.huawei.vassistant.transcription;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.huawei.hiassistant.platform.base.util.ShadowWhiteboxCipher;
import com.huawei.vassistant.AgreedUser;
import com.huawei.vassistant.platform.privacy.FunctionPrivacyUtil;
import com.huawei.vassistant.transcription.repository.audiooperation.AudioRepositoryImpl;
import com.huawei.vassistant.transcription.service.NonRealtimeTranscriptionService;
import com.huawei.vassistant.transcription.service.TranscriptionService;
import com.huawei.vassistant.transcription.ui.NonRealtimeTranscriptionResultViewModel;
import com.huawei.vassistant.transcription.ui.TranscriptionViewModel;
import com.huawei.vassistant.transcription.util.ShadowPersistingData;

import localserver.LocalCloud;

import org.json.JSONObject;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/**
 * Transcription jobs against the loopback's held answers, as the notepad and the recorder start them: a real-time
 * transcription records, streams to the recognizer's socket and shows the held results on the transcription page;
 * a recording is submitted in parts and its held result comes back to the recorder, whose result page shows it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowWhiteboxCipher.class, ShadowPersistingData.class, TranscriptionJobsTest.PhoneRecorder.class},
    instrumentedPackages = {"com.huawei.hiassistant.platform.base.util", "com.huawei.vassistant.transcription.util"})
public class TranscriptionJobsTest {
    private static final String JSON = "application/json; charset=utf-8";

    private static final String FILES = "com.example.notes.files";

    private final List<Throwable> thrown = new CopyOnWriteArrayList<>();

    private Application app;

    @Before
    public void agreedUserWithTranscription() throws Exception {
        Thread.UncaughtExceptionHandler keep = (thread, error) -> {
            thrown.add(error);
            error.printStackTrace();
        };
        Thread.setDefaultUncaughtExceptionHandler(keep);
        Looper.getMainLooper().getThread().setUncaughtExceptionHandler(keep);
        app = RuntimeEnvironment.getApplication();
        AgreedUser.agree(app);
        FunctionPrivacyUtil.setFunctionPrivacyPassed("function_privacy_transcription");
        ProviderInfo provider = new ProviderInfo();
        provider.authority = FILES;
        provider.name = NotesFiles.class.getName();
        provider.packageName = "com.example.notes";
        provider.applicationInfo = new ApplicationInfo();
        provider.applicationInfo.packageName = provider.packageName;
        provider.applicationInfo.flags = ApplicationInfo.FLAG_SYSTEM;
        PackageInfo notes = new PackageInfo();
        notes.packageName = provider.packageName;
        notes.applicationInfo = provider.applicationInfo;
        notes.providers = new ProviderInfo[] {provider};
        shadowOf(app.getPackageManager()).installPackage(notes);
        Robolectric.buildContentProvider(NotesFiles.class).create(provider);
        // the phone's player reads any recording it is given
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(5000, 0));
        LocalCloud.put("/auth/v3/generateToken", "{\"errorCode\":0,\"accessToken\":\"t1\",\"expireTime\":3600}", JSON);
    }

    @After
    public void nothingThrown() {
        assertEquals("thrown: " + thrown, 0, thrown.size());
    }

    @Test
    public void realtimeTranscriptionShowsTheHeldResultsOnThePage() throws Exception {
        LocalCloud.put("/hivoice/v3/asr/ws#startRecognize",
            "{\"asrType\":\"partial\",\"asrResult\":{\"directives\":[{\"payload\":{\"text\":\"Good\"}}]}}\n"
                + "{\"asrType\":\"final\",\"asrResult\":{\"directives\":[{\"payload\":{\"text\":\"Good morning.\","
                + "\"speakerInfo\":[{\"speaker\":1,\"isSpeaker\":true,\"word\":\"Good morning.\","
                + "\"vadInfo\":{\"start_of_speech\":0,\"end_of_speech\":300}}],\"wordsSeg\":["
                + "{\"bg\":0,\"ed\":50,\"vadBg\":0,\"word\":\"Good\"},"
                + "{\"bg\":60,\"ed\":120,\"vadBg\":0,\"word\":\" morning\"}]}}]}}", JSON);
        ITranscriptionService notepad = (ITranscriptionService) Robolectric.buildService(TranscriptionService.class)
            .create().get().onBind(new Intent());
        notepad.createNewSession("content://" + FILES + "/memo.wav", "content://" + FILES + "/memo.json", "s1");
        List<String> states = new CopyOnWriteArrayList<>();
        notepad.registerCallback(new NotepadCallback() {
            @Override
            public void onStateChanged(String state) {
                states.add(state);
            }
        }, "s1");
        Intent open = new Intent(app, TranscriptionActivity.class)
            .putExtra("businessType", "HwNotePad").putExtra("privacySession", "s1");
        TranscriptionActivity page = Robolectric.buildActivity(TranscriptionActivity.class, open).setup().get();

        notepad.onCommand("startTranscription", "s1");
        // as on a phone, the main thread at once hears the network that the start has just asked about
        shadowOf(Looper.getMainLooper()).idle();
        TranscriptionViewModel model = new androidx.lifecycle.ViewModelProvider(page.contentFragment)
            .get(TranscriptionViewModel.class);
        waitFor(() -> shownWithSize(page.findViewById(R.id.transcription_content), "Good morning.")
            && shownWithSize(page.findViewById(R.id.transcription_content), "Speaker 1"));
        assertEquals(TranscriptionViewModel.State.TRANSCRIPTION_MODE_RUNNING, model.getCurrentState());

        notepad.onCommand("stopTranscription", "s1");
        waitFor(() -> model.getCurrentState() == TranscriptionViewModel.State.PLAYBACK_MODE_STANDBY);
        assertEquals(List.of("transcription_start", "transcription_end"), states);
        assertTrue(LocalCloud.received("/hivoice/v3/asr/ws").get(0).contains("\"messageName\":\"startRecognize\""));
    }

    @Test
    public void recordingIsTranscribedInPartsAndItsHeldResultComesBack() throws Exception {
        try (FileOutputStream talk = new FileOutputStream(new File(app.getCacheDir(), "talk.m4a"))) {
            talk.write(new byte[3000]);
        }
        String events = "/hivoice/v3/events#nonRealTime/";
        LocalCloud.put(events + "init", retData("{\"asrTaskId\":\"task1\"}"), JSON);
        LocalCloud.put(events + "parts", retData("{\"method\":\"PUT\",\"url\":\"" + LocalCloud.start()
            + "/obs/task1/1\",\"headers\":{\"Content-Type\":\"audio/mp4\"}}"), JSON);
        LocalCloud.put(events + "upload", "{\"errorCode\":0}", JSON);
        String ask = "Can you check the brakes on my bike?";
        String answer = "The brakes squeak.";
        LocalCloud.put(events + "download", retData("{\"result\":[{\"bg\":0,\"ed\":4000,\"txt\":\"" + ask + answer
            + "\",\"wordsSeg\":[{\"word\":\"" + ask + "\",\"bg\":0,\"ed\":180},{\"word\":\"" + answer
            + "\",\"bg\":250,\"ed\":380}],\"speakerInfo\":[{\"speaker\":1,\"isSpeaker\":true,\"word\":\"" + ask
            + "\",\"vadInfo\":" + JSONObject.quote("{\"start_of_speech\":0,\"end_of_speech\":200}") + "},"
            + "{\"speaker\":2,\"isSpeaker\":true,\"word\":\"" + answer + "\",\"vadInfo\":"
            + JSONObject.quote("{\"start_of_speech\":250,\"end_of_speech\":400}") + "}]}]}"), JSON);
        INonRealtimeTranscriptionServce recorder = (INonRealtimeTranscriptionServce) Robolectric
            .buildService(NonRealtimeTranscriptionService.class).create().get().onBind(new Intent());
        List<String> submitted = new CopyOnWriteArrayList<>();
        List<String> results = new CopyOnWriteArrayList<>();
        recorder.registerCallback(new INonRealtimeTranscriptionCallback.Stub() {
            @Override
            public void onError(int code, String message) {
                results.add(code + " " + message);
            }

            @Override
            public void onQueryResult(int code, String message) {
                results.add(code + " " + message);
            }

            @Override
            public void onTranscriptionStart(String session) {
            }

            @Override
            public void onTranscriptionSubmited(String session) {
                submitted.add(session);
            }
        });
        assertTrue(recorder.checkPrivacy(null));

        recorder.startTranscription("content://" + FILES + "/talk.m4a", "content://" + FILES + "/talk.json",
            "/Recordings/talk.m4a");
        waitFor(() -> !submitted.isEmpty());
        recorder.queryResult(submitted.get(0));
        waitFor(() -> !results.isEmpty());

        assertTrue(results.get(0), results.get(0).startsWith("200 ") && results.get(0).contains(answer));
        List<String> steps = LocalCloud.received("/hivoice/v3/events");
        assertEquals(4, steps.size());
        assertTrue(steps.get(0), steps.get(0).contains("\"audioFormat\":\"m4a\"")
            && steps.get(0).contains("\"partTotalSize\":3000"));
        assertTrue(steps.get(2), steps.get(2).contains("\"asrTaskId\":\"task1\""));

        // The recorder opens the result page on the recording and its kept result: the text under its speaker.
        Intent open = new Intent(app, TranscriptionActivity.class).putExtra("businessType", "HwSoundRecorder")
            .putExtra("replayUri", "content://" + FILES + "/talk.m4a").putExtra("resultId", "content://" + FILES
                + "/talk.json").putExtra("tagUri", "content://" + FILES + "/tags")
            .putExtra("audioPath", "/Recordings/talk.m4a");
        TranscriptionActivity page = Robolectric.buildActivity(TranscriptionActivity.class, open).setup().get();
        View shown = page.getWindow().getDecorView();
        waitFor(() -> shownWithSize(shown, ask) && shownWithSize(shown, answer) && shownWithSize(shown, "Speaker 2"));

        // A quick tap on the answer's text moves the playback to the answer (2.5 s).
        MediaPlayer player = ((AudioRepositoryImpl) new androidx.lifecycle.ViewModelProvider(page.contentFragment)
            .get(NonRealtimeTranscriptionResultViewModel.class).audioRepository).mediaPlayer;
        waitFor(() -> player.getDuration() == 5000);
        View text = find(shown, answer);
        text.dispatchTouchEvent(MotionEvent.obtain(0L, 0L, MotionEvent.ACTION_DOWN, 5f, 5f, 0));
        text.dispatchTouchEvent(MotionEvent.obtain(0L, 0L, MotionEvent.ACTION_UP, 5f, 5f, 0));
        waitFor(() -> player.getCurrentPosition() == 2500);

        // Find and replace "brakes" by "gears", under More options, changes both rows.
        tap(find(shown, page.getString(R.string.more)));
        tap(find(shadowOf(app).getLatestPopupWindow().getContentView(), "Find and replace"));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.dialog_to_be_replace_content_input)).setText("brakes");
        ((TextView) dialog.findViewById(R.id.dialog_replace_content_input)).setText("gears");
        tap(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        waitFor(() -> shownWithSize(shown, "Can you check the gears on my bike?")
            && shownWithSize(shown, "The gears squeak."));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));

        // The page opened again shows the replaced text.
        View again = Robolectric.buildActivity(TranscriptionActivity.class, open).setup().get().getWindow()
            .getDecorView();
        waitFor(() -> shownWithSize(again, "Can you check the gears on my bike?")
            && shownWithSize(again, "The gears squeak."));
    }

    /** The view in the tree that shows the text or is described by it, on screen with a size. */
    private static View find(View view, String text) {
        if ((view instanceof TextView && ((TextView) view).getText().toString().equals(text)
            || text.equals(String.valueOf(view.getContentDescription()))) && view.isShown() && view.getWidth() > 0) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Taps a shown, enabled control. */
    private static void tap(View view) {
        assertTrue(view != null && view.isShown() && view.getWidth() > 0 && view.isEnabled());
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Whether a text view in the tree shows the text, on screen with a size. */
    public static boolean shownWithSize(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text) && view.isShown()
            && view.getWidth() > 0 && view.getHeight() > 0) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shownWithSize(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** A step's answer: its data is a JSON text in the first context. */
    private static String retData(String json) {
        return "{\"errorCode\":0,\"context\":[{\"retData\":" + JSONObject.quote(json) + "}]}";
    }

    /** Lets the main looper run, a frame at a time, until done (15 s at the most). */
    public static void waitFor(BooleanSupplier done) {
        long end = SystemClock.uptimeMillis() + 15_000L;
        while (!done.getAsBoolean() && SystemClock.uptimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(20L);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        assertTrue("in time", done.getAsBoolean());
    }

    /** What the notepad is told of its session. */
    private abstract static class NotepadCallback extends ITranscriptionCallback.Stub {
        @Override
        public void onAudio(int progress) {
        }

        @Override
        public void onTranscriptionTimeUpdate(long progress) {
        }

        @Override
        public void onPlaybackProgressUpdate(long playbackTime) {
        }

        @Override
        public void onPlaybackResourceReady(long duration) {
        }

        @Override
        public void onError(int errCode, String message) {
        }

        @Override
        public void onRefreshAudio(byte[] data) {
        }

        @Override
        public void onSampleData(int pcmToChar, double duration, double[] samples) {
        }
    }

    /**
     * A phone's recorder in a quiet room: its buffer is 40 ms (1280 bytes at 16 kHz mono, one Opus frame), where
     * Robolectric's is 250 ms; it reads silence.
     */
    @Implements(android.media.AudioRecord.class)
    public static class PhoneRecorder {
        @Implementation
        protected static int native_get_min_buff_size(int sampleRate, int channels, int format) {
            return sampleRate * channels * 2 / 25;
        }

        @Implementation
        protected int native_start(int event, int session) {
            return 0;
        }

        @Implementation
        protected int native_read_in_short_array(short[] data, int offset, int size, boolean blocking) {
            return size;
        }
    }

    /** The notepad's files (its memo's recording and result), shared with the assistant by content URI. */
    public static class NotesFiles extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            File file = new File(getContext().getCacheDir(), uri.getLastPathSegment());
            return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode)
                | (mode.contains("w") ? ParcelFileDescriptor.MODE_CREATE : 0));
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            return null;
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
