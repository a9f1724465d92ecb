/*
 * Wraps Glide image requests in static helpers that load into an ImageView, or, for
 * setBackgroundWithCallback, into a target that sets a view background. Every helper except
 * cancelRequest builds its request from the application context. Most helpers decode URLs as
 * RGB_565. Each URL helper checks for a null or blank string first. Some then fall back to a local
 * drawable, and others do nothing. No state is kept between calls.
 */
package com.huawei.hiscenario.util;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.huawei.hiscenario.common.base.AppContext;
import com.huawei.hiscenario.common.newlog.FastLogger;
import com.huawei.hiscenario.common.util.AppUtils;
import com.huawei.hiscenario.common.util.FindBugs;

public class GlideUtils {
    /**
     * Clears any pending or finished request on the view through the view-scoped request manager,
     * so the view stops receiving that request's image.
     */
    public static void cancelRequest(ImageView imageView) {
        Glide.with(imageView).clear(imageView);
    }

    /**
     * Returns a builder that has not started, so the caller must still choose a target. A null,
     * empty or whitespace-only URL such as "  " gives a builder for the placeholder background
     * drawable instead, without the RGB_565 option.
     */
    public static RequestBuilder<Drawable> load(String url) {
        if (url == null || url.trim().isEmpty()) {
            return Glide.with(AppContext.getContext()).load(Integer.valueOf(com.huawei.hiscenario.core.R.drawable.hiscenario_background_placeholder));
        }
        return Glide.with(AppContext.getContext()).load(url).apply(new RequestOptions().format(DecodeFormat.PREFER_RGB_565));
    }

    /**
     * Loads a local drawable resource at high priority. It serves both the blank-URL fallbacks
     * below and loadLocalImg.
     */
    private static void loadErrorImg(ImageView imageView, @DrawableRes int drawableId) {
        Glide.with(AppContext.getContext()).load(Integer.valueOf(drawableId)).priority(Priority.HIGH).format(DecodeFormat.PREFER_RGB_565).into(imageView);
    }

    public static void loadLocalImg(ImageView imageView, @DrawableRes int drawableId) {
        loadErrorImg(imageView, drawableId);
    }

    /**
     * Null URL leaves the view untouched. Blank URL shows drawableId at once. Otherwise
     * drawableId is both the placeholder and the error image.
     */
    public static void loadWithCacheAndError(String url, ImageView imageView, @DrawableRes int drawableId) {
        if (url == null) {
            FindBugs.nop();
        } else if (!url.trim().isEmpty()) {
            // The same resource shows while the request runs and replaces the image if the load
            // fails. trim only tests for blankness; the untrimmed URL is what gets loaded.
            Glide.with(AppContext.getContext()).load(url).placeholder(drawableId).error(drawableId).priority(Priority.HIGH).apply(new RequestOptions().format(DecodeFormat.PREFER_RGB_565)).into(imageView);
        } else {
            loadErrorImg(imageView, drawableId);
        }
    }

    /**
     * Like loadWithCacheAndError, but drawableId shows only on failure. The view keeps its old
     * content while loading.
     */
    public static void loadWithError(String url, ImageView imageView, @DrawableRes int drawableId) {
        if (url == null) {
            FindBugs.nop();
        } else if (!url.trim().isEmpty()) {
            // A blank URL still shows the drawable at once through loadErrorImg, even though a
            // real URL shows it only on failure.
            Glide.with(AppContext.getContext()).load(url).error(drawableId).priority(Priority.HIGH).apply(new RequestOptions().format(DecodeFormat.PREFER_RGB_565)).into(imageView);
        } else {
            loadErrorImg(imageView, drawableId);
        }
    }

    /**
     * A null or blank URL is ignored with no fallback drawable, so the view keeps whatever it
     * showed before.
     */
    public static void loadWithPlaceholder(String url, ImageView imageView, @DrawableRes int drawableId) {
        if (url != null && !url.trim().isEmpty()) {
            // format is set directly on the builder instead of through a RequestOptions object, to
            // the same RGB_565 effect as the other helpers.
            Glide.with(AppContext.getContext()).load(url).priority(Priority.HIGH).placeholder(drawableId).format(DecodeFormat.PREFER_RGB_565).into(imageView);
        }
    }

    /**
     * Same as the high-priority loadWithPlaceholder, except that the caller chooses the Glide
     * priority.
     */
    public static void loadWithPlaceholderWithPriority(String url, ImageView imageView, @DrawableRes int drawableId, Priority priority) {
        if (url != null && !url.trim().isEmpty()) {
            Glide.with(AppContext.getContext()).load(url).placeholder(drawableId).priority(priority).apply(new RequestOptions().format(DecodeFormat.PREFER_RGB_565)).into(imageView);
        }
    }

    /**
     * Loads at the caller's priority with neither a placeholder nor an error drawable. A null or
     * blank URL does nothing.
     */
    public static void load(String url, ImageView imageView, Priority priority) {
        if (url != null && !url.trim().isEmpty()) {
            Glide.with(AppContext.getContext()).load(url).priority(priority).apply(new RequestOptions().format(DecodeFormat.PREFER_RGB_565)).into(imageView);
        }
    }

    /**
     * The listener receives Glide's callbacks for this request only. It is never called when the
     * URL is null or blank, so callers cannot use it to learn that a load was skipped.
     */
    public static void loadWithPlaceholder(String url, ImageView imageView, @DrawableRes int drawableId, RequestListener<Drawable> requestListener) {
        if (url != null && !url.trim().isEmpty()) {
            Glide.with(AppContext.getContext()).load(url).priority(Priority.HIGH).placeholder(drawableId).apply(new RequestOptions().format(DecodeFormat.PREFER_RGB_565)).listener(requestListener).into(imageView);
        }
    }

    /**
     * Sets a view background instead of an ImageView source. An errorId of -1 means no fallback,
     * so a failed load leaves the background as it was.
     */
    public static void setBackgroundWithCallback(View view, String url, int errorId) {
        if (view == null || url == null || url.trim().isEmpty()) {
            // One warning covers both a null view and a null or blank URL, and nothing is loaded.
            FastLogger.warn("glide is not init or view is null");
        } else {
            // The request is built from the application context, so this anonymous target is not
            // tied to any screen's lifecycle. It stays active until it completes or fails.
            Glide.with(AppContext.getContext()).load(url).priority(Priority.HIGH).into(new CustomTarget<Drawable>() {
                // Nothing is released here, because the drawable has been handed to the view
                // background and is not held by the target.
                @Override
                public void onLoadCleared(@Nullable Drawable drawable) {
                }

                @Override
                public void onResourceReady(@NonNull Drawable drawable, @Nullable Transition<? super Drawable> transition) {
                    view.setBackground(drawable);
                }

                @Override
                public void onLoadFailed(@Nullable Drawable drawable) {
                    FastLogger.error("down load imge fail");
                    // -1 is the marker for no error image. Any other id is resolved against the
                    // app context's resources.
                    if (errorId != -1) {
                        view.setBackground(ContextCompat.getDrawable(AppUtils.getAppContext(), errorId));
                    }
                }
            });
        }
    }
}
