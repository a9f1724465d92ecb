/*
 * Records 16 kHz mono 16-bit PCM on a worker thread and hands each chunk to a buffer listener, by
 * default the assistant's writeAudio. start checks the record permission, then under LOCK builds
 * the AudioRecord (a reflective custom one when an AudioAttribute with a session id is given),
 * starts the thread and reports state codes to the state listener. stop clears the run flag, joins
 * the thread, releases the recorder and restores listeners, cache mode, focus flag and chunk cap
 * to defaults. Chunks pass through a queue: in cache mode they accumulate and are aged out after
 * 15 s, otherwise they are drained at once. A hash code set by reset lets a caller stop or query
 * only its own session.
 */
package com.huawei.vassistant.commonservice.impl.record;

import android.Manifest;
import android.content.pm.PackageManager;
import android.media.AudioAttributes;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.SystemClock;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.hiassistant.platform.base.internalapi.InternalAecStateUtil;
import com.huawei.vassistant.base.log.VaTrace;
import com.huawei.vassistant.base.router.VoiceRouter;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.commonservice.api.aiprovider.AiAssistant;
import com.huawei.vassistant.commonservice.api.record.AudioAttribute;
import com.huawei.vassistant.commonservice.api.record.AudioRecordBufferListener;
import com.huawei.vassistant.commonservice.api.record.AudioRecordService;
import com.huawei.vassistant.commonservice.api.record.AudioRecordStateListener;
import com.huawei.vassistant.router.Router;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * AudioRecord 录音，提供了录音功能，内部维护一个state，表示录音的状态
 */
@Router(target = AudioRecordService.class)
public class AudioRecordServiceImpl implements AudioRecordService {
    private static final String TAG = "AudioRecordServiceImpl";
    /**
     * Sample rate in Hz for both the default and the reflective recorder.
     */
    private static final int SAMPLE_RATE = 16000;
    /**
     * Preferred recorder buffer in bytes: 6400 bytes at 32000 bytes per second (16000 samples × 2
     * bytes) is 200 ms. It is raised to AudioRecord's minimum when that is larger.
     */
    private static final int FRAME_BUFFER_SIZE = 6400;
    /**
     * Read chunk size: 640 bytes is 320 samples, or 20 ms of audio.
     */
    private static final int DEFAULT_BUFFER_SIZE = 640;

    /**
     * Static, so start and stop are serialized across all instances, not only within this one.
     */
    public static final Object LOCK = new Object();
    @NonNull
    public final AudioRecordStateListener defaultStateListener = stateCode -> logStateChange(stateCode);
    @NonNull
    public final AudioRecordBufferListener defaultBufferListener = buffer -> sendToAssistant(buffer);

    @Nullable
    public Thread recordThread;
    @Nullable
    public AudioRecord audioRecord;
    /**
     * Set to DEFAULT_BUFFER_SIZE when a recorder is built, and 0 before the first build.
     */
    public int defaultBufferSize;
    @NonNull
    public AudioRecordBufferListener bufferListener = defaultBufferListener;
    @NonNull
    public final AtomicBoolean isRun = new AtomicBoolean(false);
    @NonNull
    public AudioRecordStateListener stateListener = defaultStateListener;
    @NonNull
    public final AudioFocusTool audioFocusTool = new AudioFocusTool();
    @NonNull
    public final Queue<AudioBuffer> audioBuffers = new ConcurrentLinkedQueue<>();
    @NonNull
    public final AtomicBoolean isRequestAudioFocus = new AtomicBoolean(false);
    /**
     * Caps each read; a chunk is the smaller of this value and defaultBufferSize. It returns to
     * 640 on every reset and stop.
     */
    public int maxBufferSize = 640;
    /**
     * Owner set by reset(hashCode). stop(hashCode, ...) and isRecording(hashCode) act only on a
     * match, and resetState does not clear it.
     */
    public int targetHashCode = 0;
    /**
     * Throttles cache-mode drop logging. It is zeroed on start and on every normal-mode dispatch.
     */
    public int dropCounter = 0;
    /**
     * Wall-clock time of the last stop that did not throw, used to space the next start at least
     * 100 ms after it.
     */
    public long lastStopTime = 0L;
    @NonNull
    public final AtomicBoolean isCacheMode = new AtomicBoolean(false);

    public AudioRecordServiceImpl() {
        VaLog.d(TAG, "init");
    }

    public static void logStateChange(int stateCode) {
        VaLog.d(TAG, "defaultStateListener:{}", stateCode);
    }

    public static void sendToAssistant(byte[] buffer) {
        VoiceRouter.createService(AiAssistant.class).writeAudio(buffer);
    }

    public final boolean hasRecordPermission() {
        return AppConfig.getAppContext().checkSelfPermission(
                Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED;
    }

    public final void logDroppedBuffer(int frameNum) {
        // Logs only when the counter is a multiple of the queue length. For example, with 3 queued
        // chunks it logs at counts 0, 3 and 6. A frameNum of 0 or less never logs and avoids
        // division by zero.
        if (frameNum > 0 && (dropCounter % frameNum == 0)) {
            VaLog.i(TAG, "sendBuffer: Drop time out buffer");
        }
        dropCounter++;
    }

    public final AudioRecord createRecord(int recordBufferSize, AudioAttribute audioAttribute) {
        AudioRecord customRecord = null;
        // A null attribute or a session id of -1 selects the plain VOICE_RECOGNITION recorder
        // sized by recordBufferSize.
        if (audioAttribute == null || audioAttribute.getSessionId() == -1) {
            return createDefaultRecord(recordBufferSize);
        }

        VaLog.d(TAG, "start record audio,session->{} type->{} size->{}",
                audioAttribute.getSessionId(),
                audioAttribute.getAudioType(),
                audioAttribute.getBufferSize());
        customRecord = createCustomRecord(audioAttribute);
        // The reflective path returns null on any caught failure, and the default recorder is then
        // the fallback, ignoring the attribute's buffer size.
        if (customRecord == null) {
            VaLog.i(TAG, "custom record is null, create default record!");
            customRecord = createDefaultRecord(recordBufferSize);
        }
        return customRecord;
    }

    public final AudioRecord createCustomRecord(AudioAttribute audioAttribute) {
        AudioRecord record = null;
        try {
            // Both members are looked up by reflection, so a platform lacking either one throws
            // NoSuchMethodException, which is caught below and makes this method return null.
            Constructor audioRecordConstructor = AudioRecord.class.getConstructor(
                    AudioAttributes.class, AudioFormat.class, int.class, int.class);
            Method internalPresetMethod = AudioAttributes.Builder.class.getMethod(
                    "setInternalCapturePreset", new Class[] {int.class});
            AudioFormat format = new AudioFormat.Builder()
                    .setChannelMask(AudioFormat.CHANNEL_IN_MONO)
                    .setEncoding(AudioFormat.ENCODING_PCM_16BIT)
                    .setSampleRate(SAMPLE_RATE)
                    .build();
            AudioAttributes.Builder builder = new AudioAttributes.Builder();
            // The capture preset comes from the attribute's audio type. Buffer size and session id
            // also come from the attribute, not from recordBufferSize.
            internalPresetMethod.invoke(builder, audioAttribute.getAudioType());
            Object recordObject = audioRecordConstructor.newInstance(
                    builder.build(), format, audioAttribute.getBufferSize(),
                    audioAttribute.getSessionId());

            // The instance check guards the cast; otherwise null is returned.
            if (recordObject instanceof AudioRecord) {
                record = (AudioRecord) recordObject;
            }
        } catch (NoSuchMethodException noSuchMethodException) {
            VaLog.error(TAG, "Custom NoSuchMethodException");
        } catch (InvocationTargetException invocationTargetException) {
            VaLog.error(TAG, "Custom InvocationTargetException");
        } catch (InstantiationException e) {
            VaLog.error(TAG, "Custom InstantiationException");
        } catch (IllegalAccessException e) {
            VaLog.error(TAG, "Custom IllegalAccessException");
        }
        return record;
    }

    public final AudioRecord createDefaultRecord(int recordBufferSize) {
        return new AudioRecord(MediaRecorder.AudioSource.VOICE_RECOGNITION, SAMPLE_RATE,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, recordBufferSize);
    }

    /**
     * Restores per-session settings: queued chunks are dropped, the 640-byte cap is restored,
     * focus requests and cache mode are turned off, and the default listeners are reinstated.
     * targetHashCode and the recorder are left as they are.
     */
    public final void resetState() {
        audioBuffers.clear();
        maxBufferSize = 640;
        isRequestAudioFocus.set(false);
        isCacheMode.set(false);
        setBufferListener(null);
        setStateListener(null);
    }

    @Override
    public boolean isCacheMode() {
        return isCacheMode.get();
    }

    @Override
    public boolean isRecording() {
        return isRun.get();
    }

    @Override
    @NonNull
    public AudioRecordService reset(int hashCode) {
        // The owner is recorded before the reset, so the new owner starts from default settings.
        this.targetHashCode = hashCode;
        resetState();
        return this;
    }

    @Override
    @NonNull
    public AudioRecordService setBufferListener(@Nullable AudioRecordBufferListener listener) {
        // null restores the default listener, which forwards to the assistant.
        if (listener == null) {
            this.bufferListener = defaultBufferListener;
        } else {
            this.bufferListener = listener;
        }
        return this;
    }

    @Override
    @NonNull
    public AudioRecordService setCacheMode(boolean isCache) {
        VaLog.d(TAG, "setCacheMode: isCache={}", isCache);
        isCacheMode.set(isCache);
        return this;
    }

    @Override
    @NonNull
    public AudioRecordService setMaxBufferSize(int maxBufferSize) {
        // Takes effect on the next read, since the loop sizes every buffer afresh.
        this.maxBufferSize = maxBufferSize;
        return this;
    }

    @Override
    @NonNull
    public AudioRecordService setRequestAudioFocus(boolean isRequest) {
        // Read at start to request focus and at stop to abandon it; stop then resets it to false.
        this.isRequestAudioFocus.set(isRequest);
        return this;
    }

    @Override
    @NonNull
    public AudioRecordService setStateListener(@Nullable AudioRecordStateListener listener) {
        if (listener == null) {
            this.stateListener = defaultStateListener;
        } else {
            this.stateListener = listener;
        }
        return this;
    }

    public final int internalStart(boolean isAecOn, AudioAttribute audioAttribute) {
        // abs keeps the gap positive if the clock moved backwards. Example: a stop at t followed
        // by a start at t+30 ms sleeps 70 ms, so the recorder stays idle for at least 100 ms.
        long recordDelay = Math.abs(System.currentTimeMillis() - lastStopTime);
        if (recordDelay < 100L) {
            VaLog.d(TAG, "delay start record {} ms.", 100 - recordDelay);
            SystemClock.sleep(100 - recordDelay);
        }
        // AEC is switched on before the recorder is built, and switched back off on the -1 path
        // and in internalStop.
        if (isAecOn) {
            InternalAecStateUtil.tryUpdateAecState(AppConfig.getAppContext(), true);
        }
        // Built only when no recorder is held. internalStop and the -1 path both clear the field,
        // but the -2 path keeps the recorder for the next start.
        if (audioRecord == null) {
            int minBufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE,
                    AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
            int recordBufferSize = FRAME_BUFFER_SIZE;
            // Example: if getMinBufferSize returns 8000, the recorder gets 8000 bytes; if it
            // returns 3840, the recorder gets 6400.
            if (FRAME_BUFFER_SIZE < minBufferSize) {
                recordBufferSize = minBufferSize;
            }
            // The read chunk stays 640 bytes whatever size the recorder buffer ends up with.
            defaultBufferSize = DEFAULT_BUFFER_SIZE;
            VaLog.d(TAG, "internalStart recordBufferSize={},defaultBufferSize={},minSize={}",
                    recordBufferSize, defaultBufferSize, minBufferSize);
            audioRecord = createRecord(recordBufferSize, audioAttribute);
        }
        int state = audioRecord.getState();
        // An uninitialized recorder is released and cleared so the next start builds a fresh one.
        // AEC is turned back off and -1 is returned.
        if (state != AudioRecord.STATE_INITIALIZED) {
            VaLog.error(TAG, "Create recorder failed:{}", state);
            audioRecord.release();
            audioRecord = null;
            if (isAecOn) {
                InternalAecStateUtil.tryUpdateAecState(AppConfig.getAppContext(), false);
            }
            return -1;
        }
        // Focus is requested only after the recorder initialized, so the -1 path never requests
        // it.
        if (isRequestAudioFocus.get()) {
            audioFocusTool.requestAudioFocus();
        }
        try {
            VaTrace.writeTrace(TAG, "internalStart isCacheMode: {}", isCacheMode.get());
            audioRecord.startRecording();
            // startRecording can return without throwing and still not be recording. Both that
            // case and IllegalStateException give -2.
            if (audioRecord.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
                VaLog.error(TAG, "startRecording failed: RECORDSTATE_STOPPED");
                return -2;
            }
        } catch (IllegalStateException ex) {
            VaLog.error(TAG, "Start record conflict state");
            return -2;
        }
        return 0;
    }

    public final void internalStop(boolean isAecOn) {
        // If stop throws, the error is logged but the recorder is still released and state 2 is
        // sent. AEC-off and lastStopTime are skipped in that case.
        if (audioRecord != null) {
            try {
                VaTrace.logDebug(TAG, "internalStop isCacheMode: {}", isCacheMode.get());
                audioRecord.stop();
                if (isAecOn) {
                    InternalAecStateUtil.tryUpdateAecState(AppConfig.getAppContext(), false);
                }
                lastStopTime = System.currentTimeMillis();
            } catch (IllegalStateException illegalStateException) {
                VaLog.error(TAG, "Stop recording failed.");
            }
            audioRecord.release();
            notifyStateChange(2);
        }

        // Cleared in every case, so the next internalStart builds a new recorder.
        audioRecord = null;
    }

    @Override
    public int start(boolean isAecOn) {
       return start(isAecOn, null);
    }

    @Override
    public int start(boolean isAecOn, AudioAttribute audioAttribute) {
        // Checked before taking LOCK; -6 is returned without any state notification.
        if (!hasRecordPermission()) {
            VaLog.error(TAG, "start: No record permission");
            return -6;
        }
        synchronized (LOCK) {
            // A held thread means an earlier start succeeded, so this call reports success without
            // touching the recorder.
            if (recordThread != null) {
                VaLog.i(TAG, "start: Already start audio record");
                return 0;
            }
            VaLog.d(TAG, "start record, isAecOn {}", isAecOn);
            // State 1 is sent before starting, followed by the error code, or by 0 once LOCK is
            // released.
            notifyStateChange(1);
            int errorCode = internalStart(isAecOn, audioAttribute);
            if (errorCode != 0) {
                notifyStateChange(errorCode);
                return errorCode;
            }
            // isRun is set before the thread starts so the loop's first isRecording check passes.
            dropCounter = 0;
            recordThread = new Thread(() -> runRecording(), TAG);
            isRun.set(true);
            recordThread.start();
        }
        // 等录音机起来之后再推状态
        notifyStateChange(0);
        return 0;
    }

    @Override
    public void stop(boolean isAecOn) {
        synchronized (LOCK) {
            VaLog.d(TAG, "stopRecord begin");
            // Waits up to 1 s for the read loop to exit before the recorder is stopped and
            // released.
            if (isRecording()) {
                isRun.set(false);
                try {
                    if (recordThread != null) {
                        recordThread.join(1000);
                        VaLog.d(TAG, "Stop joined");
                    } else {
                        VaLog.i(TAG, "Stop null recordThread");
                    }
                } catch (InterruptedException ex) {
                    VaLog.i(TAG, "Stop interrupted");
                }
            }
            // Focus must be abandoned here, before resetState clears isRequestAudioFocus.
            if (isRequestAudioFocus.get()) {
                audioFocusTool.abandonAudioFocus();
            }
            internalStop(isAecOn);
            // Runs after internalStop, so state 2 still reaches the caller's listener before the
            // default is reinstated.
            resetState();
            // Clearing the thread reference is what lets the next start proceed.
            recordThread = null;
        }
    }

    @Override
    public void stop(int hashCode, boolean isAecOn) {
        // Stop requests from anyone other than the current owner are ignored.
        if (targetHashCode == hashCode) {
            stop(isAecOn);
        }
    }

    public final void runRecording() {
        readAudioData();
    }

    public final void notifyStateChange(int stateCode) {
        VaLog.d(TAG, "onStateChange:{}", stateCode);
        stateListener.onStateChange(stateCode);
    }

    public final void readAudioData() {
        byte[] buffer;
        // A new array is allocated each pass because the queued AudioBuffer keeps the reference.
        // Size is min(defaultBufferSize, maxBufferSize): 640 with the default cap, 320 if the cap
        // is set to 320.
        while (isRecording()) {
            if (defaultBufferSize <= maxBufferSize) {
                buffer = new byte[defaultBufferSize];
            } else {
                buffer = new byte[maxBufferSize];
            }
            // A local copy, so internalStop nulling the field cannot change the reference used by
            // this read.
            AudioRecord record = audioRecord;
            if (record == null) {
                VaLog.i(TAG, "readBuffer: recorder is null");
                continue;
            }
            int readNum = record.read(buffer, 0, buffer.length);
            // A zero or negative read ends the loop with state -4. isRun stays set and
            // recordThread stays held, so stop is still needed to release the recorder.
            if (readNum <= 0) {
                VaLog.i(TAG, "Bad readNum:{}", readNum);
                notifyStateChange(-4);
                break;
            } else if (isRecording()) {
                audioBuffers.offer(new AudioBuffer(buffer));
                dispatchBuffers();
            }
        }
        VaLog.d(TAG, "readAudioData() exit");
    }

    public final void dispatchBuffers() {
        // Cache mode trims at most the oldest chunk per call, only when it is older than 15 s and
        // never when just one chunk is queued. With one 20 ms chunk added per read, the queue
        // settles near 15 s, about 750 chunks.
        if (isCacheMode()) {
            int countBeforeOverFlow = audioBuffers.size();
            if (countBeforeOverFlow > 1) {
                AudioBuffer audioBuffer = audioBuffers.peek();
                if (audioBuffer == null) {
                    return;
                }
                long timestamp = audioBuffer.getTimestamp();
                if (System.currentTimeMillis() - timestamp > 15000L) {
                    // The queue length throttles this log as the chunks age out.
                    logDroppedBuffer(countBeforeOverFlow);
                    audioBuffers.poll();
                }
            }

        } else {
            // Normal mode hands up to 15 non-empty chunks per call to the listener on the worker
            // thread. Chunks cached earlier drain this way once cache mode is switched off, and
            // anything left waits for the next read.
            dropCounter = 0;
            int remainCountBeforeOverFlow = 15;
            while (remainCountBeforeOverFlow > 0 && isRecording() && !audioBuffers.isEmpty()) {
                AudioBuffer consumeAudioBuffer = audioBuffers.poll();
                // poll can return null if resetState emptied the queue after the isEmpty check.
                if (consumeAudioBuffer == null) {
                    continue;
                }
                // Empty chunks are discarded without counting toward the limit of 15.
                if (consumeAudioBuffer.getSize() > 0) {
                    bufferListener.onBuffer(consumeAudioBuffer.getData());
                    remainCountBeforeOverFlow--;
                }
            }
        }
    }

    @Override
    public String toString() {
        return "AudioRecordServiceImpl{"
            + "isRun=" + isRun
            + ", isRequestAudioFocus=" + isRequestAudioFocus
            + ", maxBufferSize=" + maxBufferSize
            + ", defaultBufferSize=" + defaultBufferSize
            + ", targetHashCode=" + targetHashCode
            + ", stateListener=" + stateListener
            + ", bufferListener=" + bufferListener
            + '}';
    }

    @Override
    public boolean isRecording(int hashCode) {
        // True only for the owner set by the last reset, and only while the run flag is set.
        return this.targetHashCode == hashCode && isRecording();
    }
}
