package com.huawei.hiscenario.service.fgc;

import com.huawei.fgc.virtual.FGCException;
import com.huawei.hiscenario.common.newlog.FastLogger;

/**
 * Calls of the scenario engine (VirtualApp) from the models: a call the engine refuses is logged and
 * answered with the neutral value the caller gives.
 */
final class EngineCalls {
    interface Call<T> {
        T call() throws FGCException;
    }

    interface Action {
        void run() throws FGCException;
    }

    private EngineCalls() {
    }

    static <T> T call(Call<T> call, T fallback) {
        try {
            return call.call();
        } catch (FGCException e) {
            FastLogger.error("fgc call failed: {}", e.getMessage());
            return fallback;
        }
    }

    static void run(Action action) {
        try {
            action.run();
        } catch (FGCException e) {
            FastLogger.error("fgc call failed: {}", e.getMessage());
        }
    }
}
