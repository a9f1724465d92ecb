package com.huawei.hiscenario.common.executor;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs work of the module off the main thread.
 */
public final class AsyncTask {
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "hiscenario-async");
        thread.setDaemon(true);
        return thread;
    });

    private AsyncTask() {
    }

    public static void execute(Runnable runnable) {
        EXECUTOR.execute(runnable);
    }
}
