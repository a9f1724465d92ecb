/*
 * Answers a result request from a verified caller with log file URIs. onCreate checks the calling
 * package through LogUtils.verifyCaller, then posts a 4-second timeout on the main handler and
 * starts a worker on the multi pool that fills an intent via LogUtils.grantLogFileUris. Whichever
 * of the two first wins logCompleted sets RESULT_OK and finishes; the timeout's intent carries no
 * extras.
 */
package com.huawei.betalog.logtocenter;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.huawei.secure.android.common.activity.SafeActivity;
import com.huawei.vassistant.base.tools.AppExecutors;
import com.huawei.vassistant.base.util.VaLog;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Returns the beta log file uris to a verified caller, or an empty result on timeout.
 */
public class ListFileActionActivity extends SafeActivity {
    private static final long TIMEOUT_INTERVAL = 4000L;
    private static final String TAG = "ListFileActionActivity";
    private static final String TOKEN = "executeTimer";
    /**
     * Claimed by whichever of the worker and the timeout sets the result first, so the other does
     * not replace it.
     */
    public final AtomicBoolean logCompleted = new AtomicBoolean(false);

    public final void executeGetLog() {
        AppExecutors.multiPool.execute(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent();
                runAndMeasure(() -> sendLogsToCenter(intent));
                // The result is set only if the worker thread was not interrupted and the activity
                // is still open, so a slow worker that finishes after the timeout does nothing.
                if (!Thread.currentThread().isInterrupted() && !isFinishing()
                        && logCompleted.compareAndSet(false, true)) {
                    VaLog.d(TAG, "executeGetLog, get log complete and finish activity");
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }

            public final void sendLogsToCenter(Intent intent) {
                LogUtils.grantLogFileUris(ListFileActionActivity.this, intent);
            }

        }, TAG);
    }

    public final void scheduleTimeout() {
        // Posted with TOKEN as the callback token so onDestroy can remove it by that token.
        AppExecutors.getMainHandler().postDelayed(this::onTimeoutReached, TOKEN, TIMEOUT_INTERVAL);
    }

    public final void onTimeoutReached() {
        VaLog.d(TAG, "executeTimer, postDelayed");
        if (!isFinishing() && logCompleted.compareAndSet(false, true)) {
            VaLog.error(TAG, "executeTimer, get log time out and finish activity");
            Intent intent = new Intent();
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    public final void runAndMeasure(Runnable runnable) {
        long startTime = System.currentTimeMillis();
        if (runnable != null) {
            runnable.run();
        }
        long runtime = System.currentTimeMillis() - startTime;
        VaLog.d(TAG, "computeRuntime, runtime: {}ms", runtime);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String callingPackage = getCallingPackage();
        // getCallingPackage is empty when the activity was not started for a result, so such
        // launches finish with no result set.
        if (TextUtils.isEmpty(callingPackage)) {
            VaLog.d(TAG, "callingPackage is null: ");
            this.finish();
            return;
        }
        boolean callerVerify = LogUtils.verifyCaller(this, callingPackage);
        VaLog.d(TAG, "verifyCaller: {}", callerVerify);
        if (!callerVerify) {
            this.finish();
            return;
        }
        // The timeout is posted before the worker starts, so it fires even when the worker blocks.
        scheduleTimeout();
        executeGetLog();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops a pending timeout so it does not run after the activity is gone.
        AppExecutors.getMainHandler().removeCallbacksAndMessages(TOKEN);
    }
}
