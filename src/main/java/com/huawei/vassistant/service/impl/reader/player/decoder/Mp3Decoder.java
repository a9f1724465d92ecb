/*
 * Decodes MP3 data, fed in chunks, into PCM with an asynchronous MediaCodec and passes the results
 * to a DecodeListener. A caller first runs start3, which resets the stream state, empties the
 * chunk queue and posts initDecoder to a private handler thread. initDecoder builds and configures
 * the codec, then starts it at once if chunks are already queued; otherwise the next queueData
 * call starts it. CodecCallback copies one queued chunk into each input buffer and sends each
 * output buffer to the listener; a chunk made only of -1 bytes ends the stream, which leads to a
 * flush and onEnd. The codec reference is guarded by the static LOCK, and every callback first
 * checks that its codec is still the current one, so a replaced or released codec is ignored.
 */
package com.huawei.vassistant.service.impl.reader.player.decoder;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.commonservice.api.reader.listener.DecodeListener;
import com.huawei.vassistant.commonservice.api.reader.pseudo.PseudoDecoderListener;

import java.io.IOException;
import java.nio.BufferOverflowException;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.ReadOnlyBufferException;
import java.util.Optional;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * mp3解码器，解码后的pcm数据通过DecodeListener回调
 */
public class Mp3Decoder {
    private static final String TAG = "RP_DEC";

    /**
     * Volatile because readSampleData compares it outside LOCK on the codec callback thread while
     * other threads replace or clear it.
     */
    public volatile MediaCodec codec;

    /**
     * Holds MP3 chunks: queueData adds them at the tail and readSampleData takes them from the
     * head, one per input buffer.
     */
    public BlockingQueue<byte[]> queue;

    /**
     * Set by isEndMarker and cleared only by start3; once true, readSampleData returns -1 so the
     * next input buffer carries the end-of-stream flag.
     */
    public boolean endOfStream;

    public DecodeListener listener;

    /**
     * Either 0 or MediaCodec.BUFFER_FLAG_END_OF_STREAM; it is passed as the flags of every queued
     * input buffer, and once it is set later input buffers are skipped until startDecoder resets
     * it.
     */
    public int endFlag;

    /**
     * True when a codec was created with an empty queue; queueData then starts it when the first
     * chunk arrives.
     */
    public boolean startPending;

    public int id;

    /**
     * Static, so one lock is shared by every instance.
     */
    public static final Object LOCK = new Object();

    public Handler handler;

    /**
     * Defaults used by configureCodec until updateRate replaces them.
     */
    public int sampleRate = 16000;
    public int bitRate = 24000;

    public HandlerThread handlerThread;
    public Mp3Decoder(DecodeListener decodeListener) {
        this.queue = new LinkedBlockingQueue<>();
        this.endOfStream = false;
        this.endFlag = 0;
        this.startPending = false;

        handlerThread = new HandlerThread("RP_DEC");
        handlerThread.start();
        // Falls back to the main looper when the thread gives no looper, so initDecoder still runs
        // somewhere.
        Looper looper = Optional.ofNullable(handlerThread.getLooper())
            .orElse(Looper.getMainLooper());
        this.handler = new Handler(looper);
        // A missing listener is replaced with a PseudoDecoderListener, so callbacks can call the
        // listener without null checks.
        this.listener = Optional.ofNullable(decodeListener)
            .orElse(new PseudoDecoderListener());
    }

    /**
     * These static accessors give CodecCallback access to the outer decoder's state and methods.
     */
    public static int getId(Mp3Decoder decoder) {
        return decoder.id;
    }

    public static DecodeListener getListener(Mp3Decoder decoder) {
        return decoder.listener;
    }

    public static int getEndFlag(Mp3Decoder decoder) {
        return decoder.endFlag;
    }

    public static MediaCodec getCodec(Mp3Decoder decoder) {
        return decoder.codec;
    }

    public static void setEndFlag(Mp3Decoder decoder, int flag) {
        decoder.endFlag = flag;
    }

    public static void configureDecoder(Mp3Decoder decoder, MediaCodec mediaCodec) {
        decoder.configureCodec(mediaCodec);
    }

    public static void flushAfterEnd(Mp3Decoder decoder) {
        decoder.flushDecoder();
    }

    public static int readSampleFor(Mp3Decoder decoder, MediaCodec localCodec, ByteBuffer inputBuffer) {
        return decoder.readSampleData(localCodec, inputBuffer);
    }

    public static Object getLock() {
        return LOCK;
    }

    public final void clearQueueSafely() {
        VaLog.d(TAG, "clearQueueSafely start");
        int size = queue.size();
        if (size == 0) {
            VaLog.d(TAG, "mp3Queue is empty, return.");
            return;
        }
        // The clear is wrapped so a queue type without clear support logs a message and the method
        // returns normally.
        try {
            queue.clear();
        } catch (UnsupportedOperationException ex) {
            VaLog.i(TAG, "clearQueueSafely UnsupportedOperationException");
        }
        VaLog.d(TAG, "clearQueueSafely end");
    }

    public final void configureCodec(MediaCodec mediaCodec) {
        // Mono MPEG audio at the current sampleRate; with no surface, no crypto and flags 0, the
        // codec is set up as a decoder.
        MediaFormat format = MediaFormat.createAudioFormat(
            MediaFormat.MIMETYPE_AUDIO_MPEG, sampleRate, 1);
        format.setLong(MediaFormat.KEY_BIT_RATE, bitRate);
        try {
            mediaCodec.configure(format, null, null, 0);
        } catch (Exception ex) {
            // Configuration errors are only logged, so the codec may stay unconfigured and fail
            // later when started.
            VaLog.error(TAG, "ignore sysExp");
        }
    }

    public final Optional<MediaCodec> createDecoder() {
        VaLog.d(TAG, "createDecoder start");
        MediaCodec internalCodec = null;
        try {
            internalCodec = MediaCodec.createDecoderByType(MediaFormat.MIMETYPE_AUDIO_MPEG);
        } catch (IOException | IllegalArgumentException ex) {
            VaLog.error(TAG, "createDecoder IOException");
        }
        if (internalCodec == null) {
            VaLog.error(TAG, "mediaCodec is null");
            return Optional.empty();
        }
        // The callback is set before configure so the codec works in asynchronous mode.
        internalCodec.setCallback(new CodecCallback());
        configureCodec(internalCodec);
        VaLog.d(TAG, "createDecoder end");
        return Optional.of(internalCodec);
    }

    /**
     * Copies the whole array, so changes to the copy leave the queued chunk unchanged.
     */
    public final byte[] copyBytes(final byte[] inputBytes) {
        byte[] temp = new byte[inputBytes.length];
        System.arraycopy(inputBytes, 0, temp, 0, inputBytes.length);
        return temp;
    }

    public final void flushDecoder() {
        synchronized (LOCK) {
            VaLog.d(TAG, "flush");
            if (codec != null) {
                try {
                    codec.flush();
                } catch (IllegalStateException ex) {
                    VaLog.i(TAG, "flush IllegalStateException");
                }
            }
        }
    }

    public final boolean isEndMarker(byte[] inputBytes) {
        if (inputBytes == null) {
            return false;
        }
        // Any byte other than -1 means ordinary data; an empty array has no such byte and also
        // counts as an end marker.
        for (byte b : inputBytes) {
            if (b != -1) {
                return false;
            }
        }
        endOfStream = true;
        return true;
    }

    public final void initDecoder() {
        synchronized (LOCK) {
            // Overwrites any earlier codec reference, so callbacks still running for the old codec
            // see a mismatch and return.
            codec = createDecoder().orElse(null);
            if (codec == null) {
                VaLog.error(TAG, "decoder is null");
                return;
            }
            if (!queue.isEmpty()) {
                VaLog.debug(TAG, "mp3 queue is not empty, start decoder now.");
                startDecoder();
                return;
            }
            // Under LOCK, so queueData either sees this flag or its chunk was already counted by
            // the isEmpty check above.
            startPending = true;
            VaLog.debug(TAG, "mp3 queue is empty, pending start now.");
        }
    }

    public final int readSampleData(MediaCodec localCodec, ByteBuffer inputBuffer) throws BufferOverflowException,
            ReadOnlyBufferException, IndexOutOfBoundsException {
        byte[] bytes;
        // When the queue is empty and the stream has not ended, this loop spins on the callback
        // thread until a chunk arrives or the codec is replaced.
        while (true) {
            // A result of 0 tells onInputBufferAvailable to leave the buffer unqueued, because
            // this codec is no longer current.
            if (localCodec != codec) {
                return 0;
            }
            bytes = queue.peek();
            if (bytes == null) {
                if (endOfStream) {
                    VaLog.debug(TAG, "readSampleData break::isEnd is true and inputBytes is null");
                    break;
                }
                if (localCodec != codec) {
                    VaLog.debug(TAG, "decoder changed, return 0 now.");
                    return 0;
                }
                continue;
            }
            byte[] temp = copyBytes(bytes);
            // The marker is removed here and never copied into the buffer, so the end-of-stream
            // buffer queued afterward holds no marker bytes.
            if (isEndMarker(temp)) {
                queue.poll();
                break;
            }

            synchronized (LOCK) {
                if (localCodec != codec) {
                    return 0;
                }
                int capacity = inputBuffer.remaining();
                // A chunk larger than the space left stays at the head of the queue and nothing is
                // written, so the method returns the unchanged position.
                if (capacity < temp.length) {
                    VaLog.d(TAG, "readSampleData break::outBuffer remaining is not enough");
                    break;
                }
                if (localCodec != codec) {
                    return 0;
                }
                inputBuffer.put(temp);
                // The chunk is removed only after it has been copied, so a failed put leaves it
                // queued.
                queue.poll();
            }
            break;
        }
        if (endOfStream) {
            return -1;
        }
        // Returns the bytes written; for example, a 417-byte chunk put into a fresh buffer leaves
        // position 417, and the caller queues 417 bytes with flag 0.
        return inputBuffer.position();
    }

    /**
     * 处理bitRate和sampleRate更新问题
     * @param sampleRateIn 采样率
     * @param bitRateIn 比特率
     */
    public void updateRate(int sampleRateIn, int bitRateIn) {
        // Zero or negative rates are rejected and the current codec is kept.
        if (sampleRateIn <= 0 || bitRateIn <= 0) {
            VaLog.error(TAG, "invalid rate");
            return;
        }
        // Any change causes a full rebuild: releaseDecoder drops all queued chunks and the codec,
        // and start3 makes a new codec with the new format for the same id.
        if (sampleRate != sampleRateIn || bitRate != bitRateIn) {
            sampleRate = sampleRateIn;
            bitRate = bitRateIn;
            // 重建decoder
            releaseDecoder();
            // 重新start
            start3(id);
        }
    }

    /**
     * 处理退出逻辑。
     */
    public void release() {
        VaLog.d(TAG, "release");
        releaseDecoder();
        // quitSafely lets handler tasks that are already due finish, so a pending initDecoder may
        // still run.
        handlerThread.quitSafely();
    }

    public void releaseDecoder() {
        clearQueueSafely();
        synchronized (LOCK) {
            if (codec != null) {
                try {
                    VaLog.d(TAG, "releaseDecoder now");
                    // stop comes before release; if either throws IllegalStateException, the
                    // reference is still cleared so callbacks ignore the old codec.
                    codec.stop();
                    codec.release();
                    codec = null;
                } catch (IllegalStateException ex) {
                    VaLog.i(TAG, "releaseDecoder IllegalStateException");
                    codec = null;
                }
                VaLog.d(TAG, "releaseDecoder end");
            }
        }
    }

    /**
     * decoder被start、切换，需要start一个新的decoder，清理旧的数据
     *
     * @param mId 解码任务id
     */
    public void start3(int mId) {
        VaLog.d(TAG, "start with id:{}", mId);
        this.endOfStream = false;
        this.id = mId;
        // Old chunks are dropped before initDecoder is posted; chunks queued after this but before
        // initDecoder runs are kept and cause an immediate start.
        clearQueueSafely();
        handler.post(this::initDecoder);
    }

    public final void startDecoder() {
        try {
            VaLog.d(TAG, "startDecoder now");
            // Reset so a restarted codec accepts input again after an earlier end of stream.
            this.endFlag = 0;
            Optional.ofNullable(codec).ifPresent(MediaCodec::start);
            // onStart is called even when codec is null, but it is skipped when start throws.
            listener.onStart();
        } catch (IllegalStateException ex) {
            VaLog.i(TAG, "MediaCodec::start exception: {}", ex.getClass());
        }
    }

    /**
     * mp3数据队列，放入队列中解码
     */
    public void queueData(byte[] inputBuffer, int size) {
        if (inputBuffer == null || inputBuffer.length == 0) {
            VaLog.i(TAG, "decode data is empty");
            return;
        }
        // Only the first size bytes are kept; size must lie between 0 and the array length, or the
        // copy throws, and a size of 0 queues an empty array that isEndMarker treats as the end.
        if (inputBuffer.length != size) {
            byte[] internalByte = new byte[size];
            System.arraycopy(inputBuffer, 0, internalByte, 0, size);
            inputBuffer = internalByte;
        }
        queue.offer(inputBuffer);
        // The flag is checked and cleared under LOCK, so only one queueData call starts a pending
        // codec.
        synchronized (LOCK) {
            if (startPending) {
                VaLog.d(TAG, "isStartPending is true, start decoder now");
                startPending = false;
                startDecoder();
            }
        }
    }

    /**
     * MediaCodec回调接口，用于异步获取解码前和解码后的mp3文件数据
     * onInputBufferAvailable：解码前的mp3数据，复制到inputBuffer中
     * onOutputBufferAvailable：解码后的pcm数据，放入outputBuffer中，交给DecoderListener回调
     * onError：解码异常回调
     * onOutputFormatChanged：交给DecoderListener回调
     */
    public class CodecCallback extends MediaCodec.Callback {
        public CodecCallback() {
        }

        /**
         * reset returns the codec to its uninitialized state, so it is configured again here; it
         * is not started, so decoding stays stopped until another start.
         */
        public final void resetCodec(MediaCodec localCodec) {
            try {
                localCodec.reset();
            } catch (MediaCodec.CodecException ce) {
                VaLog.error(TAG, "reset throws CodecException");
            } catch (IllegalStateException ex) {
                VaLog.error(TAG, "reset throws IllegalStateException");
            }
            configureDecoder(Mp3Decoder.this, localCodec);
        }

        @Override
        public void onError(@NonNull MediaCodec localCodec, MediaCodec.CodecException exception) {
            // 此处不需要释放localCodec
            Optional.ofNullable(getCodec(Mp3Decoder.this)).ifPresent(this::resetCodec);

            String error = "CodecCallback onError:" + exception.getClass();
            VaLog.i(TAG, error);
            // 异常结束，通知DecoderListener处理
            getListener(Mp3Decoder.this).onError(-1001, error);
        }

        @Override
        public void onInputBufferAvailable(@NonNull MediaCodec localCodec, int index) {
            try {
                synchronized (getLock()) {
                    // Only the codec check is done under LOCK; the buffer work below runs
                    // unlocked, and readSampleData checks again before writing.
                    if ((getCodec(Mp3Decoder.this) == null) || (localCodec != getCodec(Mp3Decoder.this))) {
                        VaLog.i(TAG, "onInputBufferAvailable break::decoder is null or changed");
                        return;
                    }
                }
                if (getEndFlag(Mp3Decoder.this) == MediaCodec.BUFFER_FLAG_END_OF_STREAM) {
                    VaLog.debug(TAG, "endFlag is BUFFER_FLAG_END_OF_STREAM, return.");
                    return;
                }
                ByteBuffer inputBuffer = localCodec.getInputBuffer(index);
                if (inputBuffer == null) {
                    VaLog.error(TAG, "inputBuffer is null");
                    return;
                }
                // 拷贝，并判断是否解码完了
                int sampleSize = readSampleFor(Mp3Decoder.this, localCodec, inputBuffer);
                if (sampleSize == 0) {
                    VaLog.d(TAG, "sampleSize is 0, return onInputBufferAvailable");
                    return;
                }
                // An end of stream still queues this buffer, with whatever bytes were written, so
                // the codec receives the end-of-stream flag.
                if (sampleSize == -1) {
                    setEndFlag(Mp3Decoder.this, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                }
                int position = inputBuffer.position();
                // The presentation time is always -1 and the flags come from endFlag, which is
                // either 0 or the end-of-stream flag.
                localCodec.queueInputBuffer(index, 0, position, -1L,
                    getEndFlag(Mp3Decoder.this));
            } catch (MediaCodec.CryptoException | IllegalStateException | IndexOutOfBoundsException |
                     BufferOverflowException |
                     ReadOnlyBufferException e) {
                VaLog.i(TAG, "onInputBufferAvailable exception: {}", e.getClass());
            }
        }

        @Override
        public void onOutputBufferAvailable(@NonNull MediaCodec localCodec, int index,
                                            @NonNull MediaCodec.BufferInfo info) {
            synchronized (getLock()) {
                if (getCodec(Mp3Decoder.this) == null) {
                    VaLog.i(TAG, "onOutputBufferAvailable break::decoder is null");
                    return;
                }
                if (getCodec(Mp3Decoder.this) != localCodec) {
                    VaLog.i(TAG, "onOutputBufferAvailable break::decoder changed");
                    return;
                }
            }

            // End of stream may come with other flags and with the last data, which is delivered
            // first. The flush hands all buffers back to the codec, which stays idle until started
            // again.
            boolean isEnd = (info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0;
            try {
                // 取出解码后的pcm数据
                ByteBuffer outputBuffer = localCodec.getOutputBuffer(index);
                if (outputBuffer == null) {
                    return;
                }
                // Copies exactly info.size bytes from the buffer's current position, so the
                // listener gets its own array after the buffer is released.
                if (info.size > 0) {
                    byte[] data = new byte[info.size];
                    outputBuffer.get(data);
                    outputBuffer.clear();
                    // 交给DecoderListener处理
                    getListener(Mp3Decoder.this).onPartialResult(getId(Mp3Decoder.this), data);
                }
                localCodec.releaseOutputBuffer(index, false);
            } catch (IllegalStateException | BufferUnderflowException e) {
                VaLog.i(TAG, "onOutputBufferAvailable exception: {}", e.getClass());
            } finally {
                // Runs in finally, so flush and onEnd happen even when reading or releasing the
                // last buffer throws.
                if (isEnd) {
                    // 解码结束，通知DecoderListener处理
                    VaLog.debug(TAG, "BUFFER_FLAG_END_OF_STREAM");
                    flushAfterEnd(Mp3Decoder.this);
                    getListener(Mp3Decoder.this).onEnd(getId(Mp3Decoder.this));
                }
            }
        }

        @Override
        public void onOutputFormatChanged(@NonNull MediaCodec localCodec,
                                          @NonNull MediaFormat mediaFormat) {
            // The new output format is passed through unchanged; this callback does not check
            // whether the codec is current.
            getListener(Mp3Decoder.this).onFormatChange(mediaFormat);
        }
    }
}
