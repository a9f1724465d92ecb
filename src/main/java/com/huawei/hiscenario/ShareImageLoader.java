package com.huawei.hiscenario;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.huawei.hiscenario.common.newlog.FastLogger;
import com.huawei.hiscenario.common.base.AppContext;

/**
 * Preloads a card's https background into Glide's cache, so the share sheet draws the share image
 * without waiting for the network.
 */
public final class ShareImageLoader {
    private ShareImageLoader() {
    }

    public static void loadBackground(String url, Fragment shareFragment) {
        if (url == null || url.trim().isEmpty()) {
            return;
        }
        FastLogger.info("preload share background for {}", shareFragment.getClass().getSimpleName());
        Glide.with(AppContext.getContext()).load(url).preload();
    }
}
