package com.huawei.vassistant.voiceui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;

import com.huawei.hiassistant.platform.base.util.ShadowWhiteboxCipher;
import com.huawei.vassistant.AgreedUser;
import com.huawei.hms.hwid.HwIdAccounts;
import com.huawei.vassistant.R;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.platform.ui.mainui.activity.main.IassistantFsActivity;
import com.huawei.vassistant.xiaoyiapp.databinding.PushTalkViewBinding;
import com.huawei.vassistant.xiaoyiapp.ui.activity.XiaoYiAppMainActivity;
import com.huawei.vassistant.ui.main.VAssistantActivity;
import com.huawei.vassistant.voiceui.mainui.floatmic.BaseFloatWindowManager;

import localserver.LocalCloud;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowChoreographer;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/**
 * An answer that carries a card, asked in the launcher's voice window against the loopback cloud (behind the
 * speech SDK's key check, test keys): the window gives way to the full-screen page, which shows the card.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowWhiteboxCipher.class, instrumentedPackages = "com.huawei.hiassistant.platform.base.util")
public class CardAnswerTest {
    private static final String EVENTS = "/hivoice/v3/events";

    private static final long DAY = 24 * 3600 * 1000L;

    private static final String FORECAST = "https://weather.example.com/springfield";

    private final List<Throwable> thrown = new CopyOnWriteArrayList<>();

    private Application app;

    private static void hold(String key, String... parts) {
        StringBuilder body = new StringBuilder();
        for (String part : parts) {
            String[] named = part.split("\\|", 2);
            body.append("--b1\r\nContent-Type: application/json\r\nContent-Disposition: form-data; name=\"")
                .append(named[0]).append("\"\r\n\r\n").append(named[1]).append("\r\n");
        }
        LocalCloud.put(key, body + "--b1--\r\n", "multipart/form-data; boundary=b1");
    }

    private static String directive(String namespace, String name, String payload) {
        return "{\"header\":{\"namespace\":\"" + namespace + "\",\"name\":\"" + name + "\"},\"payload\":"
            + payload + "}";
    }

    /** A typed question's answer: its text and the cards the cloud shows with it. */
    private static void answer(String text, String cards) {
        hold(EVENTS + "#textRecognize", "dm|{\"errorCode\":0,\"session\":{\"messageName\":\"dialogResult\"},"
            + "\"directives\":[" + directive("UserInteraction", "DisplayText", "{\"text\":\"" + text + "\"}") + ","
            + directive("UserInteraction", "DisplayCards", "{\"cardList\":[" + cards + "]}") + "]}");
    }

    /** Five days of weather from today on, as the weather service's card holds them. */
    private static String weatherCard() {
        long today = System.currentTimeMillis();
        SimpleDateFormat time = new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.ROOT);
        StringBuilder days = new StringBuilder();
        for (int day = 0; day < 5; day++) {
            days.append(day == 0 ? "" : ",").append("{\"publictime\":").append(today + day * DAY)
                .append(",\"maxtemp\":").append(20 + day).append(",\"mintemp\":").append(11 + day)
                .append(",\"conditionDay\":{\"cnweatherid\":1}}");
        }
        String params = "{\"cardParams\":{\"extendInfo\":{\"startTime\":\"" + time.format(today) + "\",\"endTime\":\""
            + time.format(today + 4 * DAY) + "\"},\"dataSource\":[{\"name\":\"Weather service\"}],\"items\":[{"
            + "\"city\":{\"name\":\"Springfield\"},\"dailys\":{\"mobileLink\":{\"webUrl\":\"" + FORECAST + "\"},\"dailyweathers\":[" + days + "]}}]}}";
        return "{\"id\":\"w1\",\"templateName\":\"weather-weatherInfo\",\"templateData\":{\"dataMap\":{\"cardInfo\":"
            + "\"" + params.replace("\"", "\\\"") + "\"}}}";
    }

    @Before
    public void agreedUserBehindTheKeyCheck() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Thread.UncaughtExceptionHandler keep = (thread, error) -> {
            thrown.add(error);
            error.printStackTrace();
        };
        Thread.setDefaultUncaughtExceptionHandler(keep);
        Looper.getMainLooper().getThread().setUncaughtExceptionHandler(keep);
        LocalCloud.start();
        hold("/auth/v3/generateToken", "token|{\"errorCode\":0,\"accessToken\":\"t1\",\"expireTime\":3600}");
        LocalCloud.put(EVENTS + "#textRecognize", "{}", "application/json");
        hold(EVENTS + "#updateEvent", "dm|{\"errorCode\":0,\"session\":{\"messageName\":\"updateVoiceEvent\"}}");
        AgreedUser.agree(app);
        ActivityManager.RunningTaskInfo home = new ActivityManager.RunningTaskInfo();
        home.topActivity = new ComponentName("com.huawei.android.launcher", "com.huawei.android.launcher.Launcher");
        shadowOf(app.getSystemService(ActivityManager.class)).setTasks(List.of(home));
        ShadowChoreographer.setPaused(true);
        // The microphone gives its (silent) frames in real time, 20 ms each, as a phone's does: read at once, the
        // voice window's recording floods the speech SDK's queue with frames that the typed question waits behind.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] audio, int offset, int size, boolean isBlocking) {
                try {
                    Thread.sleep(size / 32);
                } catch (InterruptedException e) {
                    return 0;
                }
                return size;
            }
        });
    }

    @After
    public void nothingThrown() {
        assertEquals("thrown: " + thrown, 0, thrown.size());
    }

    private static boolean seen(View view) {
        Rect rect = new Rect();
        return view != null && view.isShown() && view.getGlobalVisibleRect(rect) && rect.width() > 0
            && rect.height() > 0;
    }

    /** Frame by frame (16 ms of the looper's clock), with the pages' layout passes, until done or the limit. */
    private static void runUntil(BooleanSupplier done, Duration limit) throws InterruptedException {
        for (long ms = 0; ms < limit.toMillis() && !done.getAsBoolean(); ms += 16) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            Thread.sleep(16);
        }
        assertTrue("not reached in " + limit, done.getAsBoolean());
    }

    /** The user types the question in the launcher's voice window; the page the app opens for the answer. */
    private Activity ask(String question) throws InterruptedException {
        Robolectric.buildActivity(VAssistantActivity.class).create();
        runUntil(() -> BaseFloatWindowManager.getInstance().getFloatWindowView() != null, Duration.ofSeconds(5));
        View window = BaseFloatWindowManager.getInstance().getFloatWindowView();
        window.findViewById(R.id.bottom_input).performClick();
        runUntil(() -> seen(window.findViewById(R.id.input_box)), Duration.ofSeconds(2));
        ((android.widget.EditText) window.findViewById(R.id.va_fullscreen_txt_input)).setText(question);
        // Typing takes the user a while: a send within 400 ms (real time) of the last one is dropped as a rapid click.
        Thread.sleep(450L);
        window.findViewById(R.id.btn_send).performClick();
        Intent[] started = new Intent[1];
        runUntil(() -> {
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                started[0] = next;
            }
            return started[0] != null;
        }, Duration.ofSeconds(5));
        Class<? extends Activity> type;
        try {
            type = Class.forName(started[0].getComponent().getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
        return Robolectric.buildActivity(type, started[0]).setup().get();
    }

    @Test
    public void answerAskingForTheFullScreenHidesTheWindowAndOpensThePage() throws Exception {
        hold(EVENTS + "#textRecognize", "dm|{\"errorCode\":0,\"session\":{\"messageName\":\"dialogResult\"},"
            + "\"directives\":[" + directive("HiAssistant", "DisplayFullScreen", "{}") + ","
            + directive("UserInteraction", "DisplayText", "{\"text\":\"Sunny days ahead\"}") + "]}");
        Activity page = ask("Weather this week");

        assertTrue(page instanceof IassistantFsActivity);
        runUntil(() -> page.getWindow().getDecorView().isShown(), Duration.ofSeconds(5));
        assertTrue(!page.isFinishing());
        View window = BaseFloatWindowManager.getInstance().getFloatWindowView();
        assertTrue(window == null || !seen(window.findViewById(R.id.asr_tv)));
    }

    @Test
    public void weatherCardAskedInTheVoiceWindowIsSeenOnTheFullScreenPage() throws Exception {
        answer("Sunny days ahead in Springfield", weatherCard());
        Activity page = ask("Weather this week");

        assertTrue(page instanceof IassistantFsActivity);
        runUntil(() -> seen(page.findViewById(R.id.touch_layout)), Duration.ofSeconds(10));
    }

    @Test
    public void tappingTheWeatherCardOnTheChatPageIsHandled() throws Exception {
        HwIdAccounts.signIn(app, "ann@example.com");
        ActivityController<XiaoYiAppMainActivity> chat = Robolectric.buildActivity(XiaoYiAppMainActivity.class).setup();
        XiaoYiAppMainActivity page = chat.get();
        ActivityManager.RunningTaskInfo front = new ActivityManager.RunningTaskInfo();
        front.topActivity = page.getComponentName();
        shadowOf(app.getSystemService(ActivityManager.class)).setTasks(List.of(front));
        runUntil(AppManager.SDK::isSdkReady, Duration.ofSeconds(15));
        PushTalkViewBinding bar = page.mainPageManager.bottomFragment.binding.innerPushTalk;
        Thread.sleep(450L);
        bar.ivBtnInput.performClick();
        answer("Sunny days ahead in Springfield", weatherCard());
        bar.txtInput.setText("Weather this week");
        Thread.sleep(450L);
        bar.sendButton.performClick();
        runUntil(() -> seen(page.findViewById(R.id.touch_layout)), Duration.ofSeconds(10));

        View card = page.findViewById(R.id.touch_layout);
        assertTrue(card.isEnabled());
        card.performClick();

        // The link's message goes to the speech SDK with no session of its own; the page stays, with its card.
        long end = SystemClock.uptimeMillis() + 2000;
        runUntil(() -> SystemClock.uptimeMillis() >= end, Duration.ofSeconds(4));
        assertTrue(!page.isFinishing() && seen(page.findViewById(R.id.touch_layout)));
        chat.pause().stop().destroy();
    }
}
