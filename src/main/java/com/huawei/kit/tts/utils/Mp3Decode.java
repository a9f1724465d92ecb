/*
 * Decodes an MP3 TTS response to PCM with an asynchronous MediaCodec and reports results through
 * handler messages. onServerConnected replaces the InputStreamWrapper, which starts the download,
 * then rebuilds and starts the decoder for 16 kHz mono MP3. The codec then drives CodecCallback:
 * its input side fills codec buffers from the wrapper through pullSamples, and its output side
 * sends each decoded buffer to handler. onServerConnectedSynthesisOnly sets up only the wrapper,
 * in stream-only mode, with no decoder. stopDecoder nulls codec, and each callback except onError
 * checks getCodec to ignore events that arrive afterwards.
 */
package com.huawei.kit.tts.utils;

import android.content.Context;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Handler;
import android.os.Message;

import com.huawei.kit.tts.constants.ConfigConstants;
import com.huawei.kit.tts.interfaces.IHwTtsCallbackInner;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;

import okhttp3.Response;

/**
 * class for decode data
 *
 */
public class Mp3Decode {
    public static String TAG = "Mp3Decode";

    public InputStreamWrapper streamWrapper;

    public MediaCodec codec;

    public MediaFormat inputFormat;

    public MediaFormat outputFormat;

    /**
     * Staging buffer of 1024 bytes between the wrapper and the codec input, left in write mode
     * between pullSamples calls.
     */
    public ByteBuffer byteBuffer;

    public Context context;

    public IHwTtsCallbackInner callback;

    public String taskKey;

    public Handler handler;

    public String mp3FileName;

    /**
     * Write offset into the debug MP3 file; it advances by every chunk pullSamples gives the codec
     * and is reset per task and on release.
     */
    public int debugOffset = 0;

    /**
     * One callback instance is reused for every decoder this object creates.
     */
    public CodecCallback codecCallback = new CodecCallback();

    private class CodecCallback extends MediaCodec.Callback {

        @Override
        public void onInputBufferAvailable(MediaCodec codec, int index) {
            TLog.a(getTag(), "onInputBufferAvailable " + index);
            try {
                if (getCodec() == null) {
                    return;
                }
                ByteBuffer inputBuffer = codec.getInputBuffer(index);
                // pullSamples returns -1 once the wrapper is finished and nothing is staged. The
                // buffer is then queued empty with END_OF_STREAM, so a later output buffer carries
                // that flag.
                int sampleSize = pullSamples(inputBuffer);
                TLog.a(getTag(), "readSampleData size " + sampleSize);
                if (sampleSize > 0) {
                    codec.queueInputBuffer(index, 0, sampleSize, -1, 0);
                } else {
                    codec.queueInputBuffer(index, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                    TLog.c(getTag(), "download end time = " + System.currentTimeMillis());
                }
            } catch (IllegalStateException e) {
                TLog.b(getTag(), "onInputBufferAvailable IllegalStateException");
            }
        }

        @Override
        public void onOutputBufferAvailable(MediaCodec mediaCodec, int index, MediaCodec.BufferInfo bufferInfo) {
            if (getCodec() == null) {
                return;
            }
            // Read before the try so that message 206 is still sent at end of stream if handling
            // this buffer throws IllegalStateException.
            boolean endOfStream = (bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0;
            try {
                ByteBuffer outBuffer = mediaCodec.getOutputBuffer(index);
                MediaFormat bufferFormat = mediaCodec.getOutputFormat(index);
                TLog.a(getTag(), "bufferFormat " + bufferFormat);
                if (bufferInfo.size > 0) {
                    // Decoded PCM is copied out because the codec reuses the buffer after
                    // releaseOutputBuffer; the copy is sent as message 204.
                    byte[] data = new byte[bufferInfo.size];
                    TLog.a(getTag(), "onOutputBufferAvailable size=" + bufferInfo.size
                            + ", outBuffer.remaining=" + outBuffer.remaining());
                    outBuffer.get(data);
                    ((Buffer) outBuffer).clear();// Mark as empty to receive data at next time.
                    Message msg = getHandler().obtainMessage(204, data);
                    getHandler().sendMessage(msg);
                }
                mediaCodec.releaseOutputBuffer(index, false);
            } catch (IllegalStateException e) {
                TLog.b(getTag(), "onOutputBufferAvailable IllegalStateException");
            }
            if (endOfStream) {
                getHandler().sendEmptyMessage(206);
            }
        }

        @Override
        public void onError(MediaCodec codec, MediaCodec.CodecException e) {
            // Only the callback is told, with no handler message, and the codec is not stopped
            // here.
            TLog.a(getTag(), "CodecCallback onError", e);
            if (getCallback() != null) {
                getCallback().onError(getTaskKey(), "media decode error");
            }
        }

        @Override
        public void onOutputFormatChanged(MediaCodec mediaCodec, MediaFormat mediaFormat) {
            if (getCodec() == null) {
                return;
            }
            // Stored in outputFormat; within this class it is only logged.
            setOutputFormat(mediaCodec.getOutputFormat());
            TLog.a(getTag(), "mOutputMediaFormat " + getOutputFormat());
        }
    }


    public Mp3Decode(Context context, Handler handler, IHwTtsCallbackInner callback) {
        this.context = context;
        this.handler = handler;
        this.callback = callback;
        initFormat();
    }

    public final void initFormat() {
        // Input format is MP3 (audio/mpeg), 16000 Hz, one channel, 64 kbit/s; byteBuffer stages at
        // most 1024 bytes.
        byteBuffer = ByteBuffer.allocate(1024);
        inputFormat = MediaFormat.createAudioFormat("audio/mpeg", 16000, 1);
        inputFormat.setLong(MediaFormat.KEY_BIT_RATE, 64000L);
    }

    /**
     * release
     */
    public void release() {
        TLog.c(TAG, "release");
        if (byteBuffer != null) {
            ((Buffer) byteBuffer).clear();
        }
        debugOffset = 0;
        // Stopping the codec first nulls codec, so later callbacks return early; releasing the
        // wrapper then ends its download loop.
        stopDecoder();
        if (streamWrapper != null) {
            streamWrapper.release();
        }
    }

    /**
     * stop decoder
     */
    public void stopDecoder() {
        // codec is released and nulled. After an IllegalStateException from stop it is still
        // released and nulled.
        TLog.c(TAG, "stopDecoder");
        if (codec != null) {
            try {
                codec.stop();
                codec.release();
                codec = null;
                TLog.c(TAG, "stopDecoder end");
            } catch (IllegalStateException e) {
                TLog.b(TAG, "stopDecoder IllegalStateException");
                codec.release();
                codec = null;
            }
        }
    }


    /**
     * on server connected
     *
     * @param taskKey  task id
     * @param response response
     */
    public void onServerConnected(final String taskKey, final Response response) {
        TLog.a(TAG, "onServerConnected");
        // Drops bytes staged for the previous task.
        if (null != byteBuffer) {
            ((Buffer) byteBuffer).clear();
        }
        try {
            long startTime = System.currentTimeMillis();
            this.taskKey = taskKey;
            if (response == null) {
                TLog.a(TAG, "onServerConnected response null");
                return;
            }
            // The old wrapper is released so its download loop stops and any blocked producer
            // wakes; the new wrapper schedules its own download when constructed.
            if (streamWrapper != null) {
                streamWrapper.release();
            }
            streamWrapper = new InputStreamWrapper(response, callback, taskKey, context, handler);
            streamWrapper.setOnlyBackStream(false);
            mp3FileName = taskKey + ".mp3";
            if (ConfigConstants.b()) {
                debugOffset = 0;
                TFileUtil.a(context, "ttsdebug/cloud", mp3FileName);
            }
            // Any previous decoder is stopped and released before a new one is created, so each
            // Mp3Decode has at most one codec.
            stopDecoder();
            if (inputFormat != null) {
                codec = MediaCodec.createDecoderByType("audio/mpeg");
                codec.configure(inputFormat, null, null, 0);
            }
            if (null != codec) {
                codec.setCallback(codecCallback);
                TLog.c(TAG, "start decode stream");
                codec.start();
                // Message 203 carries inputFormat to the handler once the codec has started.
                handler.sendMessage(handler.obtainMessage(203, inputFormat));
            }

            long estimatedTime = System.currentTimeMillis() - startTime;
            TLog.a(TAG, "initDecoder end, cost " + estimatedTime);
        } catch (IOException exception) {
            // createDecoderByType threw IOException; the handler gets message 205 and no codec is
            // started.
            TLog.b(TAG, "MediaCodec init error");
            if (handler != null) {
                handler.sendEmptyMessage(205);
            }
        }
    }

    /**
     * 合成回调中只返回音频流
     *
     * @param taskKey  task id
     * @param response 返回流对象
     */
    public void onServerConnectedSynthesisOnly(final String taskKey, final Response response) {
        // No decoder is created here: the wrapper's callback receives every chunk, and handler
        // message 208 marks the end.
        TLog.a(TAG, "onServerConnectedOnlySynthesis");
        if (null != byteBuffer) {
            ((Buffer) byteBuffer).clear();
        }
        this.taskKey = taskKey;
        if (response == null) {
            TLog.a(TAG, "onServerConnected response null");
            return;
        }
        if (streamWrapper != null) {
            streamWrapper.release();
        }
        streamWrapper = new InputStreamWrapper(response, callback, taskKey, context, handler);
        if (streamWrapper != null) {
            streamWrapper.setOnlyBackStream(true);
        } else {
            TLog.b(TAG, "mInputStreamWrapper is null,synthesis is failed");
        }
    }

    /**
     * Fills byteBuffer from the wrapper until it is full or the wrapper returns -1. A return of 0
     * means no data yet, and the loop polls again, so the codec callback waits until 1024 bytes
     * are staged or the download ends.
     */
    public final int pullSamples(ByteBuffer buffer) {
        while (true) {
            if (byteBuffer == null) {
                TLog.a(TAG, "readSampleData mByteBuffer is null");
                break;
            }
            int remaining = byteBuffer.remaining();
            if (remaining == 0) {
                break;
            }
            byte[] readBuf = new byte[remaining];
            // streamWrapper is set by onServerConnected before the codec starts, so it exists
            // whenever the codec asks for input.
            int count = streamWrapper.read(readBuf);
            TLog.a(TAG, "readSampleData read from stream " + count);
            if (count > 0) {
                byteBuffer.put(readBuf, 0, count);
            } else if (count == -1) {
                // eof
                break;
            }
        }
        if (byteBuffer == null) {
            TLog.a(TAG, "mByteBuffer is null");
            return -1;
        }
        // After the loop, an empty buffer can only mean end of stream, so -1 tells the caller to
        // queue END_OF_STREAM.
        if (byteBuffer.position() == 0) {
            return -1;
        }

        TLog.a(TAG, "readSampleData outBuffer.remaining()=" + buffer.remaining());
        // At most 108 bytes go to the codec per call. Example: with 1024 bytes staged, 108 are
        // copied out and compact leaves 916. At end of stream with 50 staged, all 50 go, and the
        // next call returns -1.
        int remainingN = minOf(108,
                byteBuffer.capacity() - byteBuffer.remaining());
        byte[] content = new byte[remainingN];
        ((Buffer) byteBuffer).flip();
        byteBuffer.get(content);
        if (ConfigConstants.b() && content.length > 0) {
            // The same bytes given to the codec are passed to TFileUtil at debugOffset, so the
            // debug file follows the decoder input in order.
            TFileUtil.a(context, "ttsdebug/cloud", mp3FileName, debugOffset, content,
                    0, content.length);
        }
        debugOffset += content.length;
        buffer.put(content);
        byteBuffer.compact();
        return content.length;
    }

    public final int minOf(int a, int b) {
        return a > b ? b : a;
    }

    private static String getTag() {
        return TAG;
    }

    private Handler getHandler(){
        return handler;
    }

    private IHwTtsCallbackInner getCallback() {
        return callback;
    }

    private String getTaskKey() {
        return taskKey;
    }

    private MediaFormat getOutputFormat() {
        return outputFormat;
    }

    private void setOutputFormat(MediaFormat outputFormat) {
        this.outputFormat = outputFormat;
    }

    private MediaCodec getCodec() {
        return codec;
    }
}
