/*
 * Wraps a native Opus encoder as one shared instance whose engine handle is created lazily and
 * released on request. The static block loads the native library once, when the class initializes,
 * and a load failure is only logged. All three public methods synchronize on one lock, so init,
 * encode and destroy never touch the handle at the same time. encodeAudio creates the engine on
 * first use, and destroyLibrary resets the handle so a later encode creates a new engine.
 */
package com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.library;

import com.huawei.hiassistant.platform.base.util.KitLog;

/**
 * OpusLib
 *
 */
public class OpusLib {
    private static final String TAG = "OpusLib";

    /**
     * Sentinel meaning no engine exists; nativeOpusInit returning this value is treated as
     * failure.
     */
    private static final long ERROR_HANDLER = -1L;

    private static final int EXECUTE_OK = 0;

    private static final int EXECUTE_ERROR = -1;

    private final Object lock = new Object();

    static {
        try {
            System.loadLibrary("opus_voicekit");
        } catch (UnsatisfiedLinkError e) {
            KitLog.error(TAG, "loadLibrary err");
        }
    }

    /**
     * Equals ERROR_HANDLER before the first init and after each destroy; read and written only
     * under lock.
     */
    private long engineHandle = ERROR_HANDLER;

    /**
     * get instance
     *
     * @return OpusLib
     */
    public static OpusLib getInstance() {
        return InstanceHolder.getInstance();
    }

    private native long nativeOpusInit();

    private native int nativeOpusDestroy(long engineHandle);

    private native byte[] nativeOpusEnc(long engineHandle, byte[] byteArray);

    /**
     * destroyLibrary
     *
     * @return result of the native destroy, or EXECUTE_OK if not initialized
     */
    public int destroyLibrary() {
        synchronized (lock) {
            if (engineHandle == ERROR_HANDLER) {
                return EXECUTE_OK;
            }

            int result = nativeOpusDestroy(engineHandle);
            // Resetting makes a second destroy return EXECUTE_OK instead of passing the same
            // handle to native code again.
            engineHandle = ERROR_HANDLER;
            return result;
        }
    }

    /**
     * encodeAudio
     *
     * @param byteArray byteArray
     * @return byte[]
     */
    public byte[] encodeAudio(byte[] byteArray) {
        synchronized (lock) {
            // initLibrary runs only when no handle exists; if it fails, null is returned rather
            // than encoding with the sentinel handle.
            if (engineHandle != ERROR_HANDLER || initLibrary() != EXECUTE_ERROR) {
                return nativeOpusEnc(engineHandle, byteArray);
            }
            return null;
        }
    }

    /**
     * initLibrary
     *
     * @return EXECUTE_OK or EXECUTE_ERROR
     */
    public int initLibrary() {
        synchronized (lock) {
            if (engineHandle == ERROR_HANDLER) {
                engineHandle = nativeOpusInit();
                if (engineHandle == ERROR_HANDLER) {
                    KitLog.error(TAG, "failed to init opus lib");
                    return EXECUTE_ERROR;
                }
            }
            return EXECUTE_OK;
        }
    }

    public static class InstanceHolder {
        /**
         * Built on the first access to InstanceHolder, so every getInstance call returns this one
         * object.
         */
        private static final OpusLib INSTANCE = new OpusLib();

        public static OpusLib getInstance() {
            return INSTANCE;
        }
    }

}
