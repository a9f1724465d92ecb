package com.huawei.hiassistant.voice.abilityconnector.operation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.huawei.hiassistant.platform.base.bean.VoicekitCallbackInfo;
import com.huawei.hiassistant.platform.base.northinterface.VoiceKitSdk;
import com.huawei.hiassistant.platform.base.northinterface.VoiceKitSdkListener;

import localserver.LocalCloud;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Job: a host app posts a message through the SDK (postMessage, as the app's postCrossComponent does); the
 * commander hands it to the operation ability, which sends it with a token to the GRS-routed cloud (the
 * loopback LocalCloud), and the callback gets the cloud's answer as operationResponse; a refused token comes
 * back as its error code.
 */
@RunWith(RobolectricTestRunner.class)
public class OperationAbilityProxyTest {
    private static final String MULTIPART = "multipart/form-data; boundary=b1";

    private final BlockingQueue<Object> heard = new LinkedBlockingQueue<>();

    private VoiceKitSdk sdk;

    private static String answer(String json) {
        return "--b1\r\nContent-Type: application/json\r\n\r\n" + json + "\r\n--b1--\r\n";
    }

    /**
     * Each test's SDK has its own ak, so its token is not one an earlier test fetched.
     */
    private void createSdk(String ak) throws Exception {
        LocalCloud.start();
        VoiceKitSdk.create(RuntimeEnvironment.getApplication(), new Intent().putExtra("authAk", ak)
            .putExtra("authSk", "sk"), new VoiceKitSdkListener() {
                @Override
                public void onInit(VoiceKitSdk created) {
                    heard.add(created);
                }

                @Override
                public void onError(int errorCode, String errorMsg) {
                    heard.add(errorCode);
                }
            });
        sdk = (VoiceKitSdk) heard.poll(5, TimeUnit.SECONDS);
    }

    @After
    public void releaseSdk() {
        sdk.release();
    }

    private VoicekitCallbackInfo postQuery() throws InterruptedException {
        sdk.postMessage(new Intent().putExtra("messageName", "queryHiVoicePage").putExtra("sender", "assistantApp")
            .putExtra("receiver", "hag").putExtra("OperationMsg", "{\"pageType\":\"MIX_HOME_PAGE\"}"), heard::add);
        return (VoicekitCallbackInfo) heard.poll(10, TimeUnit.SECONDS);
    }

    @Test
    public void postedMessageReachesTheCloudAndItsAnswerComesBack() throws Exception {
        LocalCloud.put("/auth/v3/generateToken", answer("{\"errorCode\":0,\"accessToken\":\"t1\",\"expireTime\":3600}"),
            MULTIPART);
        LocalCloud.put("/hivoice/v3/events#queryHiVoicePage", answer("{\"errorCode\":0,\"operationResult\":\"{\\\"pages\\\":[]}\"}"),
            MULTIPART);

        createSdk("ak-query");
        VoicekitCallbackInfo info = postQuery();

        assertEquals(0, info.getResultCode());
        assertEquals("{\"pages\":[]}",
            new JSONObject(info.getContent().getString("operationResponse")).getString("operationResult"));
        assertTrue(LocalCloud.received("/hivoice/v3/events").stream().anyMatch(body ->
            body.contains("\"messageName\":\"queryHiVoicePage\"") && body.contains("MIX_HOME_PAGE")));
    }

    @Test
    public void refusedTokenComesBackAsItsErrorCode() throws Exception {
        LocalCloud.put("/auth/v3/generateToken", answer("{\"errorCode\":40001,\"errorMsg\":\"bad ak\"}"), MULTIPART);

        createSdk("ak-refused");
        VoicekitCallbackInfo info = postQuery();

        assertEquals(40001, info.getResultCode());
        assertNull(info.getContent().getString("operationResponse"));
    }
}
