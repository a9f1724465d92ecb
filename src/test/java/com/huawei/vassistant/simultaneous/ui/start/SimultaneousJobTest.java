package com.huawei.vassistant.simultaneous.ui.start;

import static com.huawei.vassistant.translation.TranslationJobTest.frames;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hiassistant.platform.base.util.ShadowWhiteboxCipher;
import com.huawei.vassistant.translation.R;
import com.huawei.vassistant.translation.TranslationJobTest;

import localserver.LocalCloud;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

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

    @Before
    public void agreedUserBehindTheKeyCheck() throws Exception {
        TranslationJobTest.loggedIn(thrown);
        // the speech route as the code reads it: a host, before which it puts wss://
        System.setProperty(ROUTE, LocalCloud.start().replace("https://", ""));
    }

    @After
    public void nothingThrown() {
        System.clearProperty(ROUTE);
        assertEquals("thrown: " + thrown, 0, thrown.size());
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
