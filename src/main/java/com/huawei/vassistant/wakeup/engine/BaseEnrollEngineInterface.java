package com.huawei.vassistant.wakeup.engine;

import android.content.Context;

/**
 * Enrolment engine: records the user's wakeup word and trains the model from it.
 */
public interface BaseEnrollEngineInterface {
    void create(Context context, String path, String word);

    void setProgressListener(EnrollProgressListener listener);

    void setVolumeChangeListener(VolumeChangeListener listener);

    void startEnroll();

    void commitEnroll();

    void cancelEnroll();

    int checkWakeupPhrase(String word);

    void destroy(Context context);
}
