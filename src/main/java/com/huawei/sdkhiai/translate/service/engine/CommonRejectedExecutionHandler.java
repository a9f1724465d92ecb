/*
 * Turns any task rejected by a ThreadPoolExecutor into error code 100 for a callback held through
 * a WeakReference, so the handler does not keep its owner alive. If the callback was null or has
 * been collected, the rejection is dropped silently.
 */
package com.huawei.sdkhiai.translate.service.engine;

import java.lang.ref.WeakReference;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * Reports rejected tasks to a weakly held callback.
 */
public class CommonRejectedExecutionHandler implements RejectedExecutionHandler {
    private WeakReference<RejectedExecutionCallback> ref;

    public CommonRejectedExecutionHandler(RejectedExecutionCallback callback) {
        if (callback != null) {
            ref = new WeakReference<>(callback);
        }
    }

    public void rejectedExecution(Runnable r, ThreadPoolExecutor e) {
        if (ref == null) {
            return;
        }
        RejectedExecutionCallback callback = ref.get();
        if (callback != null) {
            callback.onRejectedExecution(100);
        }
    }
}
