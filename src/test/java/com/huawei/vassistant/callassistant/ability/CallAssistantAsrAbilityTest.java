package com.huawei.vassistant.callassistant.ability;

import static org.junit.Assert.assertEquals;

import com.huawei.vassistant.base.util.AppConfig;

import okhttp3.OkHttpClient;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ServerSocket;

/**
 * The call's cloud recognizer: after the token request succeeds its socket is opened; a socket that cannot be
 * opened is an ASR error, which is posted so the recognizer is set up again.
 */
@RunWith(RobolectricTestRunner.class)
public class CallAssistantAsrAbilityTest {
    @Test
    public void aSocketThatFailsBeforeOpeningCountsAsAnAsrError() throws Exception {
        AppConfig.initAppContext(RuntimeEnvironment.getApplication());
        int closedPort;
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            closedPort = socket.getLocalPort();
        }
        // The network is down: the proxy the phone must go through refuses every connection.
        OkHttpClient offline = new OkHttpClient.Builder()
            .proxy(new Proxy(Proxy.Type.HTTP, new InetSocketAddress(InetAddress.getLoopbackAddress(), closedPort)))
            .build();
        CallAssistantAsrAbility ability = new CallAssistantAsrAbility(2);
        ability.new CloudRequestImpl(offline).onSuccess(0, new JSONObject().put("accessToken", "t1"));
        for (int i = 0; i < 100 && ability.errorCount.get() == 0; i++) {
            Thread.sleep(50);
        }
        assertEquals(1, ability.errorCount.get());
    }
}
