/*
 * An ImageView that can replace its bitmap image with a blurred, downscaled copy, put the original
 * back later, and clip itself to a rounded outline. setImageDrawable records each drawable that is
 * not a blur result as the original. applyBlur shows a BlurBitmapDrawable in its place, and
 * resetBlur puts the recorded original back. On detach the original is restored before the blurred
 * bitmap is recycled, and the outline is reinstalled whenever the configuration changes.
 */
package com.huawei.vassistant.platform.ui.operation.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Outline;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;

import com.huawei.uikit.hweffect.engine.HwBlurEngine;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.platform.ui.R;

public class BlurImageView extends ImageView {
    /**
     * 已模糊的图片，用于区分原图与模糊结果
     */
    public static class BlurBitmapDrawable extends BitmapDrawable {
        public BlurBitmapDrawable(android.content.res.Resources res, Bitmap bitmap) {
            super(res, bitmap);
        }
    }

    /**
     * Bitmap behind the current blur result, kept so it can be recycled; null after
     * recycleBlurBitmap.
     */
    public Bitmap blurredBitmap;
    /**
     * Last drawable set that was not a blur result; resetBlur restores it.
     */
    public Drawable originalDrawable;

    public BlurImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BlurImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    /**
     * 模糊
     */
    public void applyBlur() {
        VaLog.d("BlurImageView", "doBlur");
        Drawable drawable = getDrawable();
        // Already blurred: return here, so the blur is not applied to its own output.
        if (drawable instanceof BlurBitmapDrawable) {
            VaLog.d("BlurImageView", "doBlur drawable is BlurBitmapDrawable");
            return;
        }
        Bitmap image = null;
        // Only bitmap drawables can be blurred; any other drawable, or none, leaves the image
        // unchanged.
        if (drawable instanceof BitmapDrawable) {
            image = ((BitmapDrawable) drawable).getBitmap();
        }
        if (image != null) {
            // Downscales to a tenth of the view's current size before blurring, e.g. a 720x400
            // view gives a 72x40 bitmap; the view must be laid out large enough that both sizes
            // are at least 1, since a zero size makes createScaledBitmap throw.
            Bitmap scaledBitmap = Bitmap.createScaledBitmap(image,
                (int) (getWidth() * 0.1f), (int) (getHeight() * 0.1f), true);
            HwBlurEngine.getInstance();
            blurredBitmap = HwBlurEngine.blur(scaledBitmap, 6, 2);
            // Goes through the overridden setImageDrawable, which leaves originalDrawable
            // unchanged for a BlurBitmapDrawable.
            setImageDrawable(new BlurBitmapDrawable(getResources(), blurredBitmap));
            scaledBitmap.recycle();
        }
    }

    public final void init(Context context, AttributeSet attrs) {
        VaLog.d("BlurImageView", "init ");
        setupOutline();
    }

    public final void recycleBlurBitmap() {
        if (blurredBitmap != null) {
            blurredBitmap.recycle();
            blurredBitmap = null;
        }
    }

    /**
     * 重置
     */
    public void resetBlur() {
        // Nothing to do when no original was recorded or it is already shown.
        if (originalDrawable != null && originalDrawable != getDrawable()) {
            VaLog.d("BlurImageView", "resetBlur resetBlur");
            setImageDrawable(originalDrawable);
        }
    }

    public final void setupOutline() {
        VaLog.d("BlurImageView", "onConfigurationChanged");
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                VaLog.d("BlurImageView", "setupOutline getOutline");
                int radius = getResources().getDimensionPixelOffset(R.dimen.home_card_detail_image_radius);
                // Square-corner mode clips to the plain view rectangle with no rounding.
                if (IaUtils.isSquareCornerMode()) {
                    outline.setRoundRect(0, 0, getWidth(), getHeight(), 0);
                } else {
                    // The rectangle reaches radius pixels below the view, so after clipping only
                    // the top two corners are rounded; the bottom rounded corners lie outside the
                    // view bounds.
                    outline.setRoundRect(0, 0, getWidth(), getHeight() + radius, radius);
                }
            }
        });
        setClipToOutline(true);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        VaLog.d("BlurImageView", "onConfigurationChanged");
        // Setting the provider again makes the view recompute its outline, picking up the radius
        // and corner mode for the new configuration.
        setupOutline();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        VaLog.d("BlurImageView", "onDetachedFromWindow");
        // Shows the original again, then frees the blurred bitmap and clears the field, so the
        // next applyBlur makes a new one.
        resetBlur();
        // Runs after resetBlur so the view is no longer drawing the bitmap that is recycled here.
        recycleBlurBitmap();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // Blur results are not recorded, so originalDrawable holds the last source image set,
        // including null.
        if (!(drawable instanceof BlurBitmapDrawable)) {
            originalDrawable = drawable;
        }
    }
}
