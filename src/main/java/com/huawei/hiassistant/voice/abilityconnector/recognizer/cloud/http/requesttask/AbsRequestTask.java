/*
 * Chain of request steps. execute runs this task's doExecute and continues with the next task only
 * when doExecute returns true and a next task is set, passing the same bundle, dispatcher and
 * callback. A cancelled task runs nothing, and so no task after it runs either.
 */
package com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.http.requesttask;

import android.os.Bundle;

import com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.http.ResponseDispatcher;

public abstract class AbsRequestTask<T> {
    private static final String TAG = "AbsRequestTask";
    private AbsRequestTask nextTask;
    /**
     * volatile so that a cancel() from another thread is seen by a running execute.
     */
    protected volatile boolean isCancel = false;

    public void addNext(AbsRequestTask task) {
        nextTask = task;
    }

    public AbsRequestTask next() {
        return nextTask;
    }

    public abstract boolean doExecute(Bundle bundle, ResponseDispatcher responseDispatcher, T callback);

    public void cancel() {
        isCancel = true;
    }

    public final void execute(Bundle bundle, ResponseDispatcher responseDispatcher, T callback) {
        if (isCancel) {
            return;
        }
        boolean success = doExecute(bundle, responseDispatcher, callback);
        if (success && nextTask != null) {
            nextTask.execute(bundle, responseDispatcher, callback);
        }
    }
}
