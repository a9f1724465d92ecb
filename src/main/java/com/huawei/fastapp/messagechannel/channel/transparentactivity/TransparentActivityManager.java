package com.huawei.fastapp.messagechannel.channel.transparentactivity;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * Keeps the transparent screen the quick-app engine has opened, while it lives.
 */
public class TransparentActivityManager {
    private static final TransparentActivityManager INSTANCE = new TransparentActivityManager();

    private WeakReference<Activity> activityRef = new WeakReference<>(null);

    private TransparentActivityManager() {
    }

    public static TransparentActivityManager getInstance() {
        return INSTANCE;
    }

    public synchronized void onActivityLaunch(Activity activity) {
        activityRef = new WeakReference<>(activity);
    }

    public synchronized void onActivityDestroy() {
        activityRef.clear();
    }
}
