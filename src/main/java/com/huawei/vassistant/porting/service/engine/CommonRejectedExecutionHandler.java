/*
 * Turns a thread pool's refusal of a task into a call to a RejectedExecutionCallback with error
 * code 100. The callback is held only weakly, so a refusal after it has been collected, or when
 * none was given, does nothing.
 */
package com.huawei.vassistant.porting.service.engine;

import java.lang.ref.WeakReference;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * Common rejected execution handler
 *
 */
public class CommonRejectedExecutionHandler implements RejectedExecutionHandler {
    /**
     * Stays null when the constructor receives a null callback, and rejectedExecution then returns
     * without notifying anyone.
     */
    public WeakReference<RejectedExecutionCallback> ref;

    public CommonRejectedExecutionHandler(RejectedExecutionCallback rejectedExecutionCallback) {
        setListener(rejectedExecutionCallback);
    }

    private void setListener(RejectedExecutionCallback rejectedExecutionCallback) {
        if (null != rejectedExecutionCallback) {
            this.ref = new WeakReference<>(rejectedExecutionCallback);
        }
    }

    @Override
    public void rejectedExecution(Runnable runnable, ThreadPoolExecutor threadPoolExecutor) {
        final int busyErrorCode = 100;
        WeakReference<RejectedExecutionCallback> callbackRef = this.ref;
        if (null == callbackRef) {
            return;
        }
        // get() returns null once the callback has been collected. In no branch is the rejected
        // runnable run or requeued.
        RejectedExecutionCallback rejectedExecutionCallback = callbackRef.get();
        if (null != rejectedExecutionCallback) {
            rejectedExecutionCallback.onRejectedExecution(busyErrorCode);
        }
    }
}
