/*
 * Keeps a picture preview's display state and tracks its foreground time: when registered as a
 * lifecycle observer, each pause and resume adds to pausedDuration, and getActiveDuration
 * subtracts that from the wall time since creation.
 */
package com.huawei.vassistant.xiaoyiapp.ui.pictureview;

import android.net.Uri;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ViewModel;

/**
 * 图片预览的ViewModel
 */
public class PictureViewViewModel extends ViewModel implements LifecycleObserver {
    public int viewMode = 0;

    public Uri pictureUri = null;

    public Uri thumbnailUri = null;

    public String pictureTitle = "";

    public final double startTime = System.currentTimeMillis();

    public double pauseTime = -1;

    public double pausedDuration = 0;

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    private void onPause() {
        pauseTime = System.currentTimeMillis();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    private void onResume() {
        // Skips the first resume, which comes before any pause while pauseTime is still -1; e.g. a
        // pause at 10000 ms and a resume at 13000 ms add 3000.
        if (pauseTime > 0) {
            pausedDuration += (System.currentTimeMillis() - pauseTime);
        }
    }

    public double getActiveDuration() {
        return System.currentTimeMillis() - startTime - pausedDuration;
    }
}
