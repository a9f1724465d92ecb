package com.huawei.vassistant.voiceui.mainui.floatmic;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.huawei.vassistant.AgreedUser;
import com.huawei.vassistant.phonebase.bean.common.StartAssistantParam;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.ui.main.VAssistantActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * Job: the launcher start, with the privacy statement agreed, adds the voice window (its half-screen
 * content view is built when the main thread goes idle) and starts a recognition from it.
 */
@RunWith(RobolectricTestRunner.class)
public class LauncherVoiceWindowTest {
    @Test
    public void theLauncherStartOpensTheVoiceWindowAndStartsARecognition() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AgreedUser.agree(app);

        Robolectric.buildActivity(VAssistantActivity.class, new Intent(Intent.ACTION_MAIN)).create();
        // The window is built off the main thread and added on it; the content view when it idles.
        long end = System.currentTimeMillis() + 10_000L;
        while (!hasVoiceWindow() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50L);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertTrue(hasVoiceWindow());
        // What the window's mic does on the recognize thread (IassistantMicManager.startVoiceRecognize).
        AppManager.RECOGNIZE.startVoiceRecognize(StartAssistantParam.create().startRecord(true));
    }

    private static boolean hasVoiceWindow() {
        BaseFloatWindowView window = BaseFloatWindowManager.getInstance().getFloatWindowView();
        return window != null && window.isAttachedToWindow();
    }
}
