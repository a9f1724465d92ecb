package com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.http.request;

import com.huawei.hms.network.httpclient.RequestBody;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * A request body that streams audio while it is recorded: chunks given to write go out in order,
 * until close. This body carries raw audio (an encrypted one comes from the SDK factory).
 */
public class StreamRequestBody2 extends RequestBody {
    private static final byte[] END = new byte[0];

    private final LinkedBlockingQueue<byte[]> chunks = new LinkedBlockingQueue<>();

    public boolean isNeedEncrypt() {
        return false;
    }

    public void write(byte[] audio) {
        if (audio != null && audio.length > 0) {
            chunks.offer(audio.clone());
        }
    }

    public void close() {
        chunks.offer(END);
    }

    @Override
    public String contentType() {
        return "application/octet-stream";
    }

    @Override
    public void writeTo(OutputStream out) throws IOException {
        try {
            for (byte[] chunk = chunks.take(); chunk != END; chunk = chunks.take()) {
                out.write(chunk);
                out.flush();
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new InterruptedIOException("audio stream interrupted");
        }
    }
}
