package com.huawei.hiscenario;

import android.widget.ImageView;

import com.bumptech.glide.Priority;
import com.huawei.hiscenario.util.GlideUtils;

/**
 * Binding adapter of the music-light device list: loads a device icon from its url.
 */
public final class IconLoader {
    private IconLoader() {
    }

    public static void loadIcon(ImageView imageView, String url) {
        GlideUtils.load(url, imageView, Priority.NORMAL);
    }
}
