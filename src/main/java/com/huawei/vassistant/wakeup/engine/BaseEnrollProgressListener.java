package com.huawei.vassistant.wakeup.engine;

import android.content.Context;

/**
 * Progress of an enrolment, step by step.
 */
public interface BaseEnrollProgressListener {
    void onReady();

    void onStart();

    void onPartial(int step);

    void onDone(boolean isAllDone, float score);

    void onEnd();

    void onFailed(Context context, int reason);
}
