/*
 * Wraps a native library that evaluates candidate wake-up words. The constructor loads the native
 * libraries, sets up the native context and hands the native side a weak reference to this object.
 * After that, init, evaluate and release call into native code under one static lock. Finalization
 * calls release so native resources are freed when the object is collected.
 */
package com.huawei.hisi.wakeup.eval;

import com.huawei.hisi.wakeup.engine.NativeLoader;

import java.lang.ref.WeakReference;
import java.util.logging.Level;
import java.util.logging.Logger;

public class WakeupWordEvaluator {

    /**
     * Static, so calls from every instance are serialized on one lock, not just calls on the same
     * object.
     */
    private static final Object SLOCK = new Object();
    private static final Logger LOGGER = Logger.getLogger("WakeupWordEvaluator");

    public static final int RET_OK = 0;
    public static final int RET_ERROR = -1;

    private long mNativeContext = 0;

    public WakeupWordEvaluator() {
        this(false);
    }

    public WakeupWordEvaluator(boolean enableDebug) {
        this(enableDebug, "0000.0000", "0000.0000");
    }

    public WakeupWordEvaluator(boolean enableDebug, String modelPath, String idxPath) {
        /* Load native so libs */
        NativeLoader.Load(enableDebug, modelPath, idxPath);

        // A NoSuchFieldError is only logged, so construction continues and native_setup still
        // runs.
        try {
            native_initContext();
        } catch(NoSuchFieldError e) {
            LOGGER.log(Level.INFO, "native initContext failed");
        }

        // A weak reference lets native code point back at this object without keeping it
        // reachable.
        native_setup(new WeakReference<WakeupWordEvaluator>(this));
    }

    public int init(String modelPath, String idxPath) {
        LOGGER.log(Level.INFO, "init");
        synchronized (SLOCK) {
            // Returns the native status code unchanged to the caller.
            return native_init(modelPath, idxPath);
        }
    }

    public void release() {
        LOGGER.log(Level.INFO, "release");
        synchronized (SLOCK) {
            native_release();
        }
    }

    public EvaluationResult evaluate(String wakeupWord){

        LOGGER.log(Level.INFO, "init");
        Object nativeResult = null;
        synchronized (SLOCK) {

            // A missing native method leaves nativeResult null, so callers get a default result
            // instead of an error.
            try {
                nativeResult = native_evaluate(wakeupWord);
            } catch(NoSuchMethodError e) {
                LOGGER.log(Level.INFO, "evaluate NoSuchMethodError");
            }

            if(null == nativeResult) {

                LOGGER.log(Level.INFO, "evaluate result is invalid");

                // The default result carries score 0 and result ID 0.
                return new EvaluationResult();
            }

            return EvaluationResult.class.cast(native_evaluate(wakeupWord));
        }
    }

    @Override
    public void finalize() throws Throwable {

        LOGGER.log(Level.INFO, "finalize");

        release();
    }

    private static final native void native_initContext();
    private native void native_setup(Object obj);
    private native int native_init(String modelPath, String idxPath);
    private native int native_release();
    private native Object native_evaluate(String string);
}
