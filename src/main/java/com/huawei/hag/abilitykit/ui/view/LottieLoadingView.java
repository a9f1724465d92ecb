/*
 * Custom RelativeLayout that inflates a layout holding a Lottie animation and an icon image, then
 * lets callers tint the animation and show an icon, both taken from a bitmap. The constructor
 * calls init, which fills the view fields that the two public setters read later.
 * setLottieAnimationLoadingColor picks a Palette vibrant color or a resource default and registers
 * a composition-loaded listener that passes it to applyColorToComposition.
 * setLottieAnimationLoadingIcon crops the bitmap, loads it into the icon view through Glide, and
 * fades the icon in through startCrossFade.
 */
package com.huawei.hag.abilitykit.ui.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;
import androidx.palette.graphics.Palette;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieProperty;
import com.airbnb.lottie.RenderMode;
import com.airbnb.lottie.model.KeyPath;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.request.RequestOptions;
import com.huawei.hag.abilitykit.R;
import com.huawei.hag.abilitykit.proguard.RoundedCornersTransform;
import com.huawei.hag.abilitykit.proguard.AbilityLogger;

import java.lang.ref.WeakReference;
import java.util.List;

public class LottieLoadingView extends RelativeLayout {
    private static final String TAG = "LottieLoadingView";

    public Context mContext;

    public LottieAnimationView mLottieAnimationView;

    public ImageView mIconView;

    public View mLottieLoadingView;

    public WeakReference<Context> mContextReference;

    public LottieLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public final void applyColorToComposition(int color, LottieComposition composition) {
        // The ** wildcard matches every key path in the loaded composition, so all layers get the
        // color; an empty result leaves nothing to tint, hence the early return.
        List<KeyPath> keyPathList = mLottieAnimationView.resolveKeyPath(new KeyPath("**"));
        if (keyPathList == null || keyPathList.isEmpty()) {
            AbilityLogger.e(TAG, "keyPathList is invalid");
            return;
        }
        // For each matched path, both the fill COLOR and STROKE_COLOR callbacks return the same
        // constant color on every frame, replacing the animation's own colors.
        for (KeyPath keyPath : keyPathList) {
            AbilityLogger.i(TAG, keyPath.keysToString());
            // change layer color
            mLottieAnimationView.addValueCallback(keyPath, LottieProperty.COLOR,
                frameInfo -> color);
            // change stroke color
            mLottieAnimationView.addValueCallback(keyPath, LottieProperty.STROKE_COLOR,
                frameInfo -> color);
        }
    }

    public final void init(Context context) {
        // The context is kept strongly in mContext and weakly in mContextReference; the Glide load
        // later reads the weak one.
        mContextReference = new WeakReference<>(context);
        mContext = context;
        // Passing this as root attaches the inflated layout to this view, so the findViewById
        // lookups below search inside it.
        mLottieLoadingView = LayoutInflater.from(mContext).inflate(
            R.layout.kit_lottie_loading_layout, this);
        mLottieAnimationView = mLottieLoadingView.findViewById(R.id.lottie_animation_view);
        mLottieAnimationView.setRenderMode(RenderMode.HARDWARE);
        mIconView = mLottieLoadingView.findViewById(R.id.lottie_loading_icon);
    }

    public final void startCrossFade(View target, float growEaseValue, float decayEaseValue,
        int duration, float threshold) {
        if (target == null) {
            AbilityLogger.e(TAG, "crossFadeBezier: view is null");
            return;
        }

        // ValueAnimator spreads the three values evenly over the duration; with the icon call (0,
        // 1, 500 ms, threshold 0.2) alpha runs 0 to 0.2 in the first half and 0.2 to 1 in the
        // second.
        ValueAnimator alphaAnimator = ValueAnimator.ofFloat(Float.valueOf(growEaseValue),
            Float.valueOf(threshold), Float.valueOf(decayEaseValue));
        alphaAnimator.addUpdateListener(animation -> {
            // Guards the cast below; a non-Float value skips that frame instead of throwing.
            if (!(animation.getAnimatedValue() instanceof Float)) {
                AbilityLogger.e(TAG, "alphaAnimator value is null");
                return;
            }
            target.setAlpha(((Float) animation.getAnimatedValue()).floatValue());
        });
        alphaAnimator.setDuration(duration);
        alphaAnimator.start();
    }

    /**
     * Tints the loading animation with the vibrant color of the bitmap, or the default color.
     *
     * @param bitmap bitmap
     */
    public void setLottieAnimationLoadingColor(Bitmap bitmap) {
        if (mLottieAnimationView == null) {
            AbilityLogger.e(TAG, "mLottieAnimationView is null");
            return;
        }
        // This default is kept when the bitmap is null or Palette finds no vibrant swatch.
        int vibrantColor = ContextCompat.getColor(mContext,
            R.color.kit_form_manager_loading_icon_default_color);
        if (bitmap != null) {
            // Palette.generate runs synchronously on the calling thread.
            Palette palette = Palette.from(bitmap).generate();
            Palette.Swatch vibrantSwatch = palette.getVibrantSwatch();
            if (vibrantSwatch == null) {
                AbilityLogger.w(TAG, "vibrantSwatch is null, use default");
            } else {
                vibrantColor = vibrantSwatch.getRgb();
            }
        } else {
            AbilityLogger.w(TAG, "bitmap is null, use default");
        }
        final int finalColor = vibrantColor;
        // The tint is applied from the composition-loaded listener because resolveKeyPath needs
        // the composition's layers to exist.
        mLottieAnimationView.addLottieOnCompositionLoadedListener(
            composition -> applyColorToComposition(finalColor, composition));
    }

    /**
     * Shows the center part of the bitmap as the loading icon and fades it in.
     *
     * @param bitmap bitmap
     */
    public void setLottieAnimationLoadingIcon(Bitmap bitmap) {
        if (mIconView == null) {
            AbilityLogger.e(TAG, "setLottieAnimationLoadingIcon: mIconView is null");
            return;
        }
        if (bitmap == null) {
            AbilityLogger.e(TAG, "setLottieAnimationLoadingIcon: bitmap is null");
            return;
        }
        // The square side is 44/64 of the shorter edge: a 128x128 bitmap gives iconSize 88 and
        // padding 20, so the crop is 88x88 from (20, 20); the same padding, taken from the shorter
        // edge, is used on both axes.
        int oriIconSize = Math.min(bitmap.getWidth(), bitmap.getHeight());
        int iconSize = (int) (oriIconSize * 44 / 64.0F);
        int iconPadding = (oriIconSize - iconSize) / 2;
        Bitmap appIcon = Bitmap.createBitmap(bitmap, iconPadding, iconPadding, iconSize, iconSize);

        RoundedCornersTransform roundCorner = new RoundedCornersTransform(0,
            mContext.getResources().getDimensionPixelSize(R.dimen.ui_48_dp));
        RequestOptions options = new RequestOptions().placeholder(R.drawable.ic_hag_default)
            .transform(roundCorner)
            .error(R.drawable.ic_hag_default);
        Glide.with(mContextReference.get()).load(appIcon)
            .format(DecodeFormat.PREFER_RGB_565).apply(options).into(mIconView);

        // Fades the icon from fully transparent to opaque over 500 ms, passing 0.2 as the middle
        // alpha value.
        startCrossFade(mIconView, 0.0F, 1.0F, 500, 0.2F);
    }
}
