package com.huawei.vassistant.readersdk.util;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Threads of the reader SDK: the main thread for views, one worker for background work in order.
 */
public class ReaderThreads {
    public static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    private static final ExecutorService WORKER = Executors.newSingleThreadExecutor(
        runnable -> new Thread(runnable, "ReaderSdkWorker"));

    private ReaderThreads() {
    }

    public static void execute(Runnable runnable) {
        WORKER.execute(runnable);
    }
}
