package com.huawei.hiassistant.platform.framework.dataprocess;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.huawei.hiassistant.platform.base.northinterface.VoiceKitSdk;
import com.huawei.hiassistant.platform.base.northinterface.VoiceKitSdkListener;
import com.huawei.hiassistant.platform.base.northinterface.recognize.BaseRecognizeListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Job: a request the recognizer refuses outside any session (a voice context that is not JSON) goes through the
 * data process to the app's recognize listener as an error with its code and message.
 */
@RunWith(RobolectricTestRunner.class)
public class RecognizeRequestErrorTest {
    private static final String REFUSED = "invalid input parameter.";

    @Test
    public void refusedRequestReachesTheRecognizeListener() throws Exception {
        BlockingQueue<VoiceKitSdk> created = new LinkedBlockingQueue<>();
        Intent intent = new Intent().putExtra("authAk", "ak").putExtra("authSk", "sk");
        VoiceKitSdk.create(RuntimeEnvironment.getApplication(), intent, new VoiceKitSdkListener() {
            @Override
            public void onInit(VoiceKitSdk sdk) {
                created.add(sdk);
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
            }
        });
        VoiceKitSdk sdk = created.poll(5, TimeUnit.SECONDS);
        BlockingQueue<Integer> refused = new LinkedBlockingQueue<>();
        sdk.initRecognizeEngine(new Intent(), new BaseRecognizeListener() {
            @Override
            public void onError(String connId, int errorCode, String errorMsg) {
                if (REFUSED.equals(errorMsg)) {
                    refused.add(errorCode);
                }
            }
        });

        sdk.updateVoiceContext("not json");
        assertEquals(Integer.valueOf(2), refused.poll(5, TimeUnit.SECONDS));
        sdk.release();
    }
}
