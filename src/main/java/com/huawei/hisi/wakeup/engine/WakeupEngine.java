/*
 * Wraps a native wakeup-word engine behind a handle, exposing enrollment and recognition calls and
 * feeding it PCM from a codec or file audio source. getInstance loads the native library and
 * obtains the handle. setContext then reads DSP features from the audio HAL, the Features list
 * from a JSON config beside the acoustic model, and the package name. initForEnrollment or
 * initForRecognition picks the mode and reads phrase and threshold settings from the same config.
 * startAudio attaches a source whose listener pushes buffers to native code and signals end of
 * PCM, and release frees the source and then the handle. One static LOCK serializes almost every
 * operation across all instances, and the scene and oneshot flags are static, so they are shared
 * by every engine.
 */
package com.huawei.hisi.wakeup.engine;

import android.content.Context;
import android.media.AudioManager;
import android.os.SystemProperties;

import com.huawei.hisi.wakeup.audiosource.AudioSource;
import com.huawei.hisi.wakeup.audiosource.CodecSource;
import com.huawei.hisi.wakeup.audiosource.FileSource;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each instance owns one native handle; HANDLE_INVALID (0) means not created or already released,
 * and most public methods then log and return -1 or return without acting.
 */
public class WakeupEngine {
    private static final String AREA_TXT = "area=";
    /**
     * Upper bound in bytes requested from native code for cloud PCM; it is smaller than the
     * 163840-byte direct buffer, so any reply within it fits.
     */
    private static final int CLOUD_PCM_LEN_MAX = 65536;
    /**
     * Capacity of the shared direct buffer; DecryptPcmFile and GetCloudPcm use the literal 163840,
     * which equals this value.
     */
    private static final int DECRYPT_FILE_LEN_MAX = 163840;
    /**
     * Parameter string sent to native code to mark the end of the audio stream: on read-fail and
     * file-end errors, on stop, on wind-up and on the last buffer.
     */
    private static final String END_OF_PCM = "end_of_pcm";
    private static final String FEATURE_CONF_UPGRADE = "conf_upgrade";
    /**
     * When this string appears in the config Features list it sets isSupportFiveEnroll instead of
     * being forwarded, and getParameter answers it locally.
     */
    public static final String FEATURE_FIVE_ENROLL = "five_enroll";
    private static final String FEATURE_KWS_NODES_900 = "kws_nodes_900";
    private static final String FEATURE_MULTICMDS = "multi_cmds";
    /**
     * Cap on the Features array length; getConfFeature uses the literal 100, which equals this,
     * and skips the whole list when exceeded.
     */
    private static final int FEATURE_NUM_MAX = 100;
    private static final String FEATURE_XVECTOR = "xvector";
    /**
     * getStringFromFile uses the literal 1000, which equals this, and returns an empty string once
     * more than this many lines are read.
     */
    private static final int FILE_LINE_MAX = 1000;
    /**
     * Key passed to AudioManager.getParameters; its reply is parsed as an integer feature bitmask
     * in getDspFeature.
     */
    private static final String GET_DSP_FEATURE = "wakeup_features";
    /**
     * Equals the bit tested in getDspFeature that turns on isSupportNodes800.
     */
    private static final int HAL_FEATURE_KWS_NODES_900 = 2;
    private static final int HAL_FEATURE_MULTICMDS = 1;
    private static final long HANDLE_INVALID = 0;
    /**
     * The value taken for this marker is everything after it up to the end of the parameter
     * string, so "language=en" yields "en".
     */
    private static final String LANGUAGE_TXT = "language=";
    /**
     * The mere presence of this key in the config object sets mEngineOneshotAlways; its value is
     * not read.
     */
    private static final String ONESHOT_ALWAYS = "Oneshot_always";
    private static final String PARAM_DEFAULT_PHRASE = "isDefaultPhrase";
    /**
     * Substring searched for in setParameter; finding it sets mAppOneshotAlways, and nothing in
     * this class sets it back to false.
     */
    private static final String SUPPORT_ONESHOT = "Oneshot=true";
    /**
     * Prefix in setParameter strings whose following integer, for example "sensibility:2", is
     * passed to setDspSensibility.
     */
    public static final String WAKEUP_ARG_TYPE_SET_SENSIBILITY = "sensibility:";
    public static final String WAKEUP_ARG_TYPE_SET_SNR_END_ESTIMATION = "snr_end_estimation_enable:";
    /**
     * Prefix in setParameter strings whose following integer, 0 or 1, is passed to setDspSwitch.
     */
    public static final String WAKEUP_ARG_TYPE_SET_SWITCH = "switch:";
    /**
     * Appended to the directory part of acousticModelPathForAp to locate the JSON config file.
     */
    private static final String WAKEUP_CONFIG_JSON = "/wakeup_config.json";
    private static final String WAKEUP_CONF_BUFFERCNT = "BufferConf";
    private static final String WAKEUP_CONF_DEFAULPHRASE = "DefaultPhrase";
    private static final String WAKEUP_CONF_FEATURES = "Features";
    /**
     * Levels 1 to 3 index the threshold arrays at level minus one, so HIGH selects element 2.
     */
    public static final int WAKEUP_SENSIBILITY_LEVEL_HIGH = 3;
    public static final int WAKEUP_SENSIBILITY_LEVEL_LOW = 1;
    public static final int WAKEUP_SENSIBILITY_LEVEL_MIDDLE = 2;
    public static final int WAKEUP_SWITCH_OFF = 0;
    public static final int WAKEUP_SWITCH_ON = 1;
    /**
     * Static, so one app-side oneshot setting applies to all engines; oneShotAlways requires both
     * this and the config flag.
     */
    private static boolean mAppOneshotAlways = false;
    /**
     * Cleared and then set again on each config read in getConfFeature that reaches the oneshot
     * check.
     */
    private static boolean mEngineOneshotAlways = false;
    /**
     * Static scene id shared by all instances; onBuffer compares it with APP_SCENE's ordinal to
     * decide whether the per-stream byte cap applies.
     */
    private static int mScene;
    private static final Logger LOGGER = Logger.getLogger("WakeupEngine_J");
    /**
     * LOCK is static, so calls on all engine instances are serialized together. release() also
     * takes the separate RELEASE_LOCK.
     */
    private static final Object LOCK = new Object();
    /**
     * Held for the whole of release so two release calls cannot interleave, while LOCK itself is
     * dropped during the source release step.
     */
    private static final Object RELEASE_LOCK = new Object();
    /**
     * Read once at class load from the ro.hardware system property, defaulting to empty; used only
     * as a fallback when the HAL reports no DSP features.
     */
    private static final String HISI_PLATFORM_VERSION = SystemProperties.get("ro.hardware", "");
    private static boolean isLoadJni = true;
    /**
     * Lazily allocated direct buffer, shared and reused by DecryptPcmFile and GetCloudPcm, into
     * which native code writes bytes that Java then copies out.
     */
    ByteBuffer mDecryptbuffer = null;
    private boolean isSupportFiveEnroll = false;
    private long handle = HANDLE_INVALID;
    private Context mContext = null;
    private AudioSource mSource = null;
    private WakeupEngineParams mWakeupParams = null;
    private WakeupEngineListener mListener = null;
    /**
     * One listener instance, reused for every source that startAudio creates for this engine.
     */
    private WakeupEngineSourceListener mSourceListener = new WakeupEngineSourceListener();
    /**
     * Per-level DSP thresholds (index 0 low, 1 middle, 2 high) for default phrases; these literals
     * hold until parseWakeupConfigParams overwrites them.
     */
    private int[] mDefaultDspSentenceThresholds = {84, 84, 77};
    /**
     * Per-level thresholds for user-defined phrases; only the non-default branch of
     * parseWakeupConfigParams replaces them.
     */
    private int[] mUserDefinedDspSentenceThresholds = {97, 97, 97};
    /**
     * When true, onBuffer sends every buffer straight to native code, with no byte cap and no
     * forwarding to the listener.
     */
    private boolean isEnroll = false;
    /**
     * Set by getConfPhrase when the phrase is a default one; chooses which threshold set
     * parseWakeupConfigParams fills and which one setDspSensibility sends.
     */
    private boolean isDefaltPhrase = false;
    /**
     * Passed as the buffer size to CodecSource in the session-id form of startAudio.
     */
    private int mBufferSize = -1;
    /**
     * Set when the DSP feature mask has bit 2; it shifts threshold reads in the config arrays by
     * three positions.
     */
    private boolean isSupportNodes800 = false;
    /**
     * Bytes written to native code in the current non-enrollment stream; each startAudio resets it
     * to zero.
     */
    private long mCounter = 0;
    /**
     * Ensures the capped stream is closed only once: the buffer that first finds the cap reached
     * is written and END_OF_PCM sent, and later buffers are dropped.
     */
    private boolean isWindUp = false;
    private int mInstanceNum = 0;
    private String mLanguage = "";
    private String mArea = "";
    /**
     * True only while release is freeing the source, so onStop leaves the source alone during that
     * window.
     */
    private boolean isRelease = false;

    /**
     * The ordinal is the scene id passed to setScene; APP_SCENE has ordinal 7, and that scene is
     * exempt from the recognition byte cap in onBuffer.
     */
    public enum MULTI_SCENE_TYPE {
        WAKEUP_SCENE,
        DRVMODE_SCENE,
        PCOFFICE_SCENE,
        HEADSET_SCENE,
        PAD_SCENE,
        RESERVE_SCENE,
        CAR_SCENE,
        APP_SCENE,
        MULTI_SCENE_NUM
    }

    /**
     * Receives callbacks from the active AudioSource, translates source status codes, routes PCM
     * to native code according to the mode, and marks the end of the stream.
     */
    public class WakeupEngineSourceListener implements AudioSource.AudioSourceListener {
        /**
         * Equals the 64000-byte literal used as the recognition cap in onBuffer.
         */
        private static final int MAX_DATA_SIZE_FOR_RECOGNIZE = 64000;
        private static final int SAMPLE_RATE = 16000;

        public WakeupEngineSourceListener() {
        }

        /**
         * Maps the source's status codes to WakeupEngineErrorCode values before handing them to
         * the listener; any other code is passed through unchanged.
         */
        public void onError(int status) {
            switch (status) {
                // Read failure and file end also send END_OF_PCM, so native code can finish on the
                // audio it already has.
                case -5:
                    WakeupEngine.native_setParameter(WakeupEngine.this.handle, WakeupEngine.END_OF_PCM);
                    status = WakeupEngineErrorCode.E_NREAD_AUDIO_FAIL;
                    break;
                case -4:
                    WakeupEngine.native_setParameter(WakeupEngine.this.handle, WakeupEngine.END_OF_PCM);
                    status = WakeupEngineErrorCode.E_NREAD_FILE_END;
                    break;
                case -3:
                    status = WakeupEngineErrorCode.E_NPCM_FILE_NOT_FOUNT;
                    break;
                case -2:
                    // -100 equals E_NAUDIO_CONFLICT.
                    status = -100;
                    break;
            }
            if (WakeupEngine.this.mListener != null) {
                WakeupEngine.this.mListener.onError(status);
            }
        }

        public void onStart() {
            WakeupEngine.LOGGER.log(Level.INFO, "audio stream started");
            if (WakeupEngine.this.mListener != null) {
                WakeupEngine.this.mListener.onStartAudio();
            }
        }

        /**
         * Under LOCK it tells native code the stream ended and, unless release is running, frees
         * the source and clears mSource; the listener is notified after the lock is left.
         */
        public void onStop() {
            WakeupEngine.LOGGER.log(Level.INFO, "audio stream stopped");
            synchronized (WakeupEngine.LOCK) {
                if (WakeupEngine.this.handle != HANDLE_INVALID) {
                    WakeupEngine.native_setParameter(WakeupEngine.this.handle, WakeupEngine.END_OF_PCM);
                }
                // While release runs, release itself owns the source it took out, so releasing it
                // here as well is skipped.
                if (!WakeupEngine.this.isRelease && WakeupEngine.this.mSource != null) {
                    WakeupEngine.this.mSource.release();
                    WakeupEngine.this.mSource = null;
                }
            }
            if (WakeupEngine.this.mListener != null) {
                WakeupEngine.this.mListener.onStopAudio();
            }
        }

        /**
         * Routes each buffer: in enrollment everything goes to native code; in recognition the
         * listener sees the buffer first, and the byte cap may end the stream early.
         */
        public void onBuffer(byte[] buffer, boolean isLast) {
            if (WakeupEngine.this.isEnroll) {
                WakeupEngine.native_writePCM(WakeupEngine.this.handle, buffer);
            } else {
                if (WakeupEngine.this.mListener != null) {
                    WakeupEngine.this.mListener.onBuffer(buffer, isLast);
                }
                // Outside the app scene, only a limited amount of audio is fed for recognition
                if (WakeupEngine.mScene != MULTI_SCENE_TYPE.APP_SCENE.ordinal() && WakeupEngine.this.mCounter >= 64000) {
                    // Example with 3200-byte buffers outside the app scene: buffers 1 to 20 are
                    // written, and mCounter reaches 64000. Buffer 21 sees the cap reached, is
                    // written, and END_OF_PCM follows. Buffers 22 onward are not written until
                    // startAudio resets mCounter and isWindUp.
                    if (!WakeupEngine.this.isWindUp) {
                        WakeupEngine.this.isWindUp = true;
                        WakeupEngine.native_writePCM(WakeupEngine.this.handle, buffer);
                        WakeupEngine.native_setParameter(WakeupEngine.this.handle, WakeupEngine.END_OF_PCM);
                    }
                } else if (buffer != null) {
                    WakeupEngine.this.mCounter += (long) buffer.length;
                    WakeupEngine.native_writePCM(WakeupEngine.this.handle, buffer);
                }
            }
            // Sent for the last buffer in every mode, even when wind-up has already sent
            // END_OF_PCM.
            if (isLast) {
                WakeupEngine.native_setParameter(WakeupEngine.this.handle, WakeupEngine.END_OF_PCM);
            }
        }
    }

    /**
     * Negative status codes; values from -101 to -104 and -100 are also produced by the listener's
     * onError mapping of source errors.
     */
    public static class WakeupEngineErrorCode {
        public static final int E_NAC_PRUNE_FAILED = -11;
        public static final int E_NASR_CREATE_FAILED = -9;
        public static final int E_NASR_INVALID_PARAMS = -8;
        public static final int E_NAUDIO_CONFLICT = -100;
        public static final int E_NBUF_SIZE_INCONSISTANT = -4;
        public static final int E_NENGINE_STATE_ERROR = -2;
        public static final int E_NENV_TOO_NOISY = -13;
        public static final int E_NFAILE = -1;
        public static final int E_NFST_MAKE_FAILED = -10;
        public static final int E_NINIT_FAILED = -3;
        public static final int E_NINTERVAL_AUDIO_ERROR = -21;
        public static final int E_NINTERVAL_COMMIT_ERROR = -18;
        public static final int E_NINTERVAL_COMMIT_FAIL = -19;
        public static final int E_NINTERVAL_LARGE = -16;
        public static final int E_NINTERVAL_PREPROCESS_ERROR = -22;
        public static final int E_NINTERVAL_START_ERROR = -20;
        public static final int E_NINVALID_PARAMS = -104;
        public static final int E_NPCM_FILE_NOT_FOUNT = -101;
        public static final int E_NREAD_AUDIO_FAIL = -102;
        public static final int E_NREAD_FILE_END = -103;
        public static final int E_NRES_FILE_NOT_FOUND = -17;
        public static final int E_NSUCC = 0;
        public static final int E_NTOO_LOUND_ERROR = -15;
        public static final int E_NUNKNOWN_ERROR = -14;
        public static final int E_NVPR_INIT_FAILED = -5;
        public static final int E_NVPR_TRAIN_FAILED = -6;
        public static final int E_NVPR_VERIFY_FAILED = -7;
        public static final int E_NWAKEUP_ASR_FAILED = -23;
        public static final int E_NWAKEUP_DIFFRENT_PERSON = -29;
        public static final int E_NWAKEUP_PHRASE_NOT_MATCH = -12;
    }

    /**
     * The ordinal is passed to native code by setVprStatus: WEAK (1) when the status is true,
     * DEFUALT (0) otherwise.
     */
    public enum VprThrdType {
        DRIVE_VPR_THRD_DEFUALT,
        DRIVE_VPR_THRD_WEAK,
        DRIVE_VPR_THRD_BUTT
    }

    /**
     * The native methods are static and take the engine handle explicitly; buffer arguments
     * receive the shared direct ByteBuffer, and the returned length tells Java how many bytes to
     * copy out.
     */
    private static native int native_DecryptPcmFile(long engineHandle, String path, Object buffer, int maxLen);

    private static native String native_GetCloneFileList(long engineHandle);

    private static native int native_GetCloudPcm(long engineHandle, Object buffer, int maxLen);

    private static native String native_GetParameter(long engineHandle, String param);

    private static native void native_cancelEnrollment(long engineHandle);

    private static native void native_cancelRecognition(long engineHandle);

    private static native int native_checkWakeupPhrase(long engineHandle);

    private static native int native_commitEnrollment(long engineHandle);

    /**
     * Returns the new engine handle; getInstance treats 0 as failure.
     */
    private static native long native_getInstance();

    private static native String native_getModelInfo(long engineHandle, WakeupEngineParams params);

    private static native int native_initForEnrollment(long engineHandle, WakeupEngineParams params);

    private static native int native_initForRecognition(long engineHandle, WakeupEngineParams params);

    private static native void native_release(long engineHandle);

    private static native void native_setAsrExecStatus(long engineHandle, boolean status);

    private static native void native_setDriveModeVprThrdType(long engineHandle, int type);

    private static native int native_setListener(long engineHandle, WakeupEngineListener listener);

    private static native void native_setParameter(long engineHandle, String param);

    private static native void native_setReportPath(long engineHandle, String path);

    private static native int native_setScene(long engineHandle, int scene);

    private static native int native_startEnrollment(long engineHandle, boolean savePCM);

    private static native int native_startRecognition(long engineHandle);

    private static native int native_writePCM(long engineHandle, byte[] data);

    /**
     * Only getInstance constructs engines, so every returned instance already has a valid native
     * handle.
     */
    private WakeupEngine(WakeupEngineParams params) {
        this.mWakeupParams = params;
        LOGGER.log(Level.INFO, "WakeupEngine,construct here");
    }

    public static WakeupEngine getInstance(WakeupEngineParams params) {
        // Same as the three-argument form with isRelease false.
        return getInstance(params, false);
    }

    public static WakeupEngine getInstance(WakeupEngineParams params, boolean isRelease) {
        // Same as the full form with both version strings set to a fixed placeholder value.
        return getInstance(params, isRelease, "0000.0000", "0000.0000");
    }

    /**
     * Under LOCK, loads the native library, then creates the engine and its handle. If the handle
     * is 0 it logs and returns null. Otherwise it passes the app and ROM version strings to native
     * code as parameters before returning the engine.
     */
    public static WakeupEngine getInstance(WakeupEngineParams params, boolean isRelease, String appVer, String romVer) {
        synchronized (LOCK) {
            NativeLoader.Load(isRelease, appVer, romVer);
            WakeupEngine engine = new WakeupEngine(params);
            engine.handle = WakeupEngine.native_getInstance();
            if (engine.handle != HANDLE_INVALID) {
                WakeupEngine.native_setParameter(engine.handle, "AppVerson = " + appVer);
                WakeupEngine.native_setParameter(engine.handle, "RomVerson = " + romVer);
                return engine;
            }
            LOGGER.log(Level.SEVERE, "create engine failed");
            return null;
        }
    }

    /**
     * Unlike most methods it does not take LOCK; it returns null when the handle is invalid.
     */
    public String getModelInfo(WakeupEngineParams params) {
        if (this.handle != HANDLE_INVALID) {
            return native_getModelInfo(this.handle, params);
        }
        LOGGER.log(Level.SEVERE, "getModelInfo: engine not created");
        return null;
    }

    /**
     * Returns -1 without a handle, E_NINVALID_PARAMS for null params, otherwise the native init
     * result; the params replace the ones given at construction.
     */
    public int initForEnrollment(WakeupEngineParams params) {
        synchronized (LOCK) {
            if (this.handle == HANDLE_INVALID) {
                LOGGER.log(Level.SEVERE, "initForEnrollment: engine not created");
                return -1;
            } else if (params == null) {
                LOGGER.log(Level.SEVERE, "invalid params");
                return WakeupEngineErrorCode.E_NINVALID_PARAMS;
            } else {
                this.mWakeupParams = params;
                // Once set, enrollment mode routes all captured audio straight to the engine (see
                // onBuffer). initForRecognition clears it again.
                this.isEnroll = true;
                // Runs before native init, so an isDefaultPhrase parameter, when it applies,
                // reaches native code first.
                getConfPhrase();
                int native_initForEnrollment = native_initForEnrollment(this.handle, params);
                return native_initForEnrollment;
            }
        }
    }

    /**
     * Same checks and return values as initForEnrollment, but clears enrollment mode and also
     * loads the DSP thresholds for the configured phrase.
     */
    public int initForRecognition(WakeupEngineParams params) {
        synchronized (LOCK) {
            if (this.handle == HANDLE_INVALID) {
                LOGGER.log(Level.SEVERE, "initForRecognition: engine not created");
                return -1;
            } else if (params == null) {
                LOGGER.log(Level.SEVERE, "invalid params");
                return WakeupEngineErrorCode.E_NINVALID_PARAMS;
            } else {
                this.mWakeupParams = params;
                this.isEnroll = false;
                // getConfPhrase must run first: it sets isDefaltPhrase, which
                // parseWakeupConfigParams uses to choose which threshold arrays to load.
                getConfPhrase();
                parseWakeupConfigParams(this.mWakeupParams.wakeupPhrase);
                int native_initForRecognition = native_initForRecognition(this.handle, params);
                return native_initForRecognition;
            }
        }
    }

    /**
     * The same listener is kept for Java-side audio callbacks and registered with native code; a
     * null listener returns E_NINVALID_PARAMS.
     */
    public int setListener(WakeupEngineListener listener) {
        synchronized (LOCK) {
            if (this.handle == HANDLE_INVALID) {
                LOGGER.log(Level.SEVERE, "setListener: engine not created");
                return -1;
            } else if (listener == null) {
                LOGGER.log(Level.SEVERE, "invalid listener");
                return WakeupEngineErrorCode.E_NINVALID_PARAMS;
            } else {
                this.mListener = listener;
                int native_setListener = native_setListener(this.handle, listener);
                return native_setListener;
            }
        }
    }

    /**
     * Returns -1 without a handle; otherwise the native result.
     */
    public int commitEnrollment() {
        synchronized (LOCK) {
            if (this.handle == HANDLE_INVALID) {
                LOGGER.log(Level.SEVERE, "commitEnrollment: engine not created");
                return -1;
            }
            int native_commitEnrollment = native_commitEnrollment(this.handle);
            return native_commitEnrollment;
        }
    }

    /**
     * Stores the context under LOCK, then runs the three setup steps outside it; getSysInfo goes
     * through setParameter, which takes LOCK itself.
     */
    public void setContext(Context context) {
        LOGGER.log(Level.INFO, "setContext enter");
        synchronized (LOCK) {
            this.mContext = context;
        }
        // DSP features are read before config features; getDspFeature is where isSupportNodes800
        // is set, and parseWakeupConfigParams reads that flag later.
        getDspFeature();
        getConfFeature();
        getSysInfo();
    }

    /**
     * savePCM is passed through to native code unchanged; returns -1 without a handle.
     */
    public int startEnrollment(boolean savePCM) {
        synchronized (LOCK) {
            if (this.handle == HANDLE_INVALID) {
                LOGGER.log(Level.SEVERE, "startEnrollment: engine not created");
                return -1;
            }
            int ret = native_startEnrollment(this.handle, savePCM);
            return ret;
        }
    }

    public int startRecognition() {
        synchronized (LOCK) {
            if (this.handle == HANDLE_INVALID) {
                LOGGER.log(Level.SEVERE, "startRecognition: engine not created");
                return -1;
            }
            int native_startRecognition = native_startRecognition(this.handle);
            return native_startRecognition;
        }
    }

    /**
     * Returns -1 without a handle; otherwise the native check result.
     */
    public int checkWakeupPhrase() {
        synchronized (LOCK) {
            if (this.handle == HANDLE_INVALID) {
                LOGGER.log(Level.SEVERE, "checkWakeupPhrase: engine not created");
                return -1;
            }
            int native_checkWakeupPhrase = native_checkWakeupPhrase(this.handle);
            return native_checkWakeupPhrase;
        }
    }

    public void cancelRecognition() {
        synchronized (LOCK) {
            if (this.handle == HANDLE_INVALID) {
                LOGGER.log(Level.SEVERE, "cancelRecognition: engine not created");
                return;
            }
            native_cancelRecognition(this.handle);
        }
    }

    public void cancelEnrollment() {
        synchronized (LOCK) {
            if (this.handle == HANDLE_INVALID) {
                LOGGER.log(Level.SEVERE, "cancelEnrollment: engine not created");
                return;
            }
            native_cancelEnrollment(this.handle);
        }
    }

    /**
     * Each marker found in the string is handled independently, and the whole unchanged string is
     * then forwarded to native code, so one call can set language, area, oneshot, sensibility and
     * switch together. A null string is only logged.
     */
    public void setParameter(String param) {
        LOGGER.log(Level.INFO, "setParameter enter,param:" + param);
        synchronized (LOCK) {
            if (this.handle == HANDLE_INVALID) {
                LOGGER.log(Level.SEVERE, "engine not created");
                return;
            }
            if (param == null) {
                LOGGER.log(Level.SEVERE, "param is null");
            } else {
                if (param.contains(LANGUAGE_TXT)) {
                    // Example: "language=en" stores "en"; getConfigFilePath later compares this
                    // value with "en".
                    this.mLanguage = param.substring(param.indexOf(LANGUAGE_TXT) + LANGUAGE_TXT.length());
                    LOGGER.log(Level.INFO, "language:" + this.mLanguage);
                }
                if (param.contains(AREA_TXT)) {
                    this.mArea = param.substring(param.indexOf(AREA_TXT) + AREA_TXT.length());
                    LOGGER.log(Level.INFO, "area:" + this.mArea);
                }
                if (param.contains(SUPPORT_ONESHOT)) {
                    mAppOneshotAlways = true;
                    LOGGER.log(Level.INFO, "app support oneshot");
                }
                if (param.contains(WAKEUP_ARG_TYPE_SET_SENSIBILITY)) {
                    try {
                        // A value that is not a number is logged and skipped, and native code
                        // still receives the full string below.
                        setDspSensibility(Integer.parseInt(param.substring(param.indexOf(WAKEUP_ARG_TYPE_SET_SENSIBILITY) + WAKEUP_ARG_TYPE_SET_SENSIBILITY.length())));
                    } catch (NumberFormatException e) {
                        LOGGER.log(Level.WARNING, "NumberFormatException");
                    }
                }
                if (param.contains(WAKEUP_ARG_TYPE_SET_SWITCH)) {
                    try {
                        setDspSwitch(Integer.parseInt(param.substring(param.indexOf(WAKEUP_ARG_TYPE_SET_SWITCH) + WAKEUP_ARG_TYPE_SET_SWITCH.length())));
                    } catch (NumberFormatException e) {
                        LOGGER.log(Level.WARNING, "NumberFormatException");
                    }
                }
                native_setParameter(this.handle, param);
            }
        }
    }

    /**
     * Not under LOCK. A null or empty name returns "". five_enroll is answered from the config
     * flag. Any other name goes to native code, and "" is returned if that native method is
     * absent.
     */
    public String getParameter(String param) {
        LOGGER.log(Level.INFO, "getParamter enter,parm:" + param);
        String ret = "";
        if (param == null || param.length() == 0) {
            return ret;
        }
        if (param.equals(FEATURE_FIVE_ENROLL)) {
            return this.isSupportFiveEnroll ? "true" : "false";
        } else {
            try {
                ret = native_GetParameter(this.handle, param);
            } catch (UnsatisfiedLinkError e) {
                LOGGER.log(Level.INFO, "no get paramter method");
            }
            return ret;
        }
    }

    /**
     * A null or empty path is logged and ignored; otherwise it is passed to native code.
     */
    public void setReportPath(String path) {
        LOGGER.log(Level.INFO, "set Report Path enter:");
        synchronized (LOCK) {
            if (this.handle == HANDLE_INVALID) {
                LOGGER.log(Level.SEVERE, "engine not created");
                return;
            } else if (path == null || path.isEmpty()) {
                LOGGER.log(Level.SEVERE, "param is null");
                return;
            } else {
                native_setReportPath(this.handle, path);
            }
        }
    }

    /**
     * Creates a fresh codec source and resets mCounter and isWindUp before starting, so the
     * recognition cap counts from zero for each stream; returns 0 once start is called.
     */
    public int startAudio() {
        synchronized (LOCK) {
            LOGGER.log(Level.INFO, "startAudio begin");
            if (this.handle == HANDLE_INVALID) {
                LOGGER.log(Level.SEVERE, "startAudio: engine not created");
                return -1;
            }
            this.mSource = new CodecSource();
            this.mSource.setListener(this.mSourceListener);
            this.mCounter = 0;
            this.isWindUp = false;
            this.mSource.start();
            return 0;
        }
    }

    /**
     * Same as the codec form, but audio is read from the given PCM file path.
     */
    public int startAudio(String filePath) {
        synchronized (LOCK) {
            LOGGER.log(Level.INFO, "startAudio begin");
            if (this.handle == HANDLE_INVALID) {
                LOGGER.log(Level.SEVERE, "startAudioPcm: engine not created");
                return -1;
            }
            this.mSource = new FileSource(filePath);
            this.mSource.setListener(this.mSourceListener);
            this.mCounter = 0;
            this.isWindUp = false;
            this.mSource.start();
            return 0;
        }
    }

    /**
     * Rejects session ids of zero or below with E_NINVALID_PARAMS; otherwise builds a codec source
     * bound to that session with mBufferSize.
     */
    public int startAudio(int sessionId) {
        synchronized (LOCK) {
            LOGGER.log(Level.INFO, "startAudio begin");
            if (this.handle == HANDLE_INVALID) {
                LOGGER.log(Level.SEVERE, "startAudioId:engine not created");
                return -1;
            } else if (sessionId <= 0) {
                LOGGER.log(Level.SEVERE, "invalid session id");
                return WakeupEngineErrorCode.E_NINVALID_PARAMS;
            } else {
                this.mSource = new CodecSource(sessionId, this.mBufferSize);
                this.mSource.setListener(this.mSourceListener);
                this.mCounter = 0;
                this.isWindUp = false;
                this.mSource.start();
                return 0;
            }
        }
    }

    /**
     * Only asks the source to stop; freeing the source and sending END_OF_PCM happen in the
     * listener's onStop when the source reports it.
     */
    public void stopAudio() {
        synchronized (LOCK) {
            LOGGER.log(Level.INFO, "stopAudio begin");
            if (this.handle == HANDLE_INVALID) {
                LOGGER.log(Level.SEVERE, "stopAudio: engine not created");
            }
            if (this.mSource != null) {
                this.mSource.stop();
                LOGGER.log(Level.INFO, "mSource stop");
            }
        }
    }

    /**
     * Frees the source and the native handle in two locked phases; a second call finds the handle
     * invalid and returns after logging.
     */
    public void release() {
        synchronized (RELEASE_LOCK) {
            AudioSource source;
            synchronized (LOCK) {
                if (this.handle == HANDLE_INVALID) {
                    LOGGER.log(Level.SEVERE, "release: engine not created");
                    return;
                }
                this.isRelease = true;
                // The source is detached under LOCK but released outside it, so a source callback
                // such as onStop, which takes LOCK, can still run during shutdown; isRelease keeps
                // that callback from releasing it too.
                source = this.mSource;
                this.mSource = null;
            }
            if (source != null) {
                source.release();
            }
            synchronized (LOCK) {
                // The handle is cleared in the same locked step, so later calls on this engine see
                // HANDLE_INVALID; isRelease is cleared for completeness.
                native_release(this.handle);
                this.handle = HANDLE_INVALID;
                this.isRelease = false;
            }
        }
    }

    /**
     * Maps true to the weak threshold type and false to the default type, and passes the ordinal
     * to native code.
     */
    public void setVprStatus(boolean status) {
        synchronized (LOCK) {
            if (this.handle != HANDLE_INVALID) {
                LOGGER.log(Level.SEVERE, "Vprstatus = " + status);
                native_setDriveModeVprThrdType(this.handle, (status ? VprThrdType.DRIVE_VPR_THRD_WEAK : VprThrdType.DRIVE_VPR_THRD_DEFUALT).ordinal());
                return;
            }
            LOGGER.log(Level.SEVERE, "engine not created");
        }
    }

    public void setAsrExecStatus(boolean status) {
        synchronized (LOCK) {
            if (this.handle != HANDLE_INVALID) {
                native_setAsrExecStatus(this.handle, status);
                return;
            }
            LOGGER.log(Level.SEVERE, "engine not created");
        }
    }

    /**
     * Stores the scene in the static field, which changes onBuffer's byte-cap behavior for every
     * engine instance, then passes it to native code.
     */
    public void setScene(int scene) {
        synchronized (LOCK) {
            if (this.handle != HANDLE_INVALID) {
                mScene = scene;
                native_setScene(this.handle, scene);
                return;
            }
            LOGGER.log(Level.SEVERE, "engine not created");
        }
    }

    public static int getScene() {
        return mScene;
    }

    /**
     * Appends decrypted bytes to output and returns their count, or returns -1 for an invalid
     * handle, an empty path, a length outside 1 to 163840, or a native error.
     */
    public int DecryptPcmFile(String file, ByteArrayOutputStream output) {
        LOGGER.log(Level.INFO, "DecryptFile enter");
        synchronized (LOCK) {
            if (this.handle == HANDLE_INVALID) {
                LOGGER.log(Level.SEVERE, "engine not created");
            } else if (file == null || file.isEmpty()) {
                LOGGER.log(Level.SEVERE, "param is null");
            } else {
                try {
                    if (this.mDecryptbuffer == null) {
                        this.mDecryptbuffer = ByteBuffer.allocateDirect(163840);
                    }
                    // Example: native code returns 5000, so 5000 bytes are copied from position 0
                    // of the direct buffer into output and 5000 is returned.
                    int len = native_DecryptPcmFile(this.handle, file, this.mDecryptbuffer, 163840);
                    if (len > 0 && len <= 163840) {
                        byte[] decrypt = new byte[len];
                        // Resetting the position is needed because get copies from the buffer's
                        // current position, which an earlier call may have moved.
                        this.mDecryptbuffer.position(0);
                        this.mDecryptbuffer.get(decrypt);
                        output.write(decrypt, 0, len);
                        return len;
                    }
                } catch (UnsatisfiedLinkError | IllegalArgumentException e) {
                    LOGGER.log(Level.INFO, "decrypt file error");
                }
                LOGGER.log(Level.INFO, "need not decrypt");
            }
        }
        return -1;
    }

    /**
     * Requests at most 65536 bytes into the shared direct buffer; -1 from native code is returned
     * as is, otherwise that many bytes are appended to out and the count returned, so 0 appends
     * nothing.
     */
    public int GetCloudPcm(String workIndex, ByteArrayOutputStream out) {
        int len = -1;
        LOGGER.log(Level.INFO, "get cloud pcm enter");
        synchronized (LOCK) {
            if (this.handle == HANDLE_INVALID) {
                LOGGER.log(Level.SEVERE, "engine not created");
            } else {
                try {
                    if (this.mDecryptbuffer == null) {
                        this.mDecryptbuffer = ByteBuffer.allocateDirect(163840);
                    }
                    len = native_GetCloudPcm(this.handle, this.mDecryptbuffer, CLOUD_PCM_LEN_MAX);
                    if (len == -1) {
                        return len;
                    }
                    byte[] pcm = new byte[len];
                    this.mDecryptbuffer.position(0);
                    this.mDecryptbuffer.get(pcm);
                    out.write(pcm, 0, len);
                    return len;
                } catch (UnsatisfiedLinkError | IllegalArgumentException e) {
                    LOGGER.log(Level.INFO, "get pcm fail");
                    return -1;
                }
            }
        }
        return len;
    }

    /**
     * Expects a JSON object with the arrays enrollAudioBackup and autolearn and concatenates them
     * in that order. Example: {"enrollAudioBackup":["a","b"],"autolearn":["c"]} gives [a, b, c].
     * If autolearn is missing, the JSONException returns the entries collected so far, here [a,
     * b].
     */
    public List<String> getCloneFileList() {
        LOGGER.log(Level.INFO, "get clone file list enter");
        List<String> fileList = new ArrayList<>();
        synchronized (LOCK) {
            if (this.handle == HANDLE_INVALID) {
                LOGGER.log(Level.SEVERE, "engine not created");
                return fileList;
            }
            String jsonStr = null;
            try {
                jsonStr = native_GetCloneFileList(this.handle);
            } catch (UnsatisfiedLinkError e) {
                LOGGER.log(Level.INFO, "no get clone file list method");
            }
            if (jsonStr == null) {
                return fileList;
            }
            try {
                JSONObject obj = new JSONObject(jsonStr);
                JSONArray backupList = obj.getJSONArray("enrollAudioBackup");
                int i = 0;
                for (int j = 0; j < backupList.length(); j++) {
                    fileList.add(backupList.getString(j));
                }
                backupList = obj.getJSONArray("autolearn");
                while (i < backupList.length()) {
                    fileList.add(backupList.getString(i));
                    i++;
                }
            } catch (JSONException e) {
                LOGGER.log(Level.INFO, "get clone file list JSONException!");
                return fileList;
            }
        }
        LOGGER.log(Level.INFO, "get clone file list succ");
        return fileList;
    }

    /**
     * Sent through setParameter, so it takes the same path as caller-supplied parameters; it needs
     * mContext to be set.
     */
    private void getSysInfo() {
        setParameter("packageName=" + this.mContext.getPackageName());
    }

    /**
     * index is the position of the last separator in the acoustic model path. Example:
     * "/a/b/model.bin" with index 4 gives "/a/b/wakeup_config.json". When the language is "en" and
     * the area is "uk", it gives "/a/b/uk/wakeup_config.json".
     */
    private String getConfigFilePath(int index) {
        String confPath = this.mWakeupParams.acousticModelPathForAp.substring(0, index) + WAKEUP_CONFIG_JSON;
        if (this.mLanguage.equals("en") && !this.mArea.isEmpty()) {
            return this.mWakeupParams.acousticModelPathForAp.substring(0, index) + File.separator + this.mArea + WAKEUP_CONFIG_JSON;
        }
        return confPath;
    }

    /**
     * Loads the three per-level DSP thresholds from the config. For a non-default phrase, both
     * arrays come from SensibilityParams. For a default phrase, only the default array is read,
     * from its DefaultPhrase entry. On a JSON error, values written before the failure remain.
     */
    private void parseWakeupConfigParams(String wakeupPhrase) {
        int index = this.mWakeupParams.acousticModelPathForAp.lastIndexOf(File.separator);
        if (index == -1) {
            LOGGER.log(Level.WARNING, "invalid ap path");
        } else if (wakeupPhrase == null || wakeupPhrase.isEmpty()) {
            LOGGER.log(Level.INFO, "parseWakeupConfigParams,wakeupphase is null");
        } else if (this.mWakeupParams == null || this.mWakeupParams.acousticModelPathForAp.isEmpty()) {
            LOGGER.log(Level.INFO, "parseWakeupConfigParams,in param is wrong");
        } else {
            // Removes ASCII commas, full-width commas and spaces, so phrases with and without
            // separators map to the same config key.
            wakeupPhrase = wakeupPhrase.replaceAll(",|，| ", "");
            if (wakeupPhrase == null || wakeupPhrase.isEmpty()) {
                LOGGER.log(Level.INFO, "parseWakeupConfigParams,trim is null");
                return;
            }
            String confPath = getConfigFilePath(index);
            try {
                // A missing, unreadable or overlong file yields "", which makes the JSONObject
                // constructor throw, so the current thresholds are kept.
                String configStr = getStringFromFile(confPath);
                JSONObject confJson = new JSONObject(configStr);
                int offset = 0;
                // Example with offset 3: a Default array [84, 84, 77, 90, 90, 80] fills the
                // thresholds with [90, 90, 80].
                if (this.isSupportNodes800) {
                    offset = 3;
                }
                LOGGER.log(Level.INFO, "getDspConf,offset:" + offset);
                int i;
                if (!this.isDefaltPhrase) {
                    i = 0;
                    while (i < this.mDefaultDspSentenceThresholds.length) {
                        this.mDefaultDspSentenceThresholds[i] = confJson.getJSONObject("SensibilityParams").getJSONObject("DspSentenceThresholds").getJSONArray("Default").getInt(i + offset);
                        this.mUserDefinedDspSentenceThresholds[i] = confJson.getJSONObject("SensibilityParams").getJSONObject("DspSentenceThresholds").getJSONArray("UserDefined").getInt(i + offset);
                        i++;
                    }
                } else if (confJson.getJSONObject(WAKEUP_CONF_DEFAULPHRASE).has(wakeupPhrase)) {
                    getDefaultDspThresholds(confJson, wakeupPhrase, offset);
                }
                LOGGER.log(Level.INFO, "parseConfParams,mDefaultThresholds:" + this.mDefaultDspSentenceThresholds[1]);
            } catch (JSONException e) {
                LOGGER.log(Level.SEVERE, "parse wakeup config file fail");
            }
        }
    }

    /**
     * Reads the DSP feature bitmask from the audio HAL and forwards it to native code as
     * "wakeup_features=N". Example: "3" gives 3, and 3 & 2 == 2 sets isSupportNodes800. An empty
     * reply falls back to the hardware property, where one specific platform name gets feature
     * value 1 and any other name sends nothing.
     */
    private void getDspFeature() {
        if (this.mContext == null) {
            LOGGER.log(Level.SEVERE, "getDspFeature, context is null");
            return;
        }
        AudioManager mLocalAudioManager = (AudioManager) this.mContext.getSystemService("audio");
        if (mLocalAudioManager == null) {
            LOGGER.log(Level.SEVERE, "get AudioManager failed");
            return;
        }
        String capability = mLocalAudioManager.getParameters(GET_DSP_FEATURE);
        LOGGER.log(Level.INFO, "getDspFeature: capability:" + capability);
        if (capability == null || capability.isEmpty()) {
            String platformName = HISI_PLATFORM_VERSION;
            if (platformName == null || platformName.isEmpty()) {
                LOGGER.log(Level.SEVERE, "wakeupPhrase is null");
                return;
            }
            // The same separator stripping as for phrases is applied before the platform name is
            // compared.
            platformName = platformName.replaceAll(",|，| ", "");
            LOGGER.log(Level.INFO, "getDspFeature: platform:" + platformName);
            if (platformName.equals("kirin980")) {
                native_setParameter(this.handle, "wakeup_features=" + 1);
                return;
            }
            return;
        }
        int fea = Integer.parseInt(capability.replaceAll(",|，| ", ""));
        if ((fea & 2) == 2) {
            this.isSupportNodes800 = true;
        }
        native_setParameter(this.handle, "wakeup_features=" + fea);
    }

    /**
     * Applies the config's Features list and its oneshot flag. Without a usable model path or
     * config file, features are left unchanged; with more than 100 features, the method returns
     * before the oneshot flag is updated.
     */
    private void getConfFeature() {
        LOGGER.log(Level.INFO, "getConfFeature enter");
        if (this.mWakeupParams == null || this.mWakeupParams.acousticModelPathForAp.isEmpty()) {
            LOGGER.log(Level.INFO, "getConfFeature,in param is wrong");
            return;
        }
        int index = this.mWakeupParams.acousticModelPathForAp.lastIndexOf(File.separator);
        if (index == -1) {
            LOGGER.log(Level.SEVERE, "fail to parse features conf file,use default");
            return;
        }
        String confPath = this.mWakeupParams.acousticModelPathForAp.substring(0, index) + WAKEUP_CONFIG_JSON;
        try {
            String configStr = getStringFromFile(confPath);
            JSONObject confJson = new JSONObject(configStr);
            if (confJson.has(WAKEUP_CONF_FEATURES)) {
                JSONArray jsonArray = confJson.getJSONArray(WAKEUP_CONF_FEATURES);
                LOGGER.log(Level.INFO, "features size:" + jsonArray.length());
                if (jsonArray.length() > 100) {
                    LOGGER.log(Level.SEVERE, "features size too large");
                    return;
                }
                setNativeParameter(jsonArray);
            }
            // Reset on each read that gets this far, so the flag reflects the latest config rather
            // than an earlier one.
            mEngineOneshotAlways = false;
            if (confJson.has(ONESHOT_ALWAYS)) {
                mEngineOneshotAlways = true;
                LOGGER.log(Level.INFO, "one shot always");
            }
        } catch (JSONException e) {
            LOGGER.log(Level.SEVERE, "fail to get feature conf,use default");
        }
    }

    /**
     * Forwards each feature string to native code except five_enroll, which only sets the local
     * flag; the first entry that fails to read stops the loop, and earlier entries stay applied.
     */
    private void setNativeParameter(JSONArray jsonArray) {
        int i = 0;
        while (i < jsonArray.length()) {
            try {
                String features = jsonArray.getString(i);
                LOGGER.log(Level.INFO, "feature string:" + features);
                if (features.equals(FEATURE_FIVE_ENROLL)) {
                    this.isSupportFiveEnroll = true;
                } else {
                    native_setParameter(this.handle, features);
                }
                i++;
            } catch (JSONException e) {
                LOGGER.log(Level.SEVERE, "fail to get feature conf,use default");
                return;
            }
        }
    }

    /**
     * Decides whether the configured phrase is a default one. If the config has a DefaultPhrase
     * object, membership there alone decides; only when that object is absent is the built-in list
     * used. A default phrase sends isDefaultPhrase to native code and sets isDefaltPhrase, and any
     * failure leaves both untouched.
     */
    private void getConfPhrase() {
        LOGGER.log(Level.INFO, "getConfPhrase enter");
        if (this.mWakeupParams == null || this.mWakeupParams.acousticModelPathForAp.isEmpty()) {
            LOGGER.log(Level.INFO, "getConfPhrase,in param is wrong");
            return;
        }
        int index = this.mWakeupParams.acousticModelPathForAp.lastIndexOf(File.separator);
        if (index == -1) {
            LOGGER.log(Level.SEVERE, "getConfPhrase,fail to parse conf file");
            return;
        }
        String confPath = this.mWakeupParams.acousticModelPathForAp.substring(0, index) + WAKEUP_CONFIG_JSON;
        try {
            String configStr = getStringFromFile(confPath);
            JSONObject confJson = new JSONObject(configStr);
            if (this.mWakeupParams.wakeupPhrase == null || this.mWakeupParams.wakeupPhrase.isEmpty()) {
                LOGGER.log(Level.INFO, "getConfPhrase,wakeupPhrase is null");
                return;
            }
            String wakeupPhrase = this.mWakeupParams.wakeupPhrase.replaceAll(",|，| ", "");
            if (wakeupPhrase == null || wakeupPhrase.isEmpty()) {
                LOGGER.log(Level.INFO, "getConfPhrase,after trim is null");
                return;
            } else if (confJson.has(WAKEUP_CONF_DEFAULPHRASE)) {
                LOGGER.log(Level.INFO, "getConfPhrase,has DefaultPhrase");
                if (confJson.getJSONObject(WAKEUP_CONF_DEFAULPHRASE).has(wakeupPhrase)) {
                    native_setParameter(this.handle, PARAM_DEFAULT_PHRASE);
                    this.isDefaltPhrase = true;
                    return;
                }
                return;
            } else if (isDefaultPhrase(wakeupPhrase)) {
                native_setParameter(this.handle, PARAM_DEFAULT_PHRASE);
                this.isDefaltPhrase = true;
                return;
            } else {
                LOGGER.log(Level.INFO, "handle as default");
                return;
            }
        } catch (JSONException e) {
            LOGGER.log(Level.SEVERE, "fail to get phrase conf,use default");
            return;
        }
    }

    /**
     * Exact match, after separator stripping, against a fixed list of five phrases; used only when
     * the config has no DefaultPhrase object.
     */
    private boolean isDefaultPhrase(String wakeupPhrase) {
        return wakeupPhrase.equals("你好小E") || wakeupPhrase.equals("你好小易") || wakeupPhrase.equals("你好华为") || wakeupPhrase.equals("小艺小艺") || wakeupPhrase.equals("你好悠悠");
    }

    /**
     * Fills only the default thresholds, from DefaultPhrase[wakeupPhrase] at positions offset to
     * offset + 2; a read error stops the loop and keeps the values already written.
     */
    private void getDefaultDspThresholds(JSONObject confJson, String wakeupPhrase, int offset) {
        int i = 0;
        while (i < this.mDefaultDspSentenceThresholds.length) {
            try {
                this.mDefaultDspSentenceThresholds[i] = confJson.getJSONObject(WAKEUP_CONF_DEFAULPHRASE).getJSONArray(wakeupPhrase).getInt(i + offset);
                i++;
            } catch (JSONException e) {
                LOGGER.log(Level.SEVERE, "parse wakeup config file fail");
                return;
            }
        }
    }

    /**
     * Returns the file's text read with the platform default charset, each line followed by the
     * system line separator. It returns "" when the file is missing, a read fails, or the file has
     * more than 1000 lines. Every exit closes the three readers, and a close error is only logged.
     */
    private String getStringFromFile(String path) {
        InputStreamReader reader = null;
        BufferedReader inReder = null;
        FileInputStream in = null;
        try {
            File file = new File(path);
            in = new FileInputStream(file);
            reader = new InputStreamReader(in, Charset.defaultCharset());
            inReder = new BufferedReader(reader);
            StringBuilder buffer = new StringBuilder();
            int lineCount = 0;
            while (true) {
                String line = inReder.readLine();
                if (line == null) {
                    break;
                }
                buffer.append(line);
                buffer.append(System.lineSeparator());
                lineCount++;
                // The check runs after a line is appended, so a file with exactly 1000 lines is
                // returned whole and the 1001st line triggers the cutoff.
                if (lineCount > 1000) {
                    LOGGER.log(Level.SEVERE, "file too large");
                    if (reader != null) {
                        try {
                            reader.close();
                        } catch (IOException closeError) {
                            LOGGER.log(Level.INFO, closeError.getMessage());
                        }
                    }
                    if (inReder != null) {
                        try {
                            inReder.close();
                        } catch (IOException closeError) {
                            LOGGER.log(Level.INFO, closeError.getMessage());
                        }
                    }
                    if (in != null) {
                        try {
                            in.close();
                        } catch (IOException closeError) {
                            LOGGER.log(Level.INFO, closeError.getMessage());
                        }
                    }
                    return "";
                }
            }
            String stringBuilder = buffer.toString();
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException closeError) {
                    LOGGER.log(Level.INFO, closeError.getMessage());
                }
            }
            if (inReder != null) {
                try {
                    inReder.close();
                } catch (IOException closeError) {
                    LOGGER.log(Level.INFO, closeError.getMessage());
                }
            }
            if (in != null) {
                try {
                    in.close();
                } catch (IOException closeError) {
                    LOGGER.log(Level.INFO, closeError.getMessage());
                }
            }
            return stringBuilder;
        } catch (FileNotFoundException e) {
            LOGGER.log(Level.SEVERE, "wakeup config file not found");
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException closeError) {
                    LOGGER.log(Level.INFO, closeError.getMessage());
                }
            }
            if (inReder != null) {
                try {
                    inReder.close();
                } catch (IOException closeError) {
                    LOGGER.log(Level.INFO, closeError.getMessage());
                }
            }
            if (in != null) {
                try {
                    in.close();
                } catch (IOException closeError) {
                    LOGGER.log(Level.INFO, closeError.getMessage());
                }
            }
            return "";
        } catch (IOException e) {
            LOGGER.log(Level.SEVERE, "read config file error");
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException closeError) {
                    LOGGER.log(Level.INFO, closeError.getMessage());
                }
            }
            if (inReder != null) {
                try {
                    inReder.close();
                } catch (IOException closeError) {
                    LOGGER.log(Level.INFO, closeError.getMessage());
                }
            }
            if (in != null) {
                try {
                    in.close();
                } catch (IOException closeError) {
                    LOGGER.log(Level.INFO, closeError.getMessage());
                }
            }
            return "";
        } catch (Throwable th) {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException closeError) {
                    LOGGER.log(Level.INFO, closeError.getMessage());
                }
            }
            if (inReder != null) {
                try {
                    inReder.close();
                } catch (IOException closeError) {
                    LOGGER.log(Level.INFO, closeError.getMessage());
                }
            }
            if (in != null) {
                try {
                    in.close();
                } catch (IOException closeError) {
                    LOGGER.log(Level.INFO, closeError.getMessage());
                }
            }
            throw th;
        }
    }

    /**
     * Accepts levels 1 to 3 and sends the matching threshold to the audio HAL, not to native code.
     * Example: level 2 uses index 1, so with defaults {84, 84, 77} it sends
     * "WAKEUP_SENSIBILITY=84". It needs the context; before setContext it only logs.
     */
    private void setDspSensibility(int mode) {
        if (mode >= 1 && mode <= 3) {
            if (this.mContext == null) {
                LOGGER.log(Level.SEVERE, "context is null");
                return;
            }
            AudioManager mLocalAudioManager = (AudioManager) this.mContext.getSystemService("audio");
            if (mLocalAudioManager == null) {
                LOGGER.log(Level.SEVERE, "get AudioManager failed");
                return;
            }
            if (this.mWakeupParams == null) {
                return;
            }
            String wakeupPhrase = null;
            if (!(this.mWakeupParams.wakeupPhrase == null || this.mWakeupParams.wakeupPhrase.isEmpty())) {
                wakeupPhrase = this.mWakeupParams.wakeupPhrase.replaceAll(",|，| ", "");
            }
            // The default set is used when there is no phrase, when isDefaltPhrase is set, or when
            // the phrase is one of the four listed here; any other phrase uses the user-defined
            // set.
            if (wakeupPhrase == null || this.isDefaltPhrase || wakeupPhrase.equals("你好小E") || wakeupPhrase.equals("你好小易") || wakeupPhrase.equals("你好华为") || wakeupPhrase.equals("小艺小艺")) {
                LOGGER.log(Level.INFO, "set default sensibility " + String.valueOf(this.mDefaultDspSentenceThresholds[mode - 1]));
                mLocalAudioManager.setParameters("WAKEUP_SENSIBILITY=" + String.valueOf(this.mDefaultDspSentenceThresholds[mode - 1]));
                return;
            }
            LOGGER.log(Level.INFO, "set user defined sensibility " + String.valueOf(this.mUserDefinedDspSentenceThresholds[mode - 1]));
            mLocalAudioManager.setParameters("WAKEUP_SENSIBILITY=" + String.valueOf(this.mUserDefinedDspSentenceThresholds[mode - 1]));
            return;
        }
        LOGGER.log(Level.SEVERE, "invalid sensibility " + mode);
    }

    /**
     * Accepts only 0 or 1 and sends "wakeup_switch=" with that value to the audio HAL; other
     * values are logged and ignored.
     */
    private void setDspSwitch(int mode) {
        if (mode == 0 || mode == 1) {
            if (this.mContext == null) {
                LOGGER.log(Level.SEVERE, "context is null");
                return;
            }
            AudioManager mLocalAudioManager = (AudioManager) this.mContext.getSystemService("audio");
            if (mLocalAudioManager == null) {
                LOGGER.log(Level.SEVERE, "get AudioManager failed");
                return;
            } else {
                LOGGER.log(Level.INFO, "set user switch " + String.valueOf(mode));
                mLocalAudioManager.setParameters("wakeup_switch=" + String.valueOf(mode));
                return;
            }
        }
        LOGGER.log(Level.SEVERE, "invalid switch " + mode);
    }

    /**
     * Reflects whether five_enroll appeared in the config Features list read by setContext.
     */
    public boolean getSupportFiveEnroll() {
        return this.isSupportFiveEnroll;
    }

    /**
     * Reflects only the config flag, regardless of the app's oneshot setting.
     */
    public static boolean getOneshotAlways() {
        return mEngineOneshotAlways;
    }

    /**
     * True only when both the config and an app parameter have enabled oneshot.
     */
    public static boolean oneShotAlways() {
        return mEngineOneshotAlways && mAppOneshotAlways;
    }

    /**
     * Releases the native engine when the object is finalized; if release was already called, the
     * invalid handle makes it return after logging.
     */
    @Override
    public void finalize() throws Throwable {
        release();
    }
}
