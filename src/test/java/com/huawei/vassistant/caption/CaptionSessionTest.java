package com.huawei.vassistant.caption;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.IBinder;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.hiassistant.platform.base.util.ShadowWhiteboxCipher;
import com.huawei.vassistant.AgreedUser;
import com.huawei.vassistant.caption.ui.CaptionLaunchActivity;
import com.huawei.vassistant.caption.util.CaptionKeyUtils;

import localserver.LocalCloud;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Job: a caption session started from its launch page (screen capture allowed) shows what the cloud recognises
 * in its overlay. Behind the speech SDK's key check (test keys): the recognizer's token, then its socket, whose
 * opening frame the loopback answers with the held results in the socket's session. A call that then comes in
 * switches the captions to the call and shows the quick-replies button with its arrow; the typing bar's hint is dimmed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowWhiteboxCipher.class, instrumentedPackages = "com.huawei.hiassistant.platform.base.util")
public class CaptionSessionTest {
    private static final String SOCKET = "/hivoice/v3/asr/ws";

    private final List<Throwable> thrown = Collections.synchronizedList(new ArrayList<>());

    private Application app;

    /** The media played: silent until the overlay shows, then someone speaks. */
    private volatile boolean speaking;

    private static void run(long millis) throws InterruptedException {
        for (long i = 0; i < millis / 50; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            run(50);
        }
        assertTrue(done.getAsBoolean());
    }

    private static void texts(View view, List<String> into) {
        if (view instanceof TextView) {
            into.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), into);
            }
        }
    }

    /** The view of that id in the windows on screen. */
    private static View find(int id) {
        for (View window : WindowManagerGlobal.getInstance().getWindowViews()) {
            View found = window.findViewById(id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The texts of the windows on screen. */
    private static List<String> shown() {
        List<String> all = new ArrayList<>();
        for (View window : WindowManagerGlobal.getInstance().getWindowViews()) {
            texts(window, all);
        }
        return all;
    }

    private static String result(String type, String text) {
        return "{\"asrType\":\"" + type + "\",\"asrResult\":{\"session\":{},\"directives\":[{\"header\":{\"namespace\":"
            + "\"UserInteraction\",\"name\":\"DisplayASR\"},\"payload\":{\"text\":\"" + text + "\"}}]}}";
    }

    @Before
    public void setUp() throws Exception {
        Thread.setDefaultUncaughtExceptionHandler((thread, error) -> thrown.add(error));
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] audioData, int offsetInBytes, int sizeInBytes, boolean isBlocking) {
                try {
                    Thread.sleep(sizeInBytes / 32);
                } catch (InterruptedException e) {
                    return 0;
                }
                for (int i = 0; i < sizeInBytes; i++) {
                    audioData[offsetInBytes + i] = speaking ? (byte) (i * 7) : 0;
                }
                return sizeInBytes;
            }
        });
        app = RuntimeEnvironment.getApplication();
        AgreedUser.agree(app);
        // The guide was seen once (CaptionGuideActivity).
        CaptionKeyUtils.putBoolean(app, "show_guide", true);
        LocalCloud.start();
        LocalCloud.put("/auth/v3/generateToken", "--b1\r\nContent-Type: application/json\r\n\r\n"
            + "{\"errorCode\":0,\"accessToken\":\"t1\",\"expireTime\":3600}\r\n--b1--\r\n",
            "multipart/form-data; boundary=b1");
        LocalCloud.put(SOCKET + "#startRecoginze",
            result("partial", "Good") + "\n" + result("final", "Good morning everyone"), "application/json");
    }

    @After
    public void tearDown() {
        ShadowAudioRecord.clearSource();
    }

    @Test
    public void launchedSessionShowsTheRecognisedSpeechInItsOverlay() throws Exception {
        Activity launch = Robolectric.buildActivity(CaptionLaunchActivity.class, new Intent()).setup().get();
        // The user lets the screen be captured: the launch page starts the caption service.
        Intent projection = shadowOf(launch).getNextStartedActivityForResult().intent;
        shadowOf(launch).receiveResult(projection, Activity.RESULT_OK, new Intent());
        Intent start = shadowOf(app).getNextStartedService();
        while (!CaptionService.class.getName().equals(start.getComponent().getClassName())) {
            start = shadowOf(app).getNextStartedService();
        }
        // Android runs the service once, started here and bound by its overlay: the phone's binding creates it.
        IBinder[] bound = new IBinder[1];
        app.bindService(start, new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                bound[0] = binder;
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        }, Context.BIND_AUTO_CREATE);
        shadowOf(Looper.getMainLooper()).idle();
        CaptionService service = ReflectionHelpers.getField(bound[0], "this$0");
        service.onStartCommand(start, 0, 1);
        waitFor(() -> shown().contains("Play a video or audio to see captions"));

        speaking = true;
        waitFor(() -> shown().contains("Good morning everyone"));
        assertTrue(LocalCloud.received(SOCKET).get(0).contains("\"recognizeScene\":\"caption\""));

        // The user switches the sound source to the microphone in the overlay: the new session hears a short
        // sentence, answered at once as final, which starts a line of its own.
        LocalCloud.put(SOCKET + "#startRecoginze", result("final", "Thank you all"), "application/json");
        View mic = find(R.id.iv_mic);
        assertTrue(mic.isShown() && mic.isEnabled() && mic.getWidth() > 0);
        mic.performClick();
        waitFor(() -> shown().contains("Thank you all"));

        // A call comes in (the user allows captions in calls): the captions go to the call, the quick-replies
        // button shows, and the captions keep their height.
        CaptionKeyUtils.putBoolean(app, "key_is_allow_calling_mode", true);
        int height = find(R.id.language_txt).getHeight();
        app.getSystemService(AudioManager.class).setMode(AudioManager.MODE_IN_CALL);
        waitFor(() -> find(R.id.iv_calling_tips).isShown() && find(R.id.iv_calling_tips).getWidth() > 0);
        assertNotNull(((ImageView) find(R.id.iv_calling_tips)).getDrawable());
        // The typing bar's hint (a quick reply) is dimmed below typed text.
        View keyboard = find(R.id.iv_keyboard);
        assertTrue(keyboard.isShown() && keyboard.isEnabled());
        keyboard.performClick();
        waitFor(() -> find(R.id.edit).isShown());
        assertEquals(0x66, Color.alpha(((TextView) find(R.id.edit)).getCurrentHintTextColor()));
        assertTrue(shown().contains("Captioning the call"));
        assertEquals(height, find(R.id.language_txt).getHeight());
        assertEquals(Collections.emptyList(), thrown);
    }
}
