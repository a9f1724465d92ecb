/*
 * Decodes queued MP3 chunks to PCM with an asynchronous MediaCodec on its own HandlerThread.
 * Callers call start(requestId) and then feed chunks with enqueueData; a chunk made entirely of
 * 0xFF bytes ends the input. start posts codec creation to the decode thread and starts the codec
 * only once data is queued, otherwise startPending defers the start to the next enqueueData. Codec
 * callbacks pull one chunk per input buffer through readSampleData and push each decoded output to
 * the listener tagged with requestId, then flush the codec and report onEnd on end of stream. A
 * static lock guards the codec field, so callbacks from a released or replaced codec are ignored.
 */
package com.huawei.vassistant.reader.player.decoder;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.huawei.vassistant.phonebase.util.VaLog;
import com.huawei.vassistant.reader.player.listener.DecodeListener;
import com.huawei.vassistant.reader.player.pseudo.PseudoDecoderListener;

import java.io.IOException;
import java.nio.BufferOverflowException;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.ReadOnlyBufferException;
import java.util.Optional;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class Mp3Decoder {

    /**
     * Static, so it is shared by every Mp3Decoder instance; it serializes codec creation, release,
     * flush and the identity checks made in callbacks.
     */
    public static final Object lock = new Object();
    /**
     * Started in the constructor; start() runs codec creation on this thread, and release() quits
     * it.
     */
    public HandlerThread decodeThread = new HandlerThread("RP_DEC");
    public Handler handler;
    /**
     * Volatile because start's posted task writes it while codec callbacks read it, and
     * readSampleData compares against it without the lock.
     */
    public volatile MediaCodec codec;
    /** Inner Queue */
    public BlockingQueue<byte[]> inputQueue = new LinkedBlockingQueue<>();

    /**
     * Set to true only by isEndOfStream and reset by start(); once it is true, readSampleData
     * returns -1.
     */
    public boolean inputEnded = false;
    /** Event id of decode data */
    public int requestId;

    /**
     * Holds either 0 or BUFFER_FLAG_END_OF_STREAM; once it is set, input buffers are ignored until
     * startDecoder resets it.
     */
    public int endFlag = 0;
    /** Callback of decode result */
    public DecodeListener listener;
    /** StartPending flag */
    public boolean startPending = false;

    private class CodecCallback extends MediaCodec.Callback {

        @Override
        public void onInputBufferAvailable(@NonNull MediaCodec codec, int index) {
            try {
                synchronized (Mp3Decoder.lock) {
                    // Callbacks from a codec that was released (field null) or replaced by a later
                    // start() are ignored; the checks run under the lock so they cannot interleave
                    // with releaseDecoder or codec creation.
                    if (Mp3Decoder.this.codec == null) {
                        VaLog.warn("RP_DEC", "onInputBufferAvailable break::decoder is"
                                + " null or changed");
                        return;
                    }

                    if (Mp3Decoder.this.codec != codec) {
                        VaLog.warn("RP_DEC", "onInputBufferAvailable break::decoder is"
                                + " null or changed");
                        return;
                    }
                }

                if (endFlag == MediaCodec.BUFFER_FLAG_END_OF_STREAM) {
                    VaLog.info("RP_DEC", "endFlag is BUFFER_FLAG_END_OF_STREAM, return.");
                    return;
                }
                ByteBuffer inputBuffer = codec.getInputBuffer(index);
                if (inputBuffer == null) {
                    VaLog.error("RP_DEC", "inputBuffer is null");
                    return;
                }

                // At most one queued chunk is copied per call; e.g. a 400-byte chunk into an empty
                // input buffer gives 400. A result of 0 means the codec changed or the chunk did
                // not fit, and -1 means the input ended.
                final int sampleSize = readSampleData(codec, inputBuffer);
                if (sampleSize == 0) {
                    VaLog.info("RP_DEC", "sampleSize is 0, return onInputBufferAvailable");
                    return;
                } else if (sampleSize == -1) {
                    endFlag = MediaCodec.BUFFER_FLAG_END_OF_STREAM;
                }
                // The size comes from the buffer's position, which is the number of bytes copied
                // in; with -1 it can be 0, so an empty buffer carries only the end-of-stream flag.
                codec.queueInputBuffer(index, 0, inputBuffer.position(), -1, endFlag);
            } catch (IllegalStateException | IndexOutOfBoundsException
                    | BufferOverflowException | MediaCodec.CryptoException
                    | ReadOnlyBufferException e) {
                VaLog.warn("RP_DEC", "onInputBufferAvailable exception:" + e.getClass());
            }
        }

        @Override
        public void onOutputBufferAvailable(@NonNull MediaCodec codec, int index,
                                            @NonNull MediaCodec.BufferInfo info) {
            synchronized (Mp3Decoder.lock) {
                if (Mp3Decoder.this.codec == null) {
                    VaLog.warn("RP_DEC", "onOutputBufferAvailable break::decoder is "
                            + "null");
                    return;
                }

                if (Mp3Decoder.this.codec != codec) {
                    VaLog.warn("RP_DEC", "onOutputBufferAvailable break::decoder changed");
                    return;
                }
            }

            // End of stream may come with other flags and with the last data, which is delivered
            // first. flush() runs before onEnd.
            boolean isEnd = (info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0;
            try {
                ByteBuffer outputBuffer = codec.getOutputBuffer(index);
                if (outputBuffer == null) {
                    return;
                }
                /* ByteBuffer封装的有数据的outputbuffer可供我们消费 */
                if (info.size > 0) {
                    // Copies info.size bytes starting at the buffer's current position; clear()
                    // then resets the buffer before it is returned to the codec.
                    byte[] outputBytes = new byte[info.size];
                    outputBuffer.get(outputBytes);
                    outputBuffer.clear();
                    listener.onPartialResult(requestId, outputBytes);
                }
                /* ByteBuffer消费完时，我们调用releaseOutputBuffer 或者
                 * 调用render释放实例归还底层来继续填充 */
                codec.releaseOutputBuffer(index, false /* render */);

            } catch (IllegalStateException | BufferUnderflowException e) {
                VaLog.warn("RP_DEC", "onOutputBufferAvailable exception: "
                        + e.getClass());
            } finally {
                // Runs in finally so the end is still reported if reading the last output throws;
                // flush precedes onEnd so the codec is idle when the listener reacts.
                if (isEnd) {
                    VaLog.info("RP_DEC", "BUFFER_FLAG_END_OF_STREAM");
                    flush();
                    listener.onEnd(requestId);
                }
            }
        }

        @Override
        public void onError(@NonNull MediaCodec codec, MediaCodec.CodecException e) {

            // Resets the current codec field rather than the instance that reported the error,
            // then reconfigures it, leaving it configured but not started until startDecoder runs.
            Optional.ofNullable(Mp3Decoder.this.codec).ifPresent(c -> {
                c.reset();
                configureCodec(c);
            });
            final String error = "CodecCallback onError:" + e.getClass();
            VaLog.warn("RP_DEC", error);
            listener.onError(-1001, error);
        }

        @Override
        public void onOutputFormatChanged(@NonNull MediaCodec codec,
                                          @NonNull MediaFormat format) {
        }
    }

    /**
     * constructor of Mp3Decoder
     *
     * @param listener DecodeListener
     */
    public Mp3Decoder(DecodeListener listener) {
        // The thread must be started before getLooper, which waits until the looper exists; the
        // main looper is used only if getLooper returns null.
        decodeThread.start();
        handler = new Handler(Optional.ofNullable(decodeThread.getLooper()).orElse(
                Looper.getMainLooper()));
        this.listener = Optional.ofNullable(listener).orElse(new PseudoDecoderListener());
    }

    /**
     * release all resources when decoder destroy
     */
    public void release() {
        VaLog.info("RP_DEC", "release");
        // The codec is stopped before the thread quits; quitSafely still runs tasks that are
        // already due, so a pending start() task can create a new codec afterwards.
        releaseDecoder();
        decodeThread.quitSafely();
    }

    /**
     * release decoder safely
     */
    public void releaseDecoder() {
        // Pending chunks are dropped outside the lock, so none of them are fed to a later codec.
        clearQueue();
        synchronized (lock) {
            if (codec == null) {
                return;
            }
            try {
                VaLog.info("RP_DEC", "releaseDecoder now");
                codec.stop();
                codec.release();
                codec = null;
            } catch (IllegalStateException e) {
                VaLog.warn("RP_DEC", "releaseDecoder IllegalStateException");
                // If stop throws IllegalStateException, the codec is still released and the field
                // nulled, so later callbacks from it hit the null check.
                codec.release();
                codec = null;
            }
            VaLog.info("RP_DEC", "releaseDecoder end");
        }
    }

    public final void startDecoder() {
        try {
            VaLog.info("RP_DEC", "startDecoder now");
            // Resetting endFlag lets input buffers be filled again for the new stream; onStart is
            // reported even when codec is null or start throws before it. Both callers hold the
            // lock.
            endFlag = 0;
            Optional.ofNullable(codec).ifPresent(MediaCodec::start);
            listener.onStart();
        } catch (IllegalStateException e) {
            VaLog.warn("RP_DEC", "MediaCodec::start exception:" + e.getClass());
        }
    }

    public final void clearQueue() {
        VaLog.info("RP_DEC", "clearQueueSafely start");
        if (inputQueue.isEmpty()) {
            VaLog.info("RP_DEC", "mp3Queue is empty, return.");
            return;
        }
        try {
            inputQueue.clear();
        } catch (UnsupportedOperationException e) {
            VaLog.warn("RP_DEC", "clearQueueSafely UnsupportedOperationException");
        }
        VaLog.info("RP_DEC", "clearQueueSafely end");
    }

    public final Optional<MediaCodec> createDecoder() {
        VaLog.info("RP_DEC", "createDecoder start");
        MediaCodec mediaCodec = null;
        try {
            // Creation failures are logged and turn into an empty Optional, which start() treats
            // as a null codec.
            mediaCodec = MediaCodec.createDecoderByType(
                    MediaFormat.MIMETYPE_AUDIO_MPEG);
        } catch (IOException | IllegalArgumentException e) {
            VaLog.error("RP_DEC", "createDecoder IOException");
        }
        if (mediaCodec == null) {
            VaLog.error("RP_DEC", "mediaCodec is null");
            return Optional.empty();
        }
        // The callback is set before configure so the codec runs in asynchronous mode and calls
        // this instance's CodecCallback.
        mediaCodec.setCallback(new CodecCallback());
        configureCodec(mediaCodec);
        VaLog.info("RP_DEC", "createDecoder end");
        return Optional.of(mediaCodec);
    }

    public final void flush() {
        // Taking the lock keeps flush from racing with releaseDecoder nulling the field.
        synchronized (lock) {
            VaLog.info("RP_DEC", "flush");
            if (codec == null) {
                return;
            }
            try {
                codec.flush();
            } catch (IllegalStateException e) {
                VaLog.warn("RP_DEC", "flush IllegalStateException");
            }
        }
    }

    /**
     * start to decode mp3 data with specific request id
     *
     * @param requestId specific request id
     */
    public void start(int requestId) {
        VaLog.info("RP_DEC", "start with id:" + requestId);
        // inputEnded, requestId and the queue are reset at once on the caller's thread, while
        // codec creation waits for the decode thread.
        inputEnded = false;
        this.requestId = requestId;

        clearQueue();
        handler.post(() -> {
            synchronized (lock) {
                // Assigning the new codec makes callbacks from any earlier codec fail their
                // identity check.
                this.codec = createDecoder().orElse(null);
                if (codec == null) {
                    VaLog.error("RP_DEC", "decoder is null");
                    return;
                }
                // If chunks arrived before this task ran, the codec starts now; otherwise
                // startPending hands the start to the next enqueueData.
                if (!inputQueue.isEmpty()) {
                    VaLog.debug("RP_DEC", "mp3 queue is not empty, start decoder now.");
                    startDecoder();
                } else {
                    startPending = true;
                    VaLog.debug("RP_DEC", "mp3 queue is empty, pending start now.");
                }
            }
        });
    }

    /* a chunk made only of 0xFF bytes marks the end of the mp3 input */
    public final boolean isEndOfStream(byte[] inputBytes) {
        if (inputBytes == null) {
            return false;
        }
        // An empty array passes the loop and counts as a marker, but enqueueData never queues one.
        // A true result also sets inputEnded as a side effect.
        for (byte inputByte : inputBytes) {
            if (inputByte != -1) {
                return false;
            }
        }
        inputEnded = true;
        return true;
    }

    /**
     * enqueue raw data
     *
     * @param buffer to enqueue
     * @param size   the size of queue
     */
    public void enqueueData(byte[] buffer, int size) {
        if (buffer == null || buffer.length == 0) {
            VaLog.warn("RP_DEC", "decode data is empty");
            return;
        }
        // Keeps only the first size bytes; e.g. a 4096-byte buffer with size 1000 queues a
        // 1000-byte copy. A size larger than buffer.length makes arraycopy throw.
        if (buffer.length != size) {
            byte[] temp = new byte[size];
            System.arraycopy(buffer, 0, temp, 0, size);
            buffer = temp;
        }
        // The unbounded LinkedBlockingQueue accepts every offer; the first chunk after a deferred
        // start then starts the codec under the lock.
        inputQueue.offer(buffer);
        synchronized (lock) {
            if (startPending) {
                VaLog.info("RP_DEC", "isStartPending is true, start decoder now");
                startPending = false;
                startDecoder();
            }
        }
    }

    public final int readSampleData(MediaCodec decoder, ByteBuffer outBuffer) throws IndexOutOfBoundsException,
            BufferOverflowException, ReadOnlyBufferException {
        // Every path returns except the empty-queue case, so the loop repeats only while the queue
        // is empty, input has not ended and the codec is unchanged, polling the queue again on the
        // callback thread.
        while (true) {
            if (decoder != codec) {
                return 0;
            }

            // peek, not poll: a chunk stays queued until it has been fully copied, so one that
            // does not fit waits for the next input buffer.
            byte[] inputBytes = inputQueue.peek();

            /* queue is empty: wait for more data until the input has ended */
            if (inputBytes == null) {
                if (!inputEnded) {
                    if (decoder != codec) {
                        VaLog.debug("RP_DEC", "decoder changed, return 0 now.");
                        return 0;
                    } else {
                        continue;
                    }
                } else {
                    VaLog.debug("RP_DEC", "readSampleData break::isEnd is true and "
                            + "inputBytes is null");
                }
            } else {
                // The check and the copy into outBuffer both work on a private copy of the queued
                // array.
                inputBytes = copyBytes(inputBytes);
                /* 识别到mp3片尾 */
                if (isEndOfStream(inputBytes)) {
                    inputQueue.poll();
                } else {
                    synchronized (lock) {
                        if (decoder != codec) {
                            return 0;
                        }
                        // Chunks are never split: one larger than the space left stays queued, and
                        // the current position is returned, which is 0 for a fresh buffer.
                        if (outBuffer.remaining() >= inputBytes.length) {
                            /* 将正常数据拷贝到buffer */
                            if (decoder != codec) {
                                return 0;
                            }
                            outBuffer.put(inputBytes);
                            inputQueue.poll();
                        } else {
                            VaLog.info("RP_DEC", "readSampleData break::outBuffer"
                                    + " remaining is not enough");
                        }
                    }
                }
            }

            // -1 takes priority over any copied count once the end marker has been seen or the
            // queue is empty after the end.
            if (inputEnded) {
                return -1;
            } else {
                return outBuffer.position();
            }
        }
    }

    public final byte[] copyBytes(byte[] source) {
        byte[] backup = new byte[source.length];
        System.arraycopy(source, 0, backup, 0, source.length);
        return backup;
    }

    public final void configureCodec(MediaCodec mediaCodec) {
        /* configure decoder for 16 kHz mono mp3 input */
        MediaFormat mediaFormat = MediaFormat.createAudioFormat(
                MediaFormat.MIMETYPE_AUDIO_MPEG, 16000,
                1);
        // A bit rate is added; the null surface and crypto and flags 0 configure the codec as a
        // plain decoder.
        mediaFormat.setLong(MediaFormat.KEY_BIT_RATE, 64000L);
        mediaCodec.configure(mediaFormat, null, null, 0);
    }
}
