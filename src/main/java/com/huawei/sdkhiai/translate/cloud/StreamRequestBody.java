package com.huawei.sdkhiai.translate.cloud;

import com.huawei.sdkhiai.translate.utils.SDKNmtLog;

import java.io.IOException;
import java.util.concurrent.LinkedBlockingQueue;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.BufferedSink;

/**
 * 流式音频请求体：write写入的音频按顺序发出，close后请求体结束
 */
public class StreamRequestBody extends RequestBody {
    private static final String TAG = "StreamRequestBody";

    private static final byte[] END = new byte[0];

    private final LinkedBlockingQueue<byte[]> audioQueue = new LinkedBlockingQueue<>();

    private volatile boolean isClosed;

    @Override
    public MediaType contentType() {
        return MediaType.parse("application/octet-stream");
    }

    @Override
    public long contentLength() {
        return -1L;
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        while (true) {
            byte[] data;
            try {
                data = audioQueue.take();
            } catch (InterruptedException e) {
                SDKNmtLog.warn(TAG, "writeTo interrupted");
                Thread.currentThread().interrupt();
                return;
            }
            if (data == END) {
                return;
            }
            sink.write(data);
            sink.flush();
        }
    }

    /**
     * 写入一段音频
     *
     * @param data 音频
     */
    public void write(byte[] data) {
        if (isClosed || data == null || data.length == 0) {
            return;
        }
        audioQueue.offer(data);
    }

    /**
     * 结束请求体
     */
    public void close() {
        if (isClosed) {
            return;
        }
        isClosed = true;
        audioQueue.offer(END);
    }
}
