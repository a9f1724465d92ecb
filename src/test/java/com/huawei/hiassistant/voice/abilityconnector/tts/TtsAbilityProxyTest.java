package com.huawei.hiassistant.voice.abilityconnector.tts;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.huawei.hiassistant.platform.base.module.ability.TtsAbilityInterface;
import com.huawei.hiassistant.platform.base.util.AbilityConnectorThread;
import com.huawei.hiassistant.platform.base.util.IAssistantConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Job: the SDK asks the TTS proxy to speak. No TTS engine answers on this machine (the cloud TTS kit
 * refuses init), so the caller's callback hears why, under the utterance id it asked for.
 */
@RunWith(RobolectricTestRunner.class)
public class TtsAbilityProxyTest {
    private final List<String> heard = new ArrayList<>();

    private final TtsAbilityInterface.Callback callback = (TtsAbilityInterface.Callback) Proxy.newProxyInstance(
        getClass().getClassLoader(), new Class<?>[] {TtsAbilityInterface.Callback.class}, (proxy, method, args) -> {
            String id = args != null && args[args.length - 1] instanceof Bundle
                ? ((Bundle) args[args.length - 1]).getString("utteranceId") : "";
            heard.add(method.getName().equals("onTtsError") ? args[0] + " " + args[1] + " " + id
                : method.getName() + " " + id);
            return null;
        });

    private TtsAbilityProxy proxy;

    @Before
    public void setUp() {
        IAssistantConfig.getInstance().setAppContext(RuntimeEnvironment.getApplication());
        proxy = new TtsAbilityProxy(null);
    }

    private void initEngine() throws InterruptedException {
        proxy.initTtsEngine(new Intent().putExtra("ttsMode", 3));
        CountDownLatch done = new CountDownLatch(1);
        AbilityConnectorThread.Tts.THREAD.post(done::countDown);
        done.await(5, TimeUnit.SECONDS);
    }

    @Test
    public void speakingWithoutEngineReportsNotInitThenInitFailure() throws InterruptedException {
        proxy.registerCallback(callback, "NORTH_INTERFACE");
        proxy.textToSpeak("你好", "u1", new Intent().putExtra("clientId", "NORTH_INTERFACE"));
        initEngine();

        assertEquals(List.of("2 tts is not init u1", "1 init fail u1"), heard);
    }

    @Test
    public void requestWhileEngineIsDownWaitsTwoSecondsThenFails() throws InterruptedException {
        proxy.registerCallback(callback, "NORTH_INTERFACE");
        initEngine();
        heard.clear();
        proxy.textToSpeak("你好", "u2", new Intent().putExtra("clientId", "NORTH_INTERFACE"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertEquals(List.of(), heard);

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(List.of("1 init fail u2"), heard);
    }

    @Test
    public void cancelDirectiveSpeakCancelsOnlyDirectiveSpeech() {
        proxy.registerCallback(callback, "INTENTION_EXECUTOR");
        proxy.registerCallback(callback, "NORTH_INTERFACE");
        proxy.textToSpeak("北向", "n1", new Intent().putExtra("clientId", "NORTH_INTERFACE"));
        proxy.cancelDirectiveSpeak();
        proxy.textToSpeak("指令", "d1", new Intent());
        proxy.cancelDirectiveSpeak();

        assertEquals(List.of("2 tts is not init n1", "2 tts is not init d1", "onCanceled d1"), heard);
    }
}
