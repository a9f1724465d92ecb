/*
 * Captures mono 16-bit PCM from an Android AudioRecord and hands it on as chunks that a subclass
 * builds in createAudioChunk. startRecordingInternal picks a sampling rate and creates the
 * recorder, using reflection with an internal capture preset when the source is
 * CAPTURE_PRESET_SOURCE. It starts recording and then calls the marker listener itself to begin
 * reading. From then on readBuffer3 is driven from two places that share a Handler: the marker
 * callback and readRunnable, which repost reads at once while elapsedMs is below
 * fallbackThresholdInMs and after half the read length otherwise. The stopped flag, set by
 * cleanup2, ends each read path, and stopRecordingInternal drains one last chunk before closing.
 */
package com.ixnotec.audio.source;

import android.media.AudioAttributes;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.os.Handler;

import com.ixnotec.common.Logger;
import com.ixnotec.dragon.toolkit.audio.AbstractAudioChunk;
import com.ixnotec.dragon.toolkit.audio.AudioType;
import com.ixnotec.dragon.toolkit.audio.sources.RecorderSource;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import junit.framework.Assert;

public abstract class TriggerRecorderSourceBase<AudioChunkType extends AbstractAudioChunk> extends RecorderSource<AudioChunkType> {
    /**
     * Selects the reflective creation path in startRecordingInternal and is also the value given
     * to setInternalCapturePreset; it is the only source for which AudioDump is opened, written
     * and closed.
     */
    private static final int CAPTURE_PRESET_SOURCE = 1999;

    /**
     * Default amount of audio, in ms, that is read back-to-back before reads switch to delayed
     * scheduling.
     */
    private static final int DEFAULT_FALLBACK_THRESHOLD_MS = 2000;

    /**
     * Default recorder buffer span; at 16 kHz mono, 2500 ms requests 16000*2*2500*1/1000 = 80000
     * bytes.
     */
    private static final int DEFAULT_BUFFER_LENGTH_MS = 2500;
    /**
     * Default span of one read; at 16 kHz mono, 20 ms gives 20*16000*1/1000 = 320 samples per
     * chunk.
     */
    private static final int DEFAULT_READ_LENGTH_MS = 20;

    private static String TAG = "MxeTriggerRecoderSourceBase";

    private static final int CHANNEL_COUNT_DEFAULT = 2;
    private static final int ENCODING_DEFAULT = AudioFormat.ENCODING_PCM_16BIT;
    private static final int SAMPLE_SIZE_DEFAULT = 2;
    private static final int FRAME_SIZE_DEFAULT = 2;
    private static final int PERIOD_DEFAULT = 2;

    private static final int BYTES_PER_SAMPLE = 2;

    /**
     * All constructors chain to the main one, which sets mono here; both the byte and sample
     * buffer sizes scale with channelCount.
     */
    private int channelCount;
    private int channelConfig;

    private final int bufferLengthInMs;
    private final int readLengthInMs;

    private int audioSource;

    private AudioRecord recorder;
    /**
     * Counted in samples, not bytes: it is the size asked for by each readBuffer3 call and the
     * length of a full chunk, and half of it is the notification marker.
     */
    private int readBufferSize;
    /**
     * Milliseconds of audio read since the last start, summed from each chunk's actual duration;
     * it is compared with fallbackThresholdInMs to choose fast or delayed reads.
     */
    private int elapsedMs;
    /**
     * Samples delivered since the last start; its duration, taken before a chunk is added, becomes
     * that chunk's timestamp.
     */
    private int samplesRead;
    /**
     * Cleared in startRecordingInternal and set by cleanup2; each read path checks it before
     * touching the recorder.
     */
    private boolean stopped;
    private AudioType audioType;

    private final int fallbackThresholdInMs;

    /**
     * Both fields are assigned only in startRecordingInternal, once the recorder has initialized.
     */
    private Runnable readRunnable;
    private Handler handler;

    /**
     * Debug switches set by setOpenLoopLog: they turn on extra logging and, for
     * CAPTURE_PRESET_SOURCE, the AudioDump whose open call receives the token.
     */
    private boolean openLoopLogEnabled=false;
    private String openLoopLogMessage=null;
    /**
     * Passed to the recorder only on the reflective preset path, because the plain AudioRecord
     * constructor used otherwise takes no session id.
     */
    private int audioSessionId;

    /**
     * The overloads funnel into the seven-argument constructor, filling in the default buffer,
     * read and fallback lengths and a null Handler where these are omitted.
     */
    protected TriggerRecorderSourceBase(int audioSource, AudioType audioType, int audioSessionId) {
        this(audioSource, audioType, audioSessionId, DEFAULT_FALLBACK_THRESHOLD_MS);
    }
    protected TriggerRecorderSourceBase(int audioSource, AudioType audioType, int audioSessionId, int fallbackThresholdInMs) {
        this(audioSource, audioType, audioSessionId,
                DEFAULT_BUFFER_LENGTH_MS,
                DEFAULT_READ_LENGTH_MS,
                fallbackThresholdInMs,
                null);
    }
    protected TriggerRecorderSourceBase(int audioSource, AudioType audioType, int audioSessionId, int bufferLengthInMs, int fallbackThresholdInMs,
                                        Handler handler) {
        this(audioSource, audioType, audioSessionId, bufferLengthInMs, DEFAULT_READ_LENGTH_MS, fallbackThresholdInMs, handler);
    }
    /**
     * Only bufferLengthInMs is validated. The handler argument goes only to the superclass, while
     * the read loop uses its own Handler created in startRecordingInternal.
     */
    protected TriggerRecorderSourceBase(int audioSource, AudioType audioType, int audioSessionId, int bufferLengthInMs, int readLengthInMs, int fallbackThresholdInMs, Handler handler) {
        super(audioType, handler);
        checkArgument("bufferLengthInMs", "stricly greater than 0", bufferLengthInMs > 0);
        channelCount = 1;
        channelConfig = AudioFormat.CHANNEL_IN_MONO;
        this.audioSource = audioSource;
        this.audioSessionId = audioSessionId;
        this.bufferLengthInMs = bufferLengthInMs;
        this.readLengthInMs = readLengthInMs;
        this.fallbackThresholdInMs = fallbackThresholdInMs;
    }

    /**
     * Overloads without an audio source record from CAPTURE_PRESET_SOURCE, so they always take the
     * reflective creation path.
     */
    protected TriggerRecorderSourceBase(AudioType audioType, int audioSessionId) {
        this(audioType, audioSessionId, DEFAULT_FALLBACK_THRESHOLD_MS);
    }
    protected TriggerRecorderSourceBase(AudioType audioType, int audioSessionId, int fallbackThresholdInMs) {
        this(CAPTURE_PRESET_SOURCE, audioType, audioSessionId, fallbackThresholdInMs);
    }
    protected TriggerRecorderSourceBase(AudioType audioType, int audioSessionId, int bufferLengthInMs,  int fallbackThresholdInMs, Handler handler) {
        this(CAPTURE_PRESET_SOURCE, audioType, audioSessionId, bufferLengthInMs, fallbackThresholdInMs, handler);
    }
    protected TriggerRecorderSourceBase(AudioType audioType, int audioSessionId, int fallbackThresholdInMs, Handler handler) {
        this(audioType, audioSessionId, DEFAULT_BUFFER_LENGTH_MS, fallbackThresholdInMs, handler);
    }

    // Byte size of lengthInMs of 16-bit audio; the channel count comes from the field.
    private int computeBufferSize(int channels, int samplingRate, int lengthInMs) {
        // Multiplying before dividing keeps whole-ms results exact; for example, 48000 Hz over
        // 2500 ms gives 48000*2*2500/1000 = 240000 bytes.
        return samplingRate * BYTES_PER_SAMPLE * lengthInMs * channelCount / 1000;
    }

    /**
     * Returns the larger of the suggested size and AudioRecord's minimum for 16-bit PCM, and
     * ignores the minimum when getMinBufferSize reports an error code.
     */
    private static int chooseBufferSize(int surgestedBufferSize, int samplingRate, int channelConfig, int audioFormat) {
        int bufferSize;
        int chosen = surgestedBufferSize;
        bufferSize = AudioRecord.getMinBufferSize(samplingRate, channelConfig, AudioFormat.ENCODING_PCM_16BIT);
        if ((bufferSize != AudioRecord.ERROR_BAD_VALUE && bufferSize != AudioRecord.ERROR) && bufferSize > chosen) {
            chosen = bufferSize;
        }
        return chosen;
    }
    private static void checkArgument(String argument, String expected, boolean succeeded) {
        if (!succeeded) {
            throw new IllegalArgumentException(argument + " must be " + expected);
        }
    }

    /**
     * Copies the first length samples, capped at the source length, into a new array; readBuffer3
     * uses it to trim a short read, so 200 of 320 samples gives a 200-element chunk.
     */
    private static short[] copyShorts(short[] source, final int offset, int length) {

        if (length > source.length) {
            length = source.length;
        }

        short[] copy = new short[length];
        System.arraycopy(source, 0, copy, 0, length);
        return copy;
    }


    /*
     * Stops and releases the recorder, and marks this source as stopped.
     */
    private void cleanup2() {
        // Set first, so that callbacks or posted runnables arriving during teardown see the source
        // as stopped and skip reading.
        stopped = true;

        if (recorder != null) {
            // stop is valid only on an initialized recorder, but release runs in every case, so a
            // recorder that failed to initialize still frees its resources.
            if (recorder.getState() == AudioRecord.STATE_INITIALIZED) {
                Logger.d(TAG, "cleanup() stop _recorder.");
                recorder.stop();
                if(openLoopLogEnabled && audioSource == CAPTURE_PRESET_SOURCE) AudioDump.DUMP.close();
            }
            Logger.d(TAG, "cleanup() release _recorder.");
            recorder.release();
        }
    }

    /**
     * Fills one chunk of readBufferSize samples, looping because AudioRecord.read may return fewer
     * than asked. It returns null when stopped or when nothing at all was read, and in the latter
     * case it also tears the source down.
     */
    private AudioChunkType readBuffer3() {


        AudioChunkType audioChunk;
        if (!stopped) {
            int readPos = 0;
            int toRead = readBufferSize;
            short[] audioShort=new short[readBufferSize];
            while (true) {
                int read = recorder.read(audioShort, readPos, toRead);
                if(openLoopLogEnabled) Logger.d(TAG, "readBuffer() with length = " + read);
                // A return of zero or a negative error code stops filling, and whatever was
                // gathered so far is still used.
                if(read <= 0) break;
                readPos += read;
                toRead -= read;
                if (toRead <= 0) break;
            }

            // Getting no samples at all is treated as a dead recorder: it is stopped and released,
            // and handleSourceClosed(false) is called.
            if (readPos <= 0) {
                Logger.e(TAG, "readBuffer() _recorder.read() didn't read any audio!!!");
                cleanup2();
                this.handleSourceClosed(false);
                audioChunk = null;
            } else {
                if(openLoopLogEnabled && audioSource == CAPTURE_PRESET_SOURCE) AudioDump.DUMP.write(audioShort);

                // Advances by the duration of the samples actually read, not the size requested.
                elapsedMs += audioType.getDuration(readPos);

                if (readPos < readBufferSize)
                    Logger.e(TAG, "readBuffer() _recorder.read() didn't read expected len!!! " + readPos);
                // A full read passes the buffer itself and a partial read passes a trimmed copy.
                // The timestamp covers all audio delivered before this chunk, so with 320-sample
                // reads the third chunk is stamped with the duration of 640 samples.
                audioChunk = createAudioChunk(audioType,
                        readPos < readBufferSize ? copyShorts(audioShort, 0, readPos) : audioShort,
                        audioType.getDuration(samplesRead));
                samplesRead += readPos;
            }
        } else {
            audioChunk = null;
        }
        return audioChunk;
    }

    protected abstract AudioChunkType createAudioChunk(AudioType audioType, short[] audio, long timestamp);

    @Override
    protected boolean isCodecSupported(AudioType type) {
        return type.encoding == AudioType.Encoding.PCM_16;
    }

    /**
     * For debug use. Turn on audio file dump. Will dump file only if audio source equals CAPTURE_PRESET_SOURCE.
     */
    protected void setOpenLoopLog(boolean isOpenLoop, String logToken) {
        openLoopLogEnabled = isOpenLoop;
        openLoopLogMessage = logToken;
    }
    @Override
    protected boolean startRecordingInternal(AudioType audioType) {
        // Only PCM 16 is accepted, matching isCodecSupported.
        Assert.assertTrue(audioType.encoding == AudioType.Encoding.PCM_16);

        int samplingRate;
        boolean retval;

        Logger.i(TAG, "recorder config");
        stopped = false;
        this.audioType = audioType;
        this.samplesRead = 0;
        // Any frequency other than the five listed falls back to 16000 Hz, so a request for 32000
        // records at 16 kHz.
        if (audioType.frequency == 8000) {
            samplingRate = 8000;
        } else if (audioType.frequency == 11025) {
            samplingRate = 11025;
        } else if (audioType.frequency == 22050) {
            samplingRate = 22050;
        } else if (audioType.frequency == 44100) {
            samplingRate = 44100;
        } else if (audioType.frequency == 48000) {
            samplingRate = 48000;
        } else {
            samplingRate = 16000;
        }
        final int bufferLengthInBytes = computeBufferSize(channelCount, samplingRate, bufferLengthInMs);
        // Number of 16-bit samples read per chunk
        readBufferSize = readLengthInMs * samplingRate * channelCount / 1000;
        // The preset path builds the recorder reflectively from AudioAttributes with
        // setInternalCapturePreset(audioSource) and audioSessionId. If a reflective step throws,
        // the trace is printed, recorder is not assigned here and the state check below decides
        // the outcome.
        if(audioSource == CAPTURE_PRESET_SOURCE) {
            try {
                Constructor c = AudioRecord.class.getConstructor(new Class[]{AudioAttributes.class, AudioFormat.class, int.class, int.class});

                Method setInternalCapturePreset = AudioAttributes.Builder.class.getMethod("setInternalCapturePreset", int.class);
                AudioFormat audioFormat = new AudioFormat.Builder().setChannelMask(channelConfig).setEncoding(AudioFormat.ENCODING_PCM_16BIT).setSampleRate(samplingRate).build();
                AudioAttributes.Builder builder = new AudioAttributes.Builder();
                setInternalCapturePreset.invoke(builder, audioSource);

                recorder = (AudioRecord) c.newInstance(new Object[]{builder.build(), audioFormat,
                        chooseBufferSize(bufferLengthInBytes, samplingRate, channelConfig, AudioFormat.ENCODING_PCM_16BIT),
                        audioSessionId});
            } catch ( NoSuchMethodException|InvocationTargetException | InstantiationException |IllegalAccessException e) {
                e.printStackTrace();
            }
        }else{
        recorder = new AudioRecord(audioSource, samplingRate, channelConfig, AudioFormat.ENCODING_PCM_16BIT,
                chooseBufferSize(bufferLengthInBytes, samplingRate, channelConfig, AudioFormat.ENCODING_PCM_16BIT));}

        // A null or uninitialized recorder counts as a failed start; cleanup2 marks the source
        // stopped and releases whatever exists.
        if (recorder == null || recorder.getState() != AudioRecord.STATE_INITIALIZED) {
            Logger.e(TAG, "startRecordingInternal() instantiate AudioRecord failed!!!");

            cleanup2();
            retval = false;

        } else {
            Logger.i(TAG, "recorder created.");

            // The marker sits at half a read's samples (160 for 320), and readDelayMs is likewise
            // half the read length, 10 ms by default.
            final int markerPosition = readBufferSize / 2;

            final int readDelayMs = readLengthInMs / 2;

            // Each marker event cancels pending reads and re-arms the marker. Below the threshold
            // it reads synchronously until the threshold is reached and then posts readRunnable at
            // once; past it, it reads one chunk and schedules readRunnable after readDelayMs.
            // started makes handleStarted run once, before the first chunk is delivered.
            AudioRecord.OnRecordPositionUpdateListener prl = new AudioRecord.OnRecordPositionUpdateListener() {
                private boolean started = false;

                @Override
                public final void onMarkerReached(AudioRecord recorder) {
                    if (!stopped) {
                        handler.removeCallbacks(readRunnable);
                        AudioChunkType audioChunk;
                        recorder.setNotificationMarkerPosition(markerPosition);
                        if (elapsedMs < fallbackThresholdInMs) {

                            // The catch-up loop drains buffered audio back-to-back, about 100
                            // reads of 20 ms with the defaults. It ends only when elapsedMs
                            // reaches the threshold or stopped is set, and a failed read sets
                            // stopped through cleanup2.
                            while (elapsedMs < fallbackThresholdInMs) {
                                if (stopped) return;
                                audioChunk = readBuffer3();

                                if (audioChunk != null) {

                                    if (!started) {
                                        started = true;
                                        handleStarted();
                                    }
                                    handleNewAudio(audioChunk);
                                }
                                if(openLoopLogEnabled) Logger.d(TAG,"OnMarkerReached fast speed read readBufferLengthInMs = "+elapsedMs);
                            }
                            handler.post(readRunnable);
                        } else {

                            audioChunk = readBuffer3();
                            if (audioChunk != null) {
                                if (!started) {
                                    started = true;
                                    handleStarted();
                                }
                                handleNewAudio(audioChunk);
                            }
                            if(openLoopLogEnabled) Logger.d(TAG,"OnMarkerReached normal speed read");
                            handler.postDelayed(readRunnable, readDelayMs);
                        }

                    }
                }

                @Override
                public final void onPeriodicNotification(AudioRecord recorder) {
                }

            };

            // Re-arms the marker, reads one chunk, then reposts itself at once while under the
            // threshold or after readDelayMs once past it; unlike the marker path it never calls
            // handleStarted.
            readRunnable = new Runnable() {
                @Override
                public final void run() {
                    AudioChunkType audioChunk;
                    if (!stopped) {
                        recorder.setNotificationMarkerPosition(markerPosition);

                        audioChunk = readBuffer3();
                        if (audioChunk != null) {
                            handleNewAudio(audioChunk);
                        }
                        if (elapsedMs < fallbackThresholdInMs) {
                            if(openLoopLogEnabled) Logger.d(TAG,"Fallback fast speed read readBufferLengthInMs = "+elapsedMs);
                            handler.post(readRunnable);
                        } else {

                            if(openLoopLogEnabled) Logger.d(TAG,"Fallback normal speed read");
                            handler.postDelayed(readRunnable, readDelayMs);
                        }
                    }
                }
            };

            // Reset just before starting so that the catch-up loop measures from this start; the
            // no-argument Handler binds to the calling thread's Looper, which therefore must
            // exist.
            elapsedMs = 0;
            handler = new Handler();
            recorder.setRecordPositionUpdateListener(prl);
            try {
                recorder.startRecording();
            } catch (IllegalStateException ise) {
                Logger.e(TAG, "Instantiate AudioRecord startRecording failed!!! ", ise);
                cleanup2();
                return  false;
            }
            if(openLoopLogEnabled && audioSource == CAPTURE_PRESET_SOURCE) AudioDump.DUMP.open(openLoopLogMessage);
            Logger.i(TAG, "recorder recording started");

            retval = true;
            // Called directly to begin the first read cycle; the marker position is first set
            // inside this call, so no marker event could occur otherwise.
            prl.onMarkerReached(recorder);
        }
        return retval;

    }

    @Override
    protected void stopRecordingInternal() {
        // Cancels scheduled reads, delivers one last chunk of pending audio, then releases the
        // recorder and signals closure; the stopped check makes a repeated call do nothing.
        if (!stopped) {
            handler.removeCallbacks(readRunnable);
            AudioChunkType audioChunk = readBuffer3();
            if (audioChunk != null) {
                handleNewAudio(audioChunk);
            }
            this.cleanup2();
            this.handleSourceClosed();
        }
    }

}
