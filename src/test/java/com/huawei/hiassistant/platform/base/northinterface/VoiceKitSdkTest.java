package com.huawei.hiassistant.platform.base.northinterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Intent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/**
 * Job: the app creates the SDK while another create is still running and holds the create latch.
 */
@RunWith(RobolectricTestRunner.class)
public class VoiceKitSdkTest {
    private final List<Integer> errors = new ArrayList<>();

    private final VoiceKitSdkListener listener = new VoiceKitSdkListener() {
        @Override
        public void onInit(VoiceKitSdk sdk) {
        }

        @Override
        public void onError(int errorCode, String errorMsg) {
            errors.add(errorCode);
        }
    };

    @After
    public void tearDown() {
        VoiceKitSdk.releaseCountDown();
    }

    /**
     * A create without ak/sk is refused with code 3 and leaves the running create's latch alone, so
     * creators waiting on it keep waiting for that create to end.
     */
    @Test
    public void invalidCreateLeavesTheRunningCreatesLatch() {
        CountDownLatch running = new CountDownLatch(1);
        VoiceKitSdk.latch = running;

        VoiceKitSdk.create(RuntimeEnvironment.getApplication(), new Intent(), listener);

        assertEquals(List.of(3), errors);
        assertSame(running, VoiceKitSdk.latch);
        assertEquals(1, running.getCount());
    }
}
