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
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Job: the SDK asks the TTS proxy to speak. The cloud TTS kit (its stand-in hands speech on to Android's
 * TextToSpeech) speaks once its engine is up; before that the caller's callback hears why not, under the
 * utterance id it asked for.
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
        awaitTtsThread();
    }

    private static void awaitTtsThread() throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        AbilityConnectorThread.Tts.THREAD.post(done::countDown);
        done.await(5, TimeUnit.SECONDS);
    }

    @Test
    public void speakingWithoutEngineReportsNotInitThenTheEngineComesUp() throws InterruptedException {
        proxy.registerCallback(callback, "NORTH_INTERFACE");
        proxy.textToSpeak("你好", "u1", new Intent().putExtra("clientId", "NORTH_INTERFACE"));
        initEngine();

        assertEquals(List.of("2 tts is not init u1", "onInit "), heard);
    }

    @Test
    public void requestOnceTheEngineIsUpIsSpokenToItsEnd() throws InterruptedException {
        proxy.registerCallback(callback, "NORTH_INTERFACE");
        initEngine();
        heard.clear();
        proxy.textToSpeak("你好", "u2", new Intent().putExtra("clientId", "NORTH_INTERFACE"));
        awaitTtsThread();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(List.of("onTextToSpeak u2", "onTtsStart u2", "onTtsFinish u2", "onSpeakingIndexChange null"), heard);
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
