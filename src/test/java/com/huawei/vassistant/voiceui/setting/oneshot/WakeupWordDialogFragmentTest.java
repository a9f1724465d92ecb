package com.huawei.vassistant.voiceui.setting.oneshot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.EditText;

import com.huawei.hiassistant.platform.base.util.ShadowWhiteboxCipher;
import com.huawei.uikit.hwedittext.widget.HwErrorTipTextLayout;
import com.huawei.vassistant.AgreedUser;
import com.huawei.vassistant.base.tools.AppExecutors;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.voiceui.R;

import localserver.LocalCloud;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/**
 * Job: on the wake-up settings page the user opens the custom wake-up word dialog and types a word; confirm is on
 * only while the word in the field has passed the local checks and the cloud's check (held at the loopback).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowWhiteboxCipher.class, instrumentedPackages = "com.huawei.hiassistant.platform.base.util")
public class WakeupWordDialogFragmentTest {
    private static final String MULTIPART = "multipart/form-data; boundary=b1";

    private final List<Throwable> thrown = new CopyOnWriteArrayList<>();

    @After
    public void releaseSdk() {
        AppManager.SDK.releaseAll();
    }

    @Test
    public void aLatePassForTheEarlierWordLeavesConfirmOffForTheEditedWord() throws Exception {
        Thread.setDefaultUncaughtExceptionHandler((thread, error) -> thrown.add(error));
        Application app = RuntimeEnvironment.getApplication();
        AgreedUser.agree(app);
        LocalCloud.start();
        LocalCloud.put("/auth/v3/generateToken", answer("{\"errorCode\":0,\"accessToken\":\"t3\",\"expireTime\":3600}"),
            MULTIPART);
        LocalCloud.put("/hivoice/v3/events#scasVeriyText",
            answer("{\"errorCode\":0,\"resultCode\":0,\"sensitiveWords\":[]}"), MULTIPART);
        ActivityController<VaOneShotSettings> settings = Robolectric.buildActivity(VaOneShotSettings.class).setup();
        OneShotSettingFragment page = (OneShotSettingFragment) settings.get().getSupportFragmentManager()
            .findFragmentById(R.id.fl_container);
        // Earlier tests in this JVM leave their last click at their own clock's time: click once now, a second before.
        IaUtils.isFastClick();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        page.showWakeupWordDialog();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText input = dialog.findViewById(R.id.txt_name);
        input.setText("你好小明呀");
        // Before the cloud has answered, the user changes the word to Latin letters, which the page does not take.
        input.setText("abcd");
        waitFor(() -> !LocalCloud.received("/hivoice/v3/events").isEmpty());
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        assertFalse(dialog.getButton(DialogInterface.BUTTON_POSITIVE).isEnabled());
        assertEquals(app.getString(R.string.eval_result_only_support_cn),
            String.valueOf(((HwErrorTipTextLayout) dialog.findViewById(R.id.tv_rules)).getError()));
        settings.pause().stop().destroy();
        assertTrue(thrown.toString(), thrown.isEmpty());
    }

    @Test
    public void cancellingBeforeTheCloudAnswersClosesTheDialogAndTheAppRunsOn() throws Exception {
        Thread.setDefaultUncaughtExceptionHandler((thread, error) -> thrown.add(error));
        Application app = RuntimeEnvironment.getApplication();
        AgreedUser.agree(app);
        LocalCloud.start();
        LocalCloud.put("/auth/v3/generateToken", answer("{\"errorCode\":0,\"accessToken\":\"t5\",\"expireTime\":3600}"),
            MULTIPART);
        LocalCloud.put("/hivoice/v3/events#scasVeriyText",
            answer("{\"errorCode\":0,\"resultCode\":0,\"sensitiveWords\":[]}"), MULTIPART);
        ActivityController<VaOneShotSettings> settings = Robolectric.buildActivity(VaOneShotSettings.class).setup();
        OneShotSettingFragment page = (OneShotSettingFragment) settings.get().getSupportFragmentManager()
            .findFragmentById(R.id.fl_container);
        // Earlier tests in this JVM leave their last click at their own clock's time: click once now, a second before.
        IaUtils.isFastClick();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        page.showWakeupWordDialog();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The phone's background thread is busy for a moment, so the cloud's answer is handled after the cancel.
        ShadowLooper background = shadowOf(AppExecutors.getAsyncHandler().getLooper());
        background.pause();
        ((EditText) dialog.findViewById(R.id.txt_name)).setText("你好小红呀");
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        waitFor(() -> !LocalCloud.received("/hivoice/v3/events").isEmpty());
        background.unPause();
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        assertFalse(dialog.isShowing());
        settings.pause().stop().destroy();
        assertTrue(thrown.toString(), thrown.isEmpty());
    }

    private static String answer(String json) {
        return "--b1\r\nContent-Type: application/json\r\n\r\n" + json + "\r\n--b1--\r\n";
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        assertTrue(done.getAsBoolean());
    }
}
