package com.huawei.hiassistant.voice.abilityconnector.recognizer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.huawei.hiassistant.platform.base.bean.ErrorInfo;
import com.huawei.hiassistant.platform.base.bean.recognize.Session;
import com.huawei.hiassistant.platform.base.bean.recognize.VoiceKitMessage;
import com.huawei.hiassistant.platform.base.module.ModuleInstanceFactory;
import com.huawei.hiassistant.platform.base.module.RecognizeAbilityMessageInterface;
import com.huawei.hiassistant.platform.base.module.ability.RecognizeAbilityWrapperInterface;
import com.huawei.hiassistant.platform.base.util.IAssistantConfig;

import localserver.LocalCloud;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Job: a text request, or speech streamed while recorded, goes through the SDK's recognizer to the GRS-routed
 * HiVoice cloud (the loopback LocalCloud) once a token is fetched, and the dialog result comes back to the registered
 * callback; a token the cloud refuses, or a dialog answer carrying a cloud error code, comes back as an SDK error.
 */
@RunWith(RobolectricTestRunner.class)
public class RecognizeAbilityProxyTest {
    private static final String MULTIPART = "multipart/form-data; boundary=b1";

    private final BlockingQueue<String> heard = new LinkedBlockingQueue<>();

    private RecognizeAbilityWrapperInterface recognizer;

    private static String answer(String json) {
        return "--b1\r\nContent-Type: application/json\r\nContent-Disposition: form-data; name=\"dm\"\r\n\r\n" + json
            + "\r\n--b1--\r\n";
    }

    @Before
    public void startCloud() throws Exception {
        IAssistantConfig.getInstance().setAppContext(RuntimeEnvironment.getApplication());
        LocalCloud.start();
        recognizer = ModuleInstanceFactory.Ability.recognize();
        recognizer.registerCallback((RecognizeAbilityMessageInterface.CallBack) Proxy.newProxyInstance(
            getClass().getClassLoader(), new Class<?>[] {RecognizeAbilityMessageInterface.CallBack.class},
            (proxy, method, args) -> {
                if ("onInit".equals(method.getName())) {
                    heard.add("init");
                } else if ("onError".equals(method.getName())) {
                    heard.add("error " + ((ErrorInfo) args[1]).getErrorCode());
                } else if ("onIntentionHandler".equals(method.getName()) && args[1] instanceof VoiceKitMessage) {
                    heard.add(args[0] + " " + ((VoiceKitMessage) args[1]).getSession().getSessionId());
                }
                return null;
            }));
    }

    private void initCloud(String ak) {
        recognizer.initRecognizeEngine(new Intent().putExtra("deviceId3rd", "dev1").putExtra("authAk", ak)
            .putExtra("authSk", "sk").putExtra("recognize_mode", "hw_cloud_recognizer"));
    }

    private Session startDialog() throws InterruptedException {
        LocalCloud.put("/auth/v3/generateToken", answer("{\"errorCode\":0,\"accessToken\":\"t1\",\"expireTime\":3600}"),
            MULTIPART);
        LocalCloud.put("/hivoice/v3/events", answer("{\"errorCode\":0,\"session\":{\"sessionId\":\"s1\","
            + "\"interactionId\":1,\"messageName\":\"dialogResult\"},\"directives\":[]}"), MULTIPART);
        initCloud("ak1");
        assertEquals("init", heard.poll(10, TimeUnit.SECONDS));
        return new Session().setSessionId("s1").setInteractionId((short) 1).setMessageId("m1");
    }

    @Test
    public void textRequestReachesTheCloudAndItsDialogResultComesBack() throws Exception {
        recognizer.startNluAnalyze(startDialog(), "open bluetooth", null);

        assertEquals("INTENTION_HANDLER_RESULT s1", heard.poll(10, TimeUnit.SECONDS));
        assertTrue(LocalCloud.received("/hivoice/v3/events").stream().anyMatch(body -> body.contains("open bluetooth")));
    }

    @Test
    public void recordedSpeechStreamsToTheCloudUntilStopAndItsDialogResultComesBack() throws Exception {
        Session session = startDialog();
        recognizer.startRecognize(session, new Intent().putExtra("audioEncoding", "opus"));
        recognizer.writeAudio(session, "SPEECH-1".getBytes(StandardCharsets.UTF_8), 0);
        recognizer.writeAudio(session, "SPEECH-2".getBytes(StandardCharsets.UTF_8), 0);
        recognizer.stopRecognize(session);

        assertEquals("INTENTION_HANDLER_RESULT s1", heard.poll(10, TimeUnit.SECONDS));
        assertTrue(LocalCloud.received("/hivoice/v3/events").stream().anyMatch(body -> body.contains(
            "\"messageName\":\"startRecognize\"") && body.contains("SPEECH-1SPEECH-2")));
    }

    @Test
    public void cloudErrorsComeBackAsSdkErrors() throws Exception {
        Session session = startDialog();
        LocalCloud.put("/hivoice/v3/events", answer("{\"errorCode\":105,\"errorMsg\":\"no skill\",\"session\":"
            + "{\"sessionId\":\"s1\",\"interactionId\":1,\"messageName\":\"dialogResult\"}}"), MULTIPART);
        recognizer.startNluAnalyze(session, "sing", null);
        assertEquals("error 6", heard.poll(10, TimeUnit.SECONDS));

        LocalCloud.put("/auth/v3/generateToken", answer("{\"errorCode\":40001,\"errorMsg\":\"bad ak\"}"), MULTIPART);
        initCloud("ak2");
        assertEquals("error 16", heard.poll(10, TimeUnit.SECONDS));
    }
}
