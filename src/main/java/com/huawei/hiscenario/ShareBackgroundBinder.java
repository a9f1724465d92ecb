package com.huawei.hiscenario;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.huawei.hiscenario.common.base.AppContext;
import com.huawei.hiscenario.common.newlog.FastLogger;

import java.io.ByteArrayOutputStream;
import java.util.function.Consumer;

/**
 * Loads a card's background picture as the small thumbnail a WeChat share carries, and hands it to
 * the share sheet.
 */
public final class ShareBackgroundBinder {
    /**
     * WeChat rejects thumbnails over 32 KB, so the picture is scaled to this size and compressed.
     */
    private static final int THUMB_SIZE = 150;

    private static final int QUALITY = 80;

    private ShareBackgroundBinder() {
    }

    /**
     * Binds the picture to the share sheet of the scene and theme pages.
     */
    public static void bind(String url, com.huawei.hiscenario.ui.fragment.discovery.share.ShareFragment shareFragment) {
        if (shareFragment == null) {
            return;
        }
        load(url, shareFragment::setShareImage);
    }

    /**
     * Binds the picture to the share sheet of the discovery pages.
     */
    public static void bind(String url, com.huawei.hiscenario.discovery.share.ShareFragment shareFragment) {
        if (shareFragment == null) {
            return;
        }
        load(url, bytes -> shareFragment.thumbData = bytes);
    }

    private static void load(String url, Consumer<byte[]> sink) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Glide.with(AppContext.getContext()).asBitmap().load(url).into(new CustomTarget<Bitmap>(THUMB_SIZE, THUMB_SIZE) {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                resource.compress(Bitmap.CompressFormat.JPEG, QUALITY, out);
                sink.accept(out.toByteArray());
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                FastLogger.error("share background failed to load");
            }
        });
    }
}
