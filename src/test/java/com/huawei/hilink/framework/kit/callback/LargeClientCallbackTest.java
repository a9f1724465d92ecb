package com.huawei.hilink.framework.kit.callback;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LargeClientCallbackTest {
    @Test
    public void timedOutReplyGivesOneResultAndTheNextReplyStartsClean() throws Exception {
        final List<String> results = new ArrayList<>();
        LargeClientCallback callback = new LargeClientCallback() {
            @Override
            public void onResult(int code, String msg, String response) {
                results.add(code + ":" + response);
            }
        };
        callback.onResult("r1", 0, "continue:", "ab");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        // The last piece of the timed-out reply arrives late.
        callback.onResult("r1", 0, "finish:", "cd");
        callback.onResult("r2", 0, "continue:", "x");
        callback.onResult("r2", 0, "finish:", "y");
        assertEquals(Arrays.asList("-2:", "0:xy"), results);
    }
}
