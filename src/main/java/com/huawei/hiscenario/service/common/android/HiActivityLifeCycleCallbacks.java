package com.huawei.hiscenario.service.common.android;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.concurrent.LinkedBlockingDeque;

/**
 * Keeps the module's open activities in the order they were created; a finishing activity takes
 * itself out.
 */
public class HiActivityLifeCycleCallbacks implements Application.ActivityLifecycleCallbacks {
    public final LinkedBlockingDeque<Activity> a = new LinkedBlockingDeque<>();

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        a.addLast(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        a.removeLastOccurrence(activity);
    }
}
