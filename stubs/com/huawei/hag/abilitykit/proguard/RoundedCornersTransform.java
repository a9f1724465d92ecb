// Stand-in for the maker's HAG ability kit Glide transformation RoundedCornersTransform: rounds the
// bitmap's corners with the given radius (Glide's TransformationUtils.roundedCorners). The first
// argument (corner type) is kept; all four corners are rounded.
package com.huawei.hag.abilitykit.proguard;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class RoundedCornersTransform extends BitmapTransformation {
    private static final String ID = "com.huawei.hag.abilitykit.proguard.RoundedCornersTransform";

    private final int cornerType;
    private final int radius;

    public RoundedCornersTransform(int cornerType, int radius) {
        this.cornerType = cornerType;
        this.radius = radius;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        return TransformationUtils.roundedCorners(pool, toTransform, radius);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof RoundedCornersTransform && ((RoundedCornersTransform) other).radius == radius
            && ((RoundedCornersTransform) other).cornerType == cornerType;
    }

    @Override
    public int hashCode() {
        return ID.hashCode() * 31 + radius * 7 + cornerType;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update((ID + radius + "-" + cornerType).getBytes(StandardCharsets.UTF_8));
    }
}
