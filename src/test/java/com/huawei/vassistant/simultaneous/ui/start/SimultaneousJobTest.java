package com.huawei.vassistant.simultaneous.ui.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hiassistant.platform.base.util.ShadowWhiteboxCipher;
import com.huawei.vassistant.AgreedUser;
import com.huawei.vassistant.translation.R;

import localserver.LocalCloud;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/**
 * Simultaneous interpretation from its page, behind the translation SDK's key check (test keys): it logs in, opens
 * the interpretation socket at the loopback and streams the speech it hears; the held sentences show on both sides.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowWhiteboxCipher.class, instrumentedPackages = "com.huawei.hiassistant.platform.base.util")
public class SimultaneousJobTest {
    private static final String ROUTE = "grs.route.aiengineTransServices.RTVOICE";

    private static final String SOCKET = "/phone/v1/translate/voice";

    private final List<Throwable> thrown = new CopyOnWriteArrayList<>();

    private Application app;

    @Before
    public void agreedUserBehindTheKeyCheck() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Thread.UncaughtExceptionHandler keep = (thread, error) -> {
            thrown.add(error);
            error.printStackTrace();
        };
        Thread.setDefaultUncaughtExceptionHandler(keep);
        Looper.getMainLooper().getThread().setUncaughtExceptionHandler(keep);
        String base = LocalCloud.start();
        // the speech route as the code reads it: a host, before which it puts wss://
        System.setProperty(ROUTE, base.replace("https://", ""));
        AgreedUser.agree(app);
        LocalCloud.put("/phone/v2/hivoice/login", "--b1\r\nContent-Type: application/json\r\n\r\n"
            + "{\"errorCode\":\"0\",\"accessToken\":\"t1|300000|s1\",\"voiceTranslationSupport\":true}\r\n--b1--\r\n",
            "multipart/related; boundary=b1");
        ShadowChoreographer.setPaused(true);
    }

    @After
    public void nothingThrown() {
        System.clearProperty(ROUTE);
        assertEquals("thrown: " + thrown, 0, thrown.size());
    }

    private static boolean frames(BooleanSupplier done, Duration limit) throws InterruptedException {
        for (long ms = 0; ms < limit.toMillis() && !done.getAsBoolean(); ms += 16) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            Thread.sleep(16);
        }
        return done.getAsBoolean();
    }

    private SimulcastAdapter lines(SimultaneousActivity page, int recycler) {
        return (SimulcastAdapter) ((RecyclerView) page.findViewById(recycler)).getAdapter();
    }

    @Test
    public void listensAndShowsTheHeldResults() throws Exception {
        SimultaneousActivity page = Robolectric.buildActivity(SimultaneousActivity.class).setup().get();
        // the interpretation socket answers the end of speech with a partial and a final sentence
        LocalCloud.put(SOCKET + "#--end--", "{\"errorCode\":0,\"messageId\":\"m1\",\"result\":{\"src\":"
            + "\"Good morning\",\"dst\":\"早上好\",\"final\":false,\"sentenceId\":1}}\n{\"errorCode\":0,"
            + "\"messageId\":\"m1\",\"result\":{\"src\":\"Good morning everyone\",\"dst\":\"大家早上好\","
            + "\"final\":true,\"sentenceId\":1},\"finish\":true}", "application/json");
        frames(() -> false, Duration.ofSeconds(1));

        page.findViewById(R.id.start_translation).performClick();
        assertTrue(frames(() -> LocalCloud.received(SOCKET).size() == 1, Duration.ofSeconds(5)));
        assertTrue(LocalCloud.received(SOCKET).get(0).contains("\"name\":\"TranslateAudio\""));
        assertEquals(page.getString(R.string.translation_click_pause),
            ((TextView) page.findViewById(R.id.start_translation)).getText().toString());
        frames(() -> false, Duration.ofSeconds(1));

        page.findViewById(R.id.start_translation).performClick();
        assertTrue(frames(() -> !lines(page, R.id.des_text_recycler).getHistoryTexts().isEmpty(),
            Duration.ofSeconds(5)));
        assertEquals(List.of("Good morning everyone"), lines(page, R.id.ori_text_recycler).getHistoryTexts());
        assertEquals(List.of("大家早上好"), lines(page, R.id.des_text_recycler).getHistoryTexts());
    }
}
