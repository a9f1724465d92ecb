package com.huawei.vassistant.xiaoyiapp.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hiassistant.platform.base.util.ShadowWhiteboxCipher;
import com.huawei.hms.hwid.HwIdAccounts;
import com.huawei.vassistant.AgreedUser;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.xiaoyiapp.R;
import com.huawei.vassistant.xiaoyiapp.databinding.PushTalkViewBinding;

import localserver.LocalCloud;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The chat page of a signed-in user, behind the speech SDK's key check (test keys): what the user types with the
 * input bar's keyboard and send buttons shows in the list as the user's card and goes out through the speech SDK
 * to the loopback cloud as a typed request; the field is cleared and the list follows the new card; an empty
 * field sends nothing. The chat page is the app's task in front, as Android reports it to the app.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowWhiteboxCipher.class, instrumentedPackages = "com.huawei.hiassistant.platform.base.util")
public class XiaoYiAppMainActivityTest {
    private static final String EVENTS = "/hivoice/v3/events";

    private static void hold(String key, String json) {
        LocalCloud.put(key, "--b1\r\nContent-Type: application/json\r\n\r\n" + json + "\r\n--b1--\r\n",
            "multipart/form-data; boundary=b1");
    }

    @Test
    public void typedMessagesShowAsTheUsersCardsAndGoOutAsTypedRequests() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        List<Throwable> thrown = Collections.synchronizedList(new ArrayList<>());
        Thread.setDefaultUncaughtExceptionHandler((thread, error) -> thrown.add(error));
        AgreedUser.agree(app);
        LocalCloud.start();
        hold("/auth/v3/generateToken", "{\"errorCode\":0,\"accessToken\":\"t1\",\"expireTime\":3600}");
        hold(EVENTS + "#updateEvent", "{\"errorCode\":0,\"session\":{\"messageName\":\"updateVoiceEvent\"}}");
        HwIdAccounts.signIn(app, "ann@example.com");

        ActivityController<XiaoYiAppMainActivity> chat = Robolectric.buildActivity(XiaoYiAppMainActivity.class).setup();
        XiaoYiAppMainActivity page = chat.get();
        ActivityManager.RunningTaskInfo front = new ActivityManager.RunningTaskInfo();
        front.topActivity = page.getComponentName();
        shadowOf(app.getSystemService(ActivityManager.class)).setTasks(Collections.singletonList(front));
        frames(AppManager.SDK::isSdkReady);
        PushTalkViewBinding bar = page.mainPageManager.bottomFragment.binding.innerPushTalk;
        assertEquals(1.0f, page.mainPageManager.bottomFragment.binding.layoutParent.getAlpha(), 0f);
        click(bar.ivBtnInput);
        assertTrue(bar.txtInput.isShown());

        send(bar, "");
        send(bar, "what is on today");
        send(bar, "and tomorrow");

        RecyclerView list = page.findViewById(R.id.lv_xiaoyi_app_message_list);
        frames(() -> typed(list).size() == 2 && requests().size() == 2);
        assertEquals(List.of("what is on today", "and tomorrow"), typed(list));
        assertTrue(requests().get(0).contains("{\"text\":\"what is on today\"}"));
        assertTrue(requests().get(1).contains("{\"text\":\"and tomorrow\"}"));
        assertEquals("", bar.txtInput.getText().toString());
        assertEquals(list.getAdapter().getItemCount() - 1,
            ((LinearLayoutManager) list.getLayoutManager()).findLastVisibleItemPosition());
        assertEquals(List.of(), thrown);

        // The user leaves the chat; the loopback forgets what it was sent.
        chat.pause().stop().destroy();
        HttpURLConnection forget = (HttpURLConnection) new URL(LocalCloud.start() + EVENTS).openConnection();
        forget.setRequestMethod("DELETE");
        assertEquals(200, forget.getResponseCode());
    }

    /** The texts of the user's cards in the list, top to bottom. */
    private static List<String> typed(RecyclerView list) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(R.id.tv_human_text);
            if (text != null) {
                texts.add(text.getText().toString());
            }
        }
        return texts;
    }

    /** The typed requests the loopback cloud was sent. */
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
    }

    private static void click(View view) throws InterruptedException {
        Thread.sleep(450L);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The main looper runs frame by frame, as the phone's clock and the SDK's threads go on. */
    private static void frames(BooleanSupplier done) throws InterruptedException {
        for (int ms = 0; ms < 15_000 && !done.getAsBoolean(); ms += 16) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            Thread.sleep(16L);
        }
        assertTrue(done.getAsBoolean());
    }
}
