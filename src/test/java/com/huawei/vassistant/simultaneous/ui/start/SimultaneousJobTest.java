package com.huawei.vassistant.simultaneous.ui.start;

import static com.huawei.vassistant.transcription.TranscriptionJobsTest.shownWithSize;
import static com.huawei.vassistant.translation.TranslationJobTest.frames;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hiassistant.platform.base.util.ShadowWhiteboxCipher;
import com.huawei.vassistant.translation.R;
import com.huawei.vassistant.transcription.TranscriptionJobsTest;
import com.huawei.vassistant.translation.TranslationJobTest;
import com.huawei.vassistant.translation.activity.TranslationActivity;

import localserver.LocalCloud;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Simultaneous interpretation from its page, behind the translation SDK's key check (test keys): it logs in, opens
 * the interpretation socket at the loopback and streams the speech it hears; the held sentences show on both sides
 * while it speaks, each once; a long press offers Save and Clear; saved on leaving, the record is listed on the
 * translation page's interpretation tab, and deleted there from edit mode.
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

    private static String sentence(int id, String src, String dst, boolean isFinal) {
        return "{\"errorCode\":0,\"messageId\":\"m1\",\"result\":{\"src\":\"" + src + "\",\"dst\":\"" + dst
            + "\",\"final\":" + isFinal + ",\"sentenceId\":" + id + "}}\n";
    }

    /** Whether the page's list shows the text in a row laid out with a size. */
    private static boolean shown(SimultaneousActivity page, int recycler, String text) {
        return TranscriptionJobsTest.shownWithSize(page.findViewById(recycler), text);
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp") // a phone's screen, where both sentences fit
    public void listensAndShowsEachHeldSentenceOnceWhileSpeaking() throws Exception {
        SimultaneousActivity page = Robolectric.buildActivity(SimultaneousActivity.class).setup().get();
        // the interpretation socket answers the speech as it streams: two sentences, each partial then final
        LocalCloud.put(SOCKET + "#TranslateAudio", sentence(1, "Good morning", "早上好", false)
            + sentence(1, "Good morning everyone", "大家早上好", true) + sentence(2, "Lunch is", "午饭", false)
            + sentence(2, "Lunch is at noon", "午饭在中午", true), "application/json");
        frames(() -> false, Duration.ofSeconds(1));

        page.findViewById(R.id.start_translation).performClick();
        assertTrue(frames(() -> LocalCloud.received(SOCKET).size() == 1, Duration.ofSeconds(5)));
        assertTrue(LocalCloud.received(SOCKET).get(0).contains("\"name\":\"TranslateAudio\""));
        assertEquals(page.getString(R.string.translation_click_pause),
            ((TextView) page.findViewById(R.id.start_translation)).getText().toString());
        List<String> heard = List.of("Good morning everyone", "Lunch is at noon");
        List<String> said = List.of("大家早上好", "午饭在中午");
        frames(() -> lines(page, R.id.des_text_recycler).getHistoryTexts().size() >= 2, Duration.ofSeconds(10));
        assertEquals(heard, lines(page, R.id.ori_text_recycler).getHistoryTexts());
        assertEquals(said, lines(page, R.id.des_text_recycler).getHistoryTexts());
        assertTrue(frames(() -> heard.stream().allMatch(text -> shown(page, R.id.ori_text_recycler, text))
            && said.stream().allMatch(text -> shown(page, R.id.des_text_recycler, text)), Duration.ofSeconds(2)));

        page.findViewById(R.id.start_translation).performClick();
        frames(() -> false, Duration.ofSeconds(2));
        assertEquals(heard, lines(page, R.id.ori_text_recycler).getHistoryTexts());
        assertEquals(said, lines(page, R.id.des_text_recycler).getHistoryTexts());

        // a long press on the heard text offers Save and Clear; Save asks for the record's name
        page.findViewById(R.id.top_container).performLongClick();
        assertTrue(frames(() -> page.mOperationDialog != null && page.mOperationDialog.isShowing(),
            Duration.ofSeconds(1)));
        assertEquals(page.getString(R.string.translation_clear),
            page.mOperationDialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        page.mOperationDialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(frames(() -> page.mSaveDialog != null && page.mSaveDialog.isShowing(), Duration.ofSeconds(1)));
        page.mSaveDialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();

        // the user leaves and saves the record; the translation page's third tab lists it
        page.onBackPressed();
        assertTrue(frames(() -> page.mSaveDialog != null && page.mSaveDialog.isShowing(), Duration.ofSeconds(1)));
        page.mSaveDialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        frames(() -> false, Duration.ofSeconds(1));
        TranslationActivity translation = Robolectric.buildActivity(TranslationActivity.class).setup().get();
        ((ViewGroup) translation.findViewById(R.id.bottom_navigation)).getChildAt(2).performClick();
        View tab = translation.getWindow().getDecorView();
        assertTrue(frames(() -> shownWithSize(tab, "大家早上好"), Duration.ofSeconds(3)));

        // a long press on the record opens edit mode; Select all, Delete and its confirmation empty the tab
        ArrayList<View> titles = new ArrayList<>();
        tab.findViewsWithText(titles, "大家早上好", View.FIND_VIEWS_WITH_TEXT);
        View row = titles.get(0);
        while (row.getId() != R.id.bottom_content) {
            row = (View) row.getParent();
        }
        row.performLongClick();
        assertTrue(frames(() -> shownWithSize(tab, page.getString(R.string.select_all)), Duration.ofSeconds(1)));
        translation.findViewById(R.id.select).performClick();
        translation.findViewById(R.id.delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(frames(() -> !shownWithSize(tab, "大家早上好") && translation.findViewById(R.id.delete) == null
            && translation.findViewById(R.id.bottom_navigation).isShown(), Duration.ofSeconds(3)));
    }
}
