package com.huawei.vassistant.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.vassistant.AgreedUser;
import com.huawei.vassistant.reader.ui.ReaderLaunchActivity;
import com.huawei.vassistant.reader.ui.view.ReaderView;
import com.huawei.vassistant.readersdk.ReaderAbility;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;

@RunWith(RobolectricTestRunner.class)
public class ReaderReadAloudTest {
    /** One long sentence: the article has 897 letters, at 200 a minute 4 minutes of reading. */
    private static final String THIRD = "A third line ends it" + " on and on".repeat(120) + ".";

    private static final String LINES = "{\"lineInfos\":[{\"value\":\"The first line is read.\"},"
        + "{\"value\":\"The second line follows.\"},{\"value\":\"" + THIRD + "\"}]}";

    @Test
    public void hiTouchTextIsReadInItsWindowWithWorkingControlsAndNotification() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AgreedUser.agree(app);
        Intent intent = new Intent(app, ReaderLaunchActivity.class)
            .setData(Uri.parse("hw://vassistant/reader?source=hitouch"))
            .putExtra("type", "ocrText").putExtra("blocksData", LINES);
        Robolectric.buildActivity(ReaderLaunchActivity.class, intent).setup();
        ReaderView window = settle().orElseThrow(AssertionError::new);
        TextView status = window.findViewById(R.id.reader_status);
        assertEquals(app.getString(R.string.reader_start), status.getText().toString());
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertFalse(shadowOf(notifications).getAllNotifications().isEmpty());

        click(window, R.id.play);
        assertEquals(app.getString(R.string.reader_pause), status.getText().toString());
        // The notification tells the reading time left from the article's length, less once a line is passed.
        assertEquals("4 minutes left", leftTime(app, notifications));
        click(window, R.id.play);
        assertEquals(app.getString(R.string.reader_start), status.getText().toString());
        click(window, R.id.next);
        assertEquals("3 minutes left", leftTime(app, notifications));
        View speed = window.findViewById(R.id.speed);
        click(window, R.id.speed);
        assertEquals(app.getString(R.string.reader_speed_desc) + 1.25f, speed.getContentDescription().toString());

        // The phone's speech engine comes up: the reading goes on from the line chosen, to the end.
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        settle();
        assertEquals(Arrays.asList("The second line follows.", THIRD),
            shadowOf(tts).getSpokenTextList());
        assertEquals(app.getString(R.string.reader_complete), status.getText().toString());

        // Played again after the end: the reading starts over, each line spoken once.
        click(window, R.id.play);
        assertEquals(Arrays.asList("The second line follows.", THIRD, "The first line is read.",
            "The second line follows.", THIRD), shadowOf(tts).getSpokenTextList());
    }

    @Test
    @Config(qualifiers = "w360dp-h780dp-xxhdpi") // a phone's screen, its text drawn as on the phone
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theHighlightFollowsTheLineBeingReadAndStaysInSight() throws Exception {
        // A reader an earlier test of this JVM left open lets its player go, as the reader's exit does.
        ReaderAbility.release();
        Application app = RuntimeEnvironment.getApplication();
        AgreedUser.agree(app);
        StringBuilder lines = new StringBuilder("{\"lineInfos\":[");
        for (int i = 1; i <= 8; i++) {
            lines.append(i == 1 ? "" : ",").append("{\"value\":\"Line ").append(i).append(" of my own article.\"}");
        }
        Intent intent = new Intent(app, ReaderLaunchActivity.class)
            .setData(Uri.parse("hw://vassistant/reader?source=hitouch"))
            .putExtra("type", "ocrText").putExtra("blocksData", lines.append("]}").toString());
        Robolectric.buildActivity(ReaderLaunchActivity.class, intent).setup();
        ReaderView window = settle().orElseThrow(AssertionError::new);

        // The phone's speech engine is up and reads the article on to its end, with no tap.
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        settle();
        List<String> spoken = shadowOf(tts).getSpokenTextList();
        assertEquals("Line 1 of my own article.", spoken.get(spoken.size() - 8));
        assertEquals("Line 8 of my own article.", spoken.get(spoken.size() - 1));
        // The highlight has followed the reading from the first line to the last.
        TextView last = highlighted(window);
        assertEquals("Line 8 of my own article.", last.getText().toString());
        // The line read last is shown in the list, above the control bar.
        int[] line = new int[2];
        last.getLocationOnScreen(line);
        int[] bar = new int[2];
        window.findViewById(R.id.bottom_layout).getLocationOnScreen(bar);
        int[] list = new int[2];
        window.findViewById(R.id.rv_content).getLocationOnScreen(list);
        assertTrue(last.isShown() && last.getHeight() > 0);
        assertTrue(line[1] + " " + last.getHeight() + " " + list[1] + " " + bar[1],
            line[1] >= list[1] && line[1] + last.getHeight() <= bar[1]);
    }

    /** The line shown highlighted (the reader's selected line style). */
    private static TextView highlighted(ReaderView window) {
        RecyclerView list = window.findViewById(R.id.rv_content);
        TextView found = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(R.id.text);
            if (text != null && text.getAlpha() == 0.9f) {
                assertTrue(found == null);
                found = text;
            }
        }
        return Optional.ofNullable(found).orElseThrow(() -> new AssertionError("no line shown highlighted"));
    }

    private static String leftTime(Context app, NotificationManager notifications) {
        Notification shown = shadowOf(notifications).getAllNotifications().get(0);
        View views = shown.contentView.apply(app, null);
        TextView left = views.findViewById(R.id.left_time);
        assertEquals(View.VISIBLE, left.getVisibility());
        return left.getText().toString();
    }

    private static void click(View window, int id) throws InterruptedException {
        window.findViewById(id).performClick();
        settle();
    }

    /** Lets the main looper and the reader's player thread run on, as the phone does between taps. */
    private static Optional<ReaderView> settle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        return WindowManagerGlobal.getInstance().getWindowViews().stream()
            .filter(ReaderView.class::isInstance).map(ReaderView.class::cast).findFirst();
    }
}
