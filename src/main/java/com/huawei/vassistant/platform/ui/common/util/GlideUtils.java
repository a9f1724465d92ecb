package com.huawei.vassistant.platform.ui.common.util;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.NinePatch;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.bitmap.GranularRoundedCorners;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.target.CustomViewTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Optional;
import java.util.concurrent.ExecutionException;

/**
 * Glide图片加载工具类
 */
public class GlideUtils {
    private static final String TAG = "GlideUtils";

    /**
     * Swaps the ImageView background when a load succeeds or fails. Both callbacks return false so
     * Glide still delivers the image or the error drawable to the target as usual.
     */
    public static class GlideRequestListener implements RequestListener<Drawable> {
        public ImageView imageView;

        public Drawable readyDrawable;

        public Drawable failedDrawable;

        public GlideRequestListener(ImageView imageView, Drawable readyDrawable, Drawable failedDrawable) {
            this.imageView = imageView;
            this.readyDrawable = readyDrawable;
            this.failedDrawable = failedDrawable;
        }

        @Override
        public boolean onLoadFailed(@Nullable GlideException e, Object o,
                Target<Drawable> target, boolean b) {
            VaLog.debug(TAG, "displayImgChangeBgColor onLoadFailed");
            if (imageView == null) {
                return false;
            }
            imageView.setBackground(failedDrawable);
            return false;
        }

        @Override
        public boolean onResourceReady(Drawable drawable, Object o,
                Target<Drawable> target, DataSource dataSource, boolean b) {
            if (imageView == null) {
                return false;
            }

            // A null readyDrawable clears any background left by an earlier failure.
            imageView.setBackground(readyDrawable);
            return false;
        }
    }

    /**
     * 清除缓存
     * @param context the application or Activity
     */
    public static void clearCaches(Context context) {
        VaLog.debug(TAG, "clearGlideCaches.");
        if (context == null) {
            return;
        }
        Glide.get(context).clearMemory();
    }

    /**
     *  显示图片带默认图片功能
     * @param uri the image uri
     * @param resourceId the place holder drawable resource
     * @param view the view to set background
     * @param context the application or Activity
     */
    public static void displayNinePatchBackground(Context context, Uri uri, int resourceId, View view) {
        if (context == null || uri == null || view == null) {
            return;
        }
        if (isActivityDestroyed(context)) {
            VaLog.i(TAG, "Activity is destroyed");
            return;
        }
        RequestManager requestManager;
        try {
            // Glide.with throws IllegalArgumentException for an Activity that is already
            // destroyed. That can still happen between the check above and this call.
            requestManager = Glide.with(context);
        } catch (IllegalArgumentException e) {
            VaLog.error(TAG, "displayImage IllegalArgumentException");
            return;
        }
        requestManager.asFile().load(uri)
                .placeholder(resourceId)
                .error(resourceId)
                .into(new CustomTarget<File>() {
                    @Override
                    public void onResourceReady(@NonNull File resource, @Nullable Transition<? super File> transition) {
                        try (FileInputStream fis = new FileInputStream(resource)) {
                            Bitmap bitmap = BitmapFactory.decodeStream(fis);
                            if (bitmap == null) {
                                VaLog.debug(TAG, "decode failed:{}", uri);
                                return;
                            }
                            byte[] chunk = bitmap.getNinePatchChunk();
                            // getNinePatchChunk gives null for ordinary images, and that null is
                            // treated as not a nine-patch.
                            boolean result = NinePatch.isNinePatchChunk(chunk);
                            if (result) {
                                // An empty Rect means the drawable adds no padding to the view.
                                NinePatchDrawable drawable = new NinePatchDrawable(view.getResources(), bitmap, chunk, new Rect(), null);
                                view.setBackground(drawable);
                            } else {
                                VaLog.debug(TAG, "not nine png:{}", uri);
                            }
                        } catch (IOException e) {
                            VaLog.error(TAG, "IOException");
                        }
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {

                    }
                });
    }

    /**
     * 显示图片带默认图片功能
     * @param context the application or Activity
     * @param uri the image uri
     * @param resourceId the place holder drawable resource
     * @param imageView the image view to display the image
     */
    public static void displayImageWithPlaceholder(Context context, Uri uri, int resourceId, ImageView imageView) {
        if (context == null || uri == null || imageView == null) {
            return;
        }
        if (isActivityDestroyed(context)) {
            VaLog.i(TAG, "Activity is destroyed");
            return;
        }
        try {
            Glide.with(context).load(uri)
                .placeholder(resourceId)
                .error(resourceId)
                .into(imageView);
        } catch (IllegalArgumentException e) {
            VaLog.error(TAG, "displayImage IllegalArgumentException");
        }
    }

    /**
     * 显示图片，不做渐隐效果
     * @param context the application or Activity
     * @param uri the image uri
     * @param imageView the image view to display the image
     */
    public static void displayImageNoAnimation(Context context, Uri uri, ImageView imageView) {
        if (context == null || uri == null || imageView == null) {
            return;
        }
        if (isActivityDestroyed(context)) {
            VaLog.i(TAG, "Activity is destroyed");
            return;
        }
        try {
            Glide.with(context).load(uri)
                .dontAnimate()
                .into(imageView);
        } catch (IllegalArgumentException e) {
            VaLog.error(TAG, "displayImage IllegalArgumentException");
        }
    }

    /**
     * 显示图片带默认图片功能
     * @param context the application or Activity
     * @param imageUrl the image uri
     * @param resourceId the place holder drawable resource
     * @param imageView the image view to display the image
     */
    public static void displayImageUrlWithPlaceholder(Context context, String imageUrl, int resourceId, ImageView imageView) {
        if (context == null || TextUtils.isEmpty(imageUrl) || imageView == null) {
            return;
        }
        if (isActivityDestroyed(context)) {
            VaLog.i(TAG, "Activity is destroyed");
            return;
        }
        try {
            Glide.with(context).load(imageUrl)
                .placeholder(resourceId)
                .error(resourceId)
                .into(imageView);
        } catch (IllegalArgumentException e) {
            VaLog.error(TAG, "displayImage IllegalArgumentException");
        }
    }

    /**
     * 显示图片
     * @param context the application or Activity
     * @param imageUrl the image uri
     * @param imageView the image view to display the image
     */
    public static void displayImageUrl(Context context, String imageUrl, ImageView imageView) {
        if (context == null || imageUrl == null || imageView == null) {
            return;
        }
        if (isActivityDestroyed(context)) {
            VaLog.i(TAG, "Activity is destroyed");
            return;
        }
        try {
            Glide.with(context).load(imageUrl).into(imageView);
        } catch (IllegalArgumentException e) {
            VaLog.error(TAG, "displayImage IllegalArgumentException");
        }
    }

    /**
     * 显示图片
     *
     * @param context the application or Activity
     * @param imageUrl the image uri
     * @param target the image view to display the image
     */
    public static void loadImageIntoTarget(Context context, String imageUrl, CustomTarget<Drawable> target) {
        if (context == null || imageUrl == null || target == null) {
            return;
        }
        if (isActivityDestroyed(context)) {
            VaLog.i(TAG, "Activity is destroyed");
            return;
        }
        Glide.with(context).load(imageUrl).into(target);
    }

    /**
     * 在TextView左侧显示图片
     * @param uri the image uri
     * @param resourceId the place holder drawable resource
     * @param textView the text view to display the image
     * @param drawablePadding the padding of the image
     * @param isLarge whether it is large
     */
    public static void displayCompoundDrawable(Uri uri, int resourceId, TextView textView, int drawablePadding, boolean isLarge) {
        if (uri == null || textView == null) {
            return;
        }
        Context context = AppConfig.getAppContext();
        if (isActivityDestroyed(context)) {
            VaLog.i(TAG, "Activity is destroyed");
            return;
        }
        RequestManager requestManager;
        try {
            requestManager = Glide.with(context);
        } catch (IllegalArgumentException e) {
            VaLog.error(TAG, "displayImage IllegalArgumentException");
            return;
        }
        requestManager.load(uri)
                .placeholder(resourceId)
                .error(resourceId)
                .into(new CustomViewTarget<TextView, Drawable>(textView) {
                    @Override
                    public void onLoadFailed(@Nullable Drawable placeholder) {

                    }

                    @Override
                    public void onResourceCleared(@Nullable Drawable placeholder) {
                    }

                    @Override
                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                        // Icon edge in dp, applied as a square.
                        float size = isLarge ? 20 : 16;
                        // setCompoundDrawables uses the drawable's own bounds, so they must be set
                        // first or the icon may not appear.
                        resource.setBounds(new Rect(0, 0, VaUtils.dp2px(context, size), VaUtils.dp2px(context, size)));
                        textView.setCompoundDrawables(resource, null, null, null);
                        textView.setCompoundDrawablePadding(drawablePadding);
                    }
                });
    }

    /**
     * 带背景色异步处理的展示圆形图片
     * @param context the application or Activity
     * @param imageUrl the image uri
     * @param imageView the image view to display the image
     * @param readyDrawable the ready drawable resource
     * @param failedDrawable the failed drawable resource
     */
    public static void displayCircleImage(Context context, String imageUrl, ImageView imageView, Drawable readyDrawable, Drawable failedDrawable) {
        if (context == null || imageUrl == null || imageView == null) {
            return;
        }
        if (isActivityDestroyed(context)) {
            VaLog.i(TAG, "Activity is destroyed");
            return;
        }
        try {
            Glide.with(context).load(imageUrl).apply(RequestOptions.bitmapTransform(new CircleCrop()))
                .listener(new GlideRequestListener(imageView, readyDrawable, failedDrawable))
                .into(imageView);
        } catch (IllegalArgumentException e) {
            VaLog.error(TAG, "displayImage IllegalArgumentException");
        }
    }

    /**
     * 设置圆角
     * @param context the application or Activity
     * @param imageUrl the image uri
     * @param imageView the image view to display the image
     * @param radius the radius of the image
     */
    public static void displayRoundCornerImage(Context context, String imageUrl, ImageView imageView, GranularRoundedCorners radius) {
        if (context == null || imageUrl == null || imageView == null || radius == null) {
            return;
        }
        if (isActivityDestroyed(context)) {
            VaLog.i(TAG, "Activity is destroyed");
            return;
        }
        try {
            Glide.with(context).load(imageUrl).
                transform(new CenterCrop(), radius).into(imageView);
        } catch (IllegalArgumentException e) {
            VaLog.error(TAG, "displayRoundCornerImage IllegalArgumentException");
        }

    }

    /**
     * 设置圆角
     * @param context the application or Activity
     * @param imageUrl the image uri
     * @param imageView the image view to display the image
     * @param radius the radius of the image
     * @param resourceNotFound the resource is not found
     */
    public static void displayRoundCornerImageWithFallback(Context context, String imageUrl, ImageView imageView, GranularRoundedCorners radius, int resourceNotFound) {
        if (context == null || imageUrl == null || imageView == null || radius == null) {
            return;
        }
        if (isActivityDestroyed(context)) {
            VaLog.i(TAG, "Activity is destroyed");
            return;
        }
        try {
            Glide.with(context).load(imageUrl).
                transform(new CenterCrop(), radius)
                .listener(new GlideRequestListener(imageView, null, context.getDrawable(resourceNotFound)))
                .into(imageView);
        } catch (IllegalArgumentException e) {
            VaLog.error(TAG, "displayRoundCornerImage IllegalArgumentException");
        } catch (Resources.NotFoundException e) {
            VaLog.error(TAG, "displayRoundCornerImage NotFoundException");
        }

    }

    /**
     * 返回 Bitmap 对象
     * @param context the application or Activity
     * @param imageUrl the image uri
     * @return Bitmap对象
     */
    public static Optional<Bitmap> getBitmap(Context context, String imageUrl) {
        if (context == null || TextUtils.isEmpty(imageUrl)) {
            return Optional.empty();
        }
        if (isActivityDestroyed(context)) {
            VaLog.i(TAG, "Activity is destroyed");
            return Optional.empty();
        }
        Bitmap bitmap = null;
        try {
            bitmap = Glide.with(context).asBitmap().load(imageUrl).submit().get();
        } catch (InterruptedException e) {
            VaLog.error(TAG, "getBitmap InterruptedException");
        } catch (ExecutionException e) {
            VaLog.error(TAG, "getBitmap ExecutionException");
        }
        return Optional.ofNullable(bitmap);
    }

    /**
     * 返回 Drawable 对象
     * @param context the application or Activity
     * @param file the image file
     * @return Drawable对象
     */
    public static Optional<Drawable> getDrawableFromFile(Context context, File file) {
        if (context == null || file == null) {
            return Optional.empty();
        }
        if (isActivityDestroyed(context)) {
            VaLog.i(TAG, "Activity is destroyed");
            return Optional.empty();
        }
        Drawable drawable = null;
        try {
            drawable = Glide.with(context).load(file).submit().get();
        } catch (InterruptedException e) {
            VaLog.error(TAG, "getDrawable InterruptedException");
        } catch (ExecutionException e) {
            VaLog.error(TAG, "getDrawable ExecutionException");
        }
        return Optional.ofNullable(drawable);
    }

    /**
     * 返回 Drawable 对象
     * @param context the application or Activity
     * @param imageUrl the image uri
     * @return Drawable对象
     */
    public static Optional<Drawable> getDrawableFromUrl(Context context, String imageUrl) {
        if (context == null || TextUtils.isEmpty(imageUrl)) {
            return Optional.empty();
        }
        if (isActivityDestroyed(context)) {
            VaLog.i(TAG, "Activity is destroyed");
            return Optional.empty();
        }
        Drawable drawable = null;
        try {
            drawable = Glide.with(context).load(imageUrl).submit().get();
        } catch (InterruptedException e) {
            VaLog.error(TAG, "getDrawable InterruptedException");
        } catch (ExecutionException e) {
            VaLog.error(TAG, "getDrawable ExecutionException");
        }
        return Optional.ofNullable(drawable);
    }

    /**
     * 检查activity是否被销毁
     *
     * @param context context
     * @return true表示activity'已被销毁
     */
    public static boolean isActivityDestroyed(Context context) {
        if (context instanceof Application) {
            return false;
        }
        if (context instanceof Activity) {
            return  ((Activity) context).isDestroyed();
        }
        if (context instanceof ContextWrapper) {
            ContextWrapper contextWrapper = ((ContextWrapper) context);
            // Recursion continues only while the base context resolves to an application context.
            if (contextWrapper.getBaseContext().getApplicationContext() != null) {
                return isActivityDestroyed(contextWrapper.getBaseContext());
            }
        }
        return false;
    }
}
