package com.huawei.vassistant.base.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Reading a stream as text: a read that fails gives no text, not the part read before the failure.
 */
@RunWith(RobolectricTestRunner.class)
public class FileUtilTest {
    @Test
    public void aStreamThatFailsPartwayReadsAsEmpty() {
        byte[] head = "{\"speakingContent\":[".getBytes(StandardCharsets.UTF_8);
        InputStream failing = new InputStream() {
            private int pos;

            @Override
            public int read() throws IOException {
                if (pos < head.length) {
                    return head[pos++];
                }
                throw new IOException("connection reset");
            }
        };

        assertEquals("", FileUtil.readStreamAsString(failing));
    }
}
