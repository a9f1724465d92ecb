package com.huawei.hiscenario;

import com.huawei.hiscenario.common.executor.AsyncTask;
import com.huawei.hiscenario.common.newlog.FastLogger;
import com.huawei.hiscenario.service.init.utils.InitUtil;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Runs a deep link's task: at once, or, when the task needs the cloud sign-in (needAt), once the
 * sign-in stands. The runner last started is kept in instance, so a newer deep link can take the
 * older one off the UI handler.
 */
public final class AsyncTaskRunner implements Runnable {
    public static volatile AsyncTaskRunner instance;

    public final String tag;

    public boolean needAt;

    public Runnable task;

    public AsyncTaskRunner(String tag) {
        this.tag = tag;
    }

    @Override
    public void run() {
        instance = this;
        if (task == null) {
            return;
        }
        if (needAt) {
            InitUtil.waitTillCloudLogin(task, new AtomicInteger(0), new AtomicBoolean(false));
        } else {
            task.run();
        }
    }

    /**
     * Runs the task off the main thread; tag names the jump it belongs to, for the log.
     */
    public static void start(Runnable task, String tag) {
        FastLogger.info("AsyncTaskRunner start {}", tag);
        AsyncTask.execute(task);
    }

    public static void runAsync(Runnable task, String tag) {
        start(task, tag);
    }
}
