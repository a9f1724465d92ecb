package com.huawei.vassistant.xiaoyiapp.ui.cards.eventmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hiassistant.platform.base.util.ShadowWhiteboxCipher;
import com.huawei.hms.hwid.HwIdAccounts;
import com.huawei.vassistant.AgreedUser;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.xiaoyiapp.R;
import com.huawei.vassistant.xiaoyiapp.databinding.PushTalkViewBinding;
import com.huawei.vassistant.xiaoyiapp.ui.activity.XiaoYiAppMainActivity;

import localserver.LocalCloud;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * A signed-in user types a request on the chat page behind the speech SDK's key check (test keys); the loopback
 * cloud answers with a trip plan (Trip.Plan) of one alarm: the chat list shows the plan's card, listing the alarm
 * with its name and time, and the card's Confirm sends the confirm words to the cloud as a typed request.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowWhiteboxCipher.class, instrumentedPackages = "com.huawei.hiassistant.platform.base.util")
public class TripPlanCardTest {
    private static final String EVENTS = "/hivoice/v3/events";

    private static void hold(String key, String json) {
        LocalCloud.put(key, "--b1\r\nContent-Disposition: form-data; name=\"dm\"\r\n"
            + "Content-Type: application/json\r\n\r\n" + json + "\r\n--b1--\r\n", "multipart/form-data; boundary=b1");
    }

    @Test
    public void tripPlanAnswerListsItsEventsAndConfirmSendsTheConfirmWords() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        List<Throwable> thrown = Collections.synchronizedList(new ArrayList<>());
        Thread.setDefaultUncaughtExceptionHandler((thread, error) -> thrown.add(error));
        AgreedUser.agree(app);
        LocalCloud.start();
        hold("/auth/v3/generateToken", "{\"errorCode\":0,\"accessToken\":\"t1\",\"expireTime\":3600}");
        hold(EVENTS + "#updateEvent", "{\"errorCode\":0,\"session\":{\"messageName\":\"updateVoiceEvent\"}}");
        HwIdAccounts.signIn(app, "ann@example.com");
        XiaoYiAppMainActivity page = Robolectric.buildActivity(XiaoYiAppMainActivity.class).setup().get();
        ActivityManager.RunningTaskInfo front = new ActivityManager.RunningTaskInfo();
        front.topActivity = page.getComponentName();
        shadowOf(app.getSystemService(ActivityManager.class)).setTasks(Collections.singletonList(front));
        frames(AppManager.SDK::isSdkReady);
        PushTalkViewBinding bar = page.mainPageManager.bottomFragment.binding.innerPushTalk;
        click(bar.ivBtnInput);

        hold(EVENTS + "#textRecognize", "{\"errorCode\":0,\"session\":{\"messageName\":\"dialogResult\"},"
            + "\"directives\":[{\"header\":{\"namespace\":\"Trip\",\"name\":\"Plan\"},\"payload\":{\"directives\":["
            + "{\"header\":{\"namespace\":\"Reminder\",\"name\":\"AlarmCreate\"},\"payload\":{\"timeParams\":["
            + "{\"time\":\"20261218T162000\",\"repeat\":\"W1-W7\",\"alarmName\":\"Tea\"}]}}]}}]}");
        send(bar, "Plan my afternoon: an alarm every day at 4:20 pm for tea");
        RecyclerView list = page.findViewById(R.id.lv_xiaoyi_app_message_list);
        frames(() -> events(list) != null && events(list).getChildCount() > 0);
        ListView events = events(list);
        assertTrue(events.isShown() && events.getHeight() > 0);
        assertEquals("Tea", ((TextView) events.getChildAt(0).findViewById(R.id.title)).getText().toString());
        assertEquals("12-18 16:20", ((TextView) events.getChildAt(0).findViewById(R.id.subTitle)).getText().toString());

        View card = (View) events.getParent();
        TextView confirm = card.findViewById(R.id.confirm);
        assertTrue(card.findViewById(R.id.cancel).isShown());
        assertTrue(confirm.isShown() && confirm.isEnabled());
        assertEquals("OK", confirm.getText().toString());
        click(confirm);
        frames(() -> requests().size() == 2);
        assertTrue(requests().get(1).contains("{\"text\":\"OK\"}"));
        assertEquals(List.of(), thrown);
    }

    /** The plan card's list of events, once the chat list shows it. */
    private static ListView events(RecyclerView list) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View events = list.getChildAt(i).findViewById(R.id.event_recycler);
            if (events instanceof ListView) {
                return (ListView) events;
            }
        }
        return null;
    }

    private static List<String> requests() {
        List<String> sent = new ArrayList<>();
        for (String body : LocalCloud.received(EVENTS)) {
            if (body.contains("\"messageName\":\"textRecognize\"")) {
                sent.add(body);
            }
        }
        return sent;
    }

    /** Types the text and taps send, after the pause the send button's rapid-click guard wants. */
    private static void send(PushTalkViewBinding bar, String text) throws InterruptedException {
        bar.txtInput.setText(text);
        click(bar.sendButton);
        frames(() -> !requests().isEmpty());
    }

    private static void click(View view) throws InterruptedException {
        Thread.sleep(450L);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The main looper runs frame by frame, as the phone's clock and the SDK's threads go on, until done or 15 s. */
    private static void frames(BooleanSupplier done) throws InterruptedException {
        for (int ms = 0; ms < 15_000 && !done.getAsBoolean(); ms += 16) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            Thread.sleep(16L);
        }
    }
}
