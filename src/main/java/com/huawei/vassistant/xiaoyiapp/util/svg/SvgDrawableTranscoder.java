/*
 * Glide transcoder that rasterizes a decoded SVG into a BitmapDrawable at the document's current
 * width and height, which SvgDecoder may already have set to the requested target size.
 */
package com.huawei.vassistant.xiaoyiapp.util.svg;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.SimpleResource;
import com.bumptech.glide.load.resource.transcode.ResourceTranscoder;
import com.caverock.androidsvg.SVG;

/**
 * SVG图片导入
 *
 */
public class SvgDrawableTranscoder implements ResourceTranscoder<SVG, BitmapDrawable> {
    @Nullable
    @Override
    public Resource<BitmapDrawable> transcode(@NonNull Resource<SVG> toTranscode,
                                              @NonNull Options options) {
        SVG svg = toTranscode.get();
        // Float sizes are truncated, so 48.7 becomes 48. A non-positive width or height makes
        // createBitmap throw an IllegalArgumentException.
        Bitmap bitmap = Bitmap.createBitmap((int) svg.getDocumentWidth(), (int) svg.getDocumentHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        svg.renderToCanvas(canvas);
        return new SimpleResource<>(new BitmapDrawable(bitmap));
    }
}
