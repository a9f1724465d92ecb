package com.huawei.hisi.wakeup.eval;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stands in for the device's native wake-up word engine behind WakeupWordEvaluator's native methods.
 * The engine is not available here: it sets up nothing, init fails and an evaluation yields nothing,
 * so callers take their "engine unavailable" paths.
 */
@Implements(WakeupWordEvaluator.class)
public class ShadowWakeupWordEvaluator {
    @Implementation
    protected static void native_initContext() {
    }

    @Implementation
    protected void native_setup(Object obj) {
    }

    @Implementation
    protected int native_init(String modelPath, String idxPath) {
        return WakeupWordEvaluator.RET_ERROR;
    }

    @Implementation
    protected int native_release() {
        return WakeupWordEvaluator.RET_OK;
    }

    @Implementation
    protected Object native_evaluate(String wakeupWord) {
        return null;
    }
}
