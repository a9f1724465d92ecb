/* Stand-in for the phone's native wake-up engine (libwakeup_engine_jni and the sound-trigger DSP it loads models into; not in this tree) behind WakeupEngine's native methods: a Robolectric shadow (named in robolectric.properties) that enrols by what the microphone hears. */
package com.huawei.hisi.wakeup.engine;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stands in for the device's native wake-up engine behind WakeupEngine's native methods. It recognises no words:
 * an enrolment attempt (startEnrollment) hears the 16 kHz 16-bit mono PCM written to it by its loudness, where the
 * speech begins and where it has ended (a pause after it), and then the attempt is complete. Committing writes the
 * enrolled model (the wake-up phrase and the loudness of each attempt) to the DSP model file the engine's parameters
 * name. Recognition starts and hears nothing. Its callbacks are WakeupEngineListener's and come on the thread that
 * calls it.
 */
@Implements(WakeupEngine.class)
public class ShadowWakeupEngine {
    /** Speech reaches this level (RMS of the 16-bit samples, about -30 dBFS). */
    private static final double SPEECH_LEVEL = 1000.0;

    /** Speech has ended after this much audio below that level: 0.8 s at 16 kHz. */
    private static final int END_PAUSE_SAMPLES = 12800;

    private static final AtomicLong NEXT_HANDLE = new AtomicLong(1);

    private static final Map<Long, Engine> ENGINES = new ConcurrentHashMap<>();

    /** One engine instance: its listener, its parameters and the enrolment it is hearing. */
    private static final class Engine {
        WakeupEngineListener listener;

        WakeupEngineParams params;

        boolean isEnrolling;

        boolean isLastEnroll;

        boolean isSpeaking;

        int pauseSamples;

        double loudest;

        final StringBuilder model = new StringBuilder();

        int attempts;
    }

    private static Engine engine(long handle) {
        return ENGINES.computeIfAbsent(handle, unused -> new Engine());
    }

    @Implementation
    protected static long native_getInstance() {
        long handle = NEXT_HANDLE.getAndIncrement();
        ENGINES.put(handle, new Engine());
        return handle;
    }

    @Implementation
    protected static int native_setListener(long handle, WakeupEngineListener listener) {
        engine(handle).listener = listener;
        return 0;
    }

    @Implementation
    protected static int native_initForEnrollment(long handle, WakeupEngineParams params) {
        Engine engine = engine(handle);
        engine.params = params;
        engine.model.setLength(0);
        engine.attempts = 0;
        if (engine.listener != null) {
            engine.listener.onInit(true, 0);
        }
        return 0;
    }

    @Implementation
    protected static int native_initForRecognition(long handle, WakeupEngineParams params) {
        engine(handle).params = params;
        return 0;
    }

    @Implementation
    protected static int native_startEnrollment(long handle, boolean isLastEnroll) {
        Engine engine = engine(handle);
        synchronized (engine) {
            engine.isEnrolling = true;
            engine.isLastEnroll = isLastEnroll;
            engine.isSpeaking = false;
            engine.pauseSamples = 0;
            engine.loudest = 0;
        }
        return 0;
    }

    @Implementation
    protected static int native_writePCM(long handle, byte[] data) {
        Engine engine = engine(handle);
        int samples = data == null ? 0 : data.length / 2;
        if (samples == 0) {
            return 0;
        }
        double sum = 0;
        for (int i = 0; i < samples * 2; i += 2) {
            int sample = (short) ((data[i] & 0xff) | (data[i + 1] << 8));
            sum += (double) sample * sample;
        }
        double rms = Math.sqrt(sum / samples);
        WakeupEngineListener listener = engine.listener;
        String report = null;
        boolean isStart = false;
        synchronized (engine) {
            if (!engine.isEnrolling) {
                return 0;
            }
            if (rms >= SPEECH_LEVEL) {
                engine.pauseSamples = 0;
                engine.loudest = Math.max(engine.loudest, rms);
                isStart = !engine.isSpeaking;
                engine.isSpeaking = true;
            } else if (engine.isSpeaking) {
                engine.pauseSamples += samples;
                if (engine.pauseSamples >= END_PAUSE_SAMPLES) {
                    engine.isEnrolling = false;
                    engine.attempts++;
                    engine.model.append(Math.round(engine.loudest)).append('\n');
                    report = "{\"EnrollCounter\":" + engine.attempts + ",\"EnrollErrCode\":0,\"IsLastEnroll\":"
                        + engine.isLastEnroll + ",\"KeyWords\":\"" + phrase(engine) + "\"}";
                }
            }
        }
        if (listener == null) {
            return 0;
        }
        listener.onEnergyLevel(rms <= 1 ? 0 : (int) (20 * Math.log10(rms)));
        listener.onEnrollAudioBuffer(data);
        if (isStart) {
            listener.onStartOfSpeech();
        }
        if (report != null) {
            listener.onEndOfSpeech();
            listener.onEnrollmentComplete(true, 0, report);
        }
        return 0;
    }

    private static String phrase(Engine engine) {
        return engine.params == null || engine.params.wakeupPhrase == null ? "" : engine.params.wakeupPhrase;
    }

    @Implementation
    protected static int native_commitEnrollment(long handle) {
        Engine engine = engine(handle);
        boolean isSaved = false;
        if (engine.params != null && engine.params.wakeupModelFilePathForDsp != null && engine.attempts > 0) {
            File model = new File(engine.params.wakeupModelFilePathForDsp);
            model.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(model)) {
                out.write((phrase(engine) + "\n" + engine.model).getBytes(StandardCharsets.UTF_8));
                isSaved = true;
            } catch (IOException e) {
                isSaved = false;
            }
        }
        if (engine.listener != null) {
            engine.listener.onCommitEnrollmentComplete(isSaved);
        }
        return isSaved ? 0 : -1;
    }

    @Implementation
    protected static void native_cancelEnrollment(long handle) {
        Engine engine = engine(handle);
        synchronized (engine) {
            engine.isEnrolling = false;
        }
    }

    @Implementation
    protected static String native_getModelInfo(long handle, WakeupEngineParams params) {
        return "1.0.0";
    }

    @Implementation
    protected static int native_startRecognition(long handle) {
        return 0;
    }

    @Implementation
    protected static void native_cancelRecognition(long handle) {
    }

    @Implementation
    protected static int native_checkWakeupPhrase(long handle) {
        return 0;
    }

    @Implementation
    protected static void native_release(long handle) {
        ENGINES.remove(handle);
    }

    @Implementation
    protected static void native_setParameter(long handle, String param) {
    }

    @Implementation
    protected static String native_GetParameter(long handle, String param) {
        return "";
    }

    @Implementation
    protected static void native_setReportPath(long handle, String path) {
    }

    @Implementation
    protected static int native_setScene(long handle, int scene) {
        return 0;
    }

    @Implementation
    protected static void native_setAsrExecStatus(long handle, boolean status) {
    }

    @Implementation
    protected static void native_setDriveModeVprThrdType(long handle, int type) {
    }

    @Implementation
    protected static String native_GetCloneFileList(long handle) {
        return null;
    }

    @Implementation
    protected static int native_GetCloudPcm(long handle, Object buffer, int maxLen) {
        return -1;
    }

    @Implementation
    protected static int native_DecryptPcmFile(long handle, String path, Object buffer, int maxLen) {
        return -1;
    }
}
