package com.huawei.vassistant.xiaoyiapp.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.ImageButton;
import android.widget.ListView;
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
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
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
 * to the loopback cloud as a typed request; the cloud's answer shows as the robot's card (an answer with an error
 * code shows nothing more); the field is cleared and the list follows the new cards; an empty field sends nothing.
 * The chat page is the app's task in front, as Android reports it to the app.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowWhiteboxCipher.class, instrumentedPackages = "com.huawei.hiassistant.platform.base.util")
public class XiaoYiAppMainActivityTest {
    private static final String EVENTS = "/hivoice/v3/events";

    private static void hold(String key, String json) {
        LocalCloud.put(key, "--b1\r\nContent-Disposition: form-data; name=\"dm\"\r\n"
            + "Content-Type: application/json\r\n\r\n" + json + "\r\n--b1--\r\n", "multipart/form-data; boundary=b1");
    }

    /** The cloud's answer to the next typed request: a dialog result that displays the text. */
    private static void answer(String text) {
        hold(EVENTS + "#textRecognize", "{\"errorCode\":0,\"session\":{\"messageName\":\"dialogResult\"},"
            + "\"directives\":[{\"header\":{\"namespace\":\"UserInteraction\",\"name\":\"DisplayText\"},"
            + "\"payload\":{\"text\":\"" + text + "\"}}]}");
    }

    @Test
    public void typedMessagesAndTheirAnswersShowInTheList() throws Exception {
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
        assertTrue(AppManager.SDK.isSdkReady());
        PushTalkViewBinding bar = page.mainPageManager.bottomFragment.binding.innerPushTalk;
        assertEquals(1.0f, page.mainPageManager.bottomFragment.binding.layoutParent.getAlpha(), 0f);
        click(bar.ivBtnInput);
        assertTrue(bar.txtInput.isShown());

        RecyclerView list = page.findViewById(R.id.lv_xiaoyi_app_message_list);
        send(bar, "");
        answer("It is sunny today");
        send(bar, "what is on today");
        shows(list, "user: what is on today", "robot: It is sunny today");
        answer("Rain from noon");
        send(bar, "and tomorrow");
        shows(list, "user: and tomorrow", "robot: Rain from noon");
        // A dialog result with an error code carries no directives: the list keeps the user's card alone.
        hold(EVENTS + "#textRecognize",
            "{\"errorCode\":40006,\"errorMsg\":\"busy\",\"session\":{\"messageName\":\"dialogResult\"}}");
        send(bar, "and after");
        shows(list, "robot: Rain from noon", "user: and after");

        assertEquals(3, requests().size());
        assertTrue(requests().get(0).contains("{\"text\":\"what is on today\"}"));
        assertTrue(requests().get(1).contains("{\"text\":\"and tomorrow\"}"));
        assertEquals("", bar.txtInput.getText().toString());
        assertEquals(List.of(), thrown);

        // The user leaves the chat; the loopback forgets what it was sent.
        chat.pause().stop().destroy();
        HttpURLConnection forget = (HttpURLConnection) new URL(LocalCloud.start() + EVENTS).openConnection();
        forget.setRequestMethod("DELETE");
        assertEquals(200, forget.getResponseCode());
    }

    /**
     * In the chat, a tap on the title bar's read-aloud switch shows its three choices, the stored one (read aloud
     * after voice input, the default) marked; picking "Auto read-aloud off" stores 1, the switch says so and the
     * popup closes, and the switch can be tapped again. The open popup is saved as target/screenshots/BroadcastPopup.png.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void readAloudSwitchOffersThreeChoicesAndStoresThePickedOne() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AgreedUser.agree(app);
        XiaoYiAppMainActivity page = Robolectric.buildActivity(XiaoYiAppMainActivity.class).setup().get();
        ImageButton button = page.findViewById(R.id.broad_cast_switch);
        assertTrue(button.isShown() && button.getWidth() > 0);
        click(button);

        List<View> windows = WindowManagerGlobal.getInstance().getWindowViews();
        View popup = windows.get(windows.size() - 1);
        ListView list = listIn(popup);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            assertTrue(row.isShown() && row.getHeight() > 0);
            rows.add(((TextView) row.findViewById(R.id.tv)).getText() + (row.findViewById(R.id.iv_selected).isShown()
                ? " (checked)" : ""));
        }
        assertEquals(List.of(app.getString(R.string.alwaysOn), app.getString(R.string.alwaysOff),
            app.getString(R.string.whenSpeech) + " (checked)"), rows);
        Bitmap shot = Bitmap.createBitmap(popup.getWidth(), popup.getHeight(), Bitmap.Config.ARGB_8888);
        popup.draw(new Canvas(shot));
        new File("target/screenshots").mkdirs();
        try (FileOutputStream out = new FileOutputStream("target/screenshots/BroadcastPopup.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        list.performItemClick(list.getChildAt(1), 1, list.getItemIdAtPosition(1));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, AppManager.BaseStorage.appSharePrefsKv.getInt("broadcast_type", 2));
        assertEquals(app.getString(R.string.alwaysOff), button.getContentDescription().toString());
        assertFalse(list.isShown());
        assertEquals(windows.size() - 1, WindowManagerGlobal.getInstance().getWindowViews().size());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(button.isEnabled());
    }

    /** The first list in the view's tree (the popup's rows). */
    private static ListView listIn(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView list = listIn(((ViewGroup) view).getChildAt(i));
            if (list != null) {
                return list;
            }
        }
        return null;
    }

    /**
     * The list's last cards, once they have shown, are the given ones (user's or robot's, with their text), and the
     * list is scrolled to its end.
     */
    private static void shows(RecyclerView list, String... last) throws InterruptedException {
        List<String> expected = List.of(last);
        frames(() -> cards(list, last.length).equals(expected));
        assertEquals(expected, cards(list, last.length));
        assertEquals(list.getAdapter().getItemCount() - 1,
            ((LinearLayoutManager) list.getLayoutManager()).findLastVisibleItemPosition());
    }

    /** The user's and the robot's cards that the list shows, the last {@code count} of them, top to bottom. */
    private static List<String> cards(RecyclerView list, int count) {
        List<String> cards = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView user = list.getChildAt(i).findViewById(R.id.tv_human_text);
            TextView robot = list.getChildAt(i).findViewById(R.id.tv_robot_text);
            if (user != null) {
                cards.add("user: " + user.getText());
            } else if (robot != null) {
                cards.add("robot: " + robot.getText());
            }
        }
        return cards.subList(Math.max(0, cards.size() - count), cards.size());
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

    /**
     * Types the text and taps send, after the pause the send button's rapid-click guard wants. A message sent
     * goes out, and the cloud's answer reaches the app, before the main thread goes on.
     */
    private static void send(PushTalkViewBinding bar, String text) throws InterruptedException {
        int sent = requests().size();
        bar.txtInput.setText(text);
        Thread.sleep(450L);
        bar.sendButton.performClick();
        for (int ms = 0; ms < 10_000 && !text.isEmpty() && requests().size() == sent; ms += 16) {
            Thread.sleep(16L);
        }
        Thread.sleep(text.isEmpty() ? 0L : 1000L);
        shadowOf(Looper.getMainLooper()).idle();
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
