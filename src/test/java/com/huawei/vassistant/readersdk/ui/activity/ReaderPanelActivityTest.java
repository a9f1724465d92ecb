package com.huawei.vassistant.readersdk.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.huawei.vassistant.base.router.ServiceRouter;
import com.huawei.vassistant.readersdk.ReaderAbility;
import com.huawei.vassistant.readersdk.bean.config.ReaderParam;
import com.huawei.vassistant.readersdk.bean.content.BodyInfo;
import com.huawei.vassistant.readersdk.bean.content.ReadGroupInfo;
import com.huawei.vassistant.readersdk.bean.content.ReadInfo;
import com.huawei.vassistant.readersdk.ui.api.ReaderUiPresenter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ReaderPanelActivityTest {
    @After
    public void tearDown() {
        ReaderAbility.release();
    }

    @Test
    public void hostArticlesShowInThePanelAndItsControlsKeepWorking() throws Exception {
        CountDownLatch started = new CountDownLatch(1);
        ReaderAbility.init(RuntimeEnvironment.getApplication(), new ReaderParam(), result -> started.countDown(),
            null, true);
        assertTrue(started.await(10, TimeUnit.SECONDS));
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ReadGroupInfo group = new ReadGroupInfo();
        group.groupId = "morning-news";
        group.setReadInfos(new ArrayList<>(Arrays.asList(article("a1", "First story"), article("a2", "Second story"))));
        ReaderUiPresenter presenter = ServiceRouter.getService(ReaderUiPresenter.class);
        assertEquals(0, presenter.startRead(new ArrayList<>(Arrays.asList(group)), null, host).getCode());
        presenter.showPanel(host);
        Intent panelIntent = shadowOf(host).getNextStartedActivity();
        ReaderPanelActivity panel = Robolectric.buildActivity(ReaderPanelActivity.class, panelIntent).setup().get();
        settle();
        List<ImageButton> buttons = new ArrayList<>();
        collect(panel.getWindow().getDecorView(), buttons);
        TextView title = firstText(panel.readerPanel);
        assertEquals("First story", title.getText().toString());

        buttons.get(4).performClick();
        settle();
        assertEquals("Second story", title.getText().toString());
        buttons.get(0).performClick();
        settle();
        assertEquals("First story", title.getText().toString());
        assertTrue(presenter.getReaderControl().getReaderViewModel().isPlaying());
        buttons.get(2).performClick();
        settle();
        assertFalse(presenter.getReaderControl().getReaderViewModel().isPlaying());
        buttons.get(2).performClick();
        settle();
        assertTrue(presenter.getReaderControl().getReaderViewModel().isPlaying());
    }

    private static ReadInfo article(String id, String title) {
        ReadInfo info = new ReadInfo();
        info.infoId = id;
        info.setTitle(title);
        info.body = new BodyInfo("1", title + " is read aloud.");
        return info;
    }

    private static void collect(View view, List<ImageButton> buttons) {
        if (view instanceof ImageButton) {
            buttons.add((ImageButton) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), buttons);
            }
        }
    }

    private static TextView firstText(View view) {
        if (view instanceof TextView) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = firstText(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The main looper and the reader's player thread run on, as between taps on the phone. */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }
}
