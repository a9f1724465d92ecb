package com.huawei.vassistant.voiceui;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;

import com.huawei.hiassistant.platform.base.util.ShadowWhiteboxCipher;
import com.huawei.hms.hwid.HwIdAccounts;
import com.huawei.vassistant.AgreedUser;
import com.huawei.vassistant.R;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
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
import java.util.List;
import java.util.function.BooleanSupplier;

/** A typed question on the chat page whose answer carries a single-text card, from the loopback cloud. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowWhiteboxCipher.class, instrumentedPackages = "com.huawei.hiassistant.platform.base.util")
public class CardLookTest {
    private static final String EVENTS = "/hivoice/v3/events";

    private static void hold(String key, String name, String json) {
        LocalCloud.put(key, "--b1\r\nContent-Type: application/json\r\nContent-Disposition: form-data; name=\"" + name
            + "\"\r\n\r\n" + json + "\r\n--b1--\r\n", "multipart/form-data; boundary=b1");
    }

    private static boolean seen(View view) {
        Rect rect = new Rect();
        return view != null && view.isShown() && view.getGlobalVisibleRect(rect) && rect.width() > 0
            && rect.height() > 0;
    }

    private static void runUntil(BooleanSupplier done, Duration limit) throws InterruptedException {
        for (long ms = 0; ms < limit.toMillis() && !done.getAsBoolean(); ms += 16) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            Thread.sleep(16);
        }
        assertTrue("not reached in " + limit, done.getAsBoolean());
    }

    @Test
    public void singleTextCardShowsItsTextInItsTapArea() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        LocalCloud.start();
        hold("/auth/v3/generateToken", "token", "{\"errorCode\":0,\"accessToken\":\"t1\",\"expireTime\":3600}");
        hold(EVENTS + "#updateEvent", "dm", "{\"errorCode\":0,\"session\":{\"messageName\":\"updateVoiceEvent\"}}");
        hold(EVENTS + "#textRecognize", "dm", "{\"errorCode\":0,\"session\":{\"messageName\":\"dialogResult\"},"
            + "\"directives\":[{\"header\":{\"namespace\":\"UserInteraction\",\"name\":\"DisplayCards\"},\"payload\":"
            + "{\"cardList\":[{\"templateName\":\"SingleTextCard\",\"templateAttrs\":{\"fields\":{\"textView1\":\"t\"}},"
            + "\"templateData\":{\"dataMap\":{\"t\":\"Take an umbrella this afternoon\"}}}]}}]}");
        AgreedUser.agree(app);
        HwIdAccounts.signIn(app, "ann@example.com");
        XiaoYiAppMainActivity page = Robolectric.buildActivity(XiaoYiAppMainActivity.class).setup().get();
        ActivityManager.RunningTaskInfo front = new ActivityManager.RunningTaskInfo();
        front.topActivity = page.getComponentName();
        shadowOf(app.getSystemService(ActivityManager.class)).setTasks(List.of(front));
        runUntil(AppManager.SDK::isSdkReady, Duration.ofSeconds(15));
        PushTalkViewBinding bar = page.mainPageManager.bottomFragment.binding.innerPushTalk;
        Thread.sleep(450L);
        bar.ivBtnInput.performClick();
        bar.txtInput.setText("Will it rain");
        Thread.sleep(450L);
        bar.sendButton.performClick();

        // The card's tap area holds its text, both laid out on the page.
        runUntil(() -> seen(page.findViewById(R.id.text_layout)), Duration.ofSeconds(10));
        View area = page.findViewById(R.id.text_layout);
        View text = area.findViewById(R.id.textView);
        Rect areaRect = new Rect();
        Rect textRect = new Rect();
        assertTrue(seen(text) && area.getGlobalVisibleRect(areaRect) && text.getGlobalVisibleRect(textRect)
            && areaRect.contains(textRect));
    }
}
