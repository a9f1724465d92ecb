package com.huawei.hiscenario;

import com.huawei.hiscenario.detail.SceneDetailActivity;
import android.graphics.drawable.Drawable;

import androidx.annotation.Nullable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.huawei.hiscenario.common.newlog.FastLogger;

import java.lang.ref.WeakReference;

/**
 * Load result of the detail page's https background image. A failure leaves the placeholder in
 * place; Glide sets the image in both cases.
 */
public class DetailBackgroundLoadListener implements RequestListener<Drawable> {
    private final WeakReference<SceneDetailActivity> activityRef;

    public DetailBackgroundLoadListener(SceneDetailActivity activity) {
        this.activityRef = new WeakReference<>(activity);
    }

    @Override
    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target,
        boolean isFirstResource) {
        FastLogger.error("detail background load failed, page alive {}", activityRef.get() != null);
        return false;
    }

    @Override
    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target,
        DataSource dataSource, boolean isFirstResource) {
        return false;
    }
}
