package com.huawei.vassistant.porting.cloud;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;

import okio.Buffer;

@RunWith(RobolectricTestRunner.class)
public class StreamRequestBodyTest {
    @Test
    public void chunksQueuedBeforeStopAreAllUploaded() throws Exception {
        StreamRequestBody body = new StreamRequestBody();
        body.write("one ".getBytes(StandardCharsets.UTF_8));
        body.write("two ".getBytes(StandardCharsets.UTF_8));
        body.write("three".getBytes(StandardCharsets.UTF_8));
        body.mIsStop = true;
        Buffer sink = new Buffer();
        body.writeTo(sink);
        assertEquals("one two three", sink.readUtf8());
    }
}
