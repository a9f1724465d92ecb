/*
 * Loads images for views through one shared Picasso instance, which is built once when the class
 * is first loaded. getPicasso backs that instance with an OkHttp client. The client has a disk
 * cache sized from the cache filesystem, rewrites response caching headers, and uses the secure
 * SSL socket factory with a strict hostname check. If the context is missing or the SSL setup
 * throws, the default Picasso.get() instance is used instead. The public helpers differ in how
 * they treat a null or blank path, whether they show a placeholder or error drawable, and whether
 * they tag the request so pauseLoad, resumeLoad and cancelLoad can act on it later.
 */
package com.huawei.hiscenario.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.StatFs;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;
import androidx.core.content.ContextCompat;

import com.huawei.hiscenario.common.base.AppContext;
import com.huawei.hiscenario.common.newlog.FastLogger;
import com.huawei.hiscenario.common.util.AppUtils;
import com.huawei.hiscenario.common.util.FindBugs;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.util.ScenarioCardLogoUtil;
import com.huawei.hiscenario.service.init.HiscenarioProxy;
import com.huawei.secure.android.common.ssl.SecureSSLSocketFactory;
import com.huawei.secure.android.common.ssl.SecureX509TrustManager;
import com.squareup.picasso.Callback;
import com.squareup.picasso.LruCache;
import com.squareup.picasso.OkHttp3Downloader;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Target;
import com.squareup.picasso.Transformation;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;

import okhttp3.Cache;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Response;

/**
 * 图片工具类
 *
 */
public class PicassoUtils {
    /**
     * Subdirectory of the app cache dir that holds the OkHttp disk cache; createCacheDir creates
     * it and clearAllCache deletes it.
     */
    private static final String PICASSO_CACHE = "hiscenario-picasso-cache";

    /**
     * Upper and lower bounds in bytes (50 MiB and 5 MiB) that calculateDiskCacheSize clamps its
     * estimate to.
     */
    private static final int MAX_DISK_CACHE_SIZE = 50 * 1024 * 1024;

    private static final int MIN_DISK_CACHE_SIZE = 5 * 1024 * 1024;

    /**
     * Byte limit of Picasso's in-memory LruCache; the 100 MiB is shared by every request made
     * through this class.
     */
    private static final int MAX_MEMORY_CACHE_SIZE = 100 * 1024 * 1024;

    /**
     * Built during class initialization, so AppContext must already hold a context when the class
     * is first touched; otherwise the default Picasso instance is used, because this field is
     * assigned nowhere else.
     */
    private static Picasso picasso = getPicasso();

    /**
     * Estimates the cache as one fiftieth of the filesystem's total size (block count times block
     * size, not free space), then clamps it to 5..50 MiB. For example, a 64 GiB volume gives about
     * 1.28 GiB, which is clamped to 50 MiB, and a 200 MiB volume gives 4 MiB, which is raised to 5
     * MiB.
     */
    private static long calculateDiskCacheSize(File directory) {
        long size = MIN_DISK_CACHE_SIZE;
        try {
            StatFs statFs = new StatFs(directory.getCanonicalPath());
            long available = statFs.getBlockCountLong() * statFs.getBlockSizeLong();
            size = available / 50;
        } catch (IllegalArgumentException | IOException ignored) {
            // If the path can't be resolved or StatFs rejects it, size keeps its 5 MiB starting
            // value.
            FastLogger.warn("guess disk cache size failed, ignore...");
        }
        return Math.max(Math.min(size, MAX_DISK_CACHE_SIZE), MIN_DISK_CACHE_SIZE);
    }

    /**
     * Cancels requests whose tag equals this string; in this class, string tags are set only by
     * loadWithTag, loadWithPlaceholderWithTag and the callback variant of loadWithPlaceholder.
     */
    public static void cancelLoad(String uri) {
        picasso.cancelTag(uri);
    }

    public static void cancelRequest(ImageView imageView) {
        picasso.cancelRequest(imageView);
    }

    /**
     * Deletes the whole disk cache directory and returns true on success; an IOException or an
     * IllegalArgumentException is logged with its own message and gives false.
     */
    public static boolean clearAllCache() {
        File cache = new File(AppContext.getContext().getApplicationContext().getCacheDir(), PICASSO_CACHE);
        // Message used when deleteDirectory throws IllegalArgumentException; the IOException
        // branch replaces it.
        String error = "cache is not a directory";
        try {
            org.apache.commons.io.FileUtils.deleteDirectory(cache);
            return true;
        } catch (IOException e) {
            error = "cannot clear picassoUtil cache";
        } catch (IllegalArgumentException ignored) {
            // ignored
        }
        FastLogger.error(error);
        return false;
    }

    /**
     * Returns the cache subdirectory, creating it and any missing parents when it is absent.
     */
    private static File createCacheDir(Context context) {
        File cache = new File(context.getApplicationContext().getCacheDir(), PICASSO_CACHE);
        if (!cache.exists()) {
            cache.mkdirs();
        }
        return cache;
    }

    /**
     * Scales the bitmap to the view's measured size and sets it as the view's background, so it
     * must run on the main thread, which setBackground arranges. For a 200x100 view and a 400x400
     * bitmap the scale is 0.5 by 0.25, which gives a 200x100 background.
     */
    private static void drawBackground(View view, Bitmap bitmap, int bitmapWidth, int bitmapHeight) {
        int viewWidth = view.getMeasuredWidth();
        int viewHeight = view.getMeasuredHeight();

        Matrix matrix = new Matrix();
        // An unmeasured view (width or height 0) gets the bitmap at its own size through an
        // identity scale.
        if (viewWidth != 0 && viewHeight != 0) {
            // Guards the division below: with a measured view and an empty bitmap, the background
            // is left unchanged.
            if (bitmapWidth == 0 || bitmapHeight == 0) {
                return;
            }
            matrix.postScale((float) viewWidth / bitmapWidth,
                    (float) viewHeight / bitmapHeight);
        } else {
            matrix.postScale(1.0F, 1.0F);
        }
        Bitmap targetBitmap = Bitmap.createBitmap(bitmap, 0, 0,
                bitmapWidth, bitmapHeight, matrix, true);
        // The drawable is built from the app's resources, so nothing is set when no context is
        // available.
        if (AppContext.getContext() != null) {
            view.setBackground(new BitmapDrawable(AppContext.getContext().getResources(), targetBitmap));
        }
    }

    public static Picasso getInstace() {
        return picasso;
    }

    /**
     * Called once from the static field initializer; each failure path falls back to
     * Picasso.get().
     */
    private static Picasso getPicasso() {
        if (AppContext.getContext() == null) {
            return Picasso.get();
        }
        try {
            OkHttpClient.Builder okHttpClientBuilder = new OkHttpClient.Builder();
            File cache = createCacheDir(AppContext.getContext());
            long diskCacheSize = calculateDiskCacheSize(cache);
            // OkHttp stores responses in this directory up to the computed byte limit.
            okHttpClientBuilder.cache(new Cache(cache, diskCacheSize));
            okHttpClientBuilder.addNetworkInterceptor(chain -> chain.proceed(chain.request()).newBuilder()
                    .removeHeader("Pragma").removeHeader("Cache-Control").removeHeader("Age")
                    .header("Cache-Control", "public, max-age=" + ScenarioCardLogoUtil.getMaxAge())
                    .build());
            // Any checked exception caught below while building the socket factory or trust
            // manager discards the whole custom setup, disk cache included.
            okHttpClientBuilder.sslSocketFactory(
                    SecureSSLSocketFactory.getInstance(AppContext.getContext()),
                    new SecureX509TrustManager(AppContext.getContext()));
            okHttpClientBuilder.hostnameVerifier(SecureSSLSocketFactory.STRICT_HOSTNAME_VERIFIER);

            return new Picasso.Builder(AppContext.getContext())
                    .downloader(new OkHttp3Downloader(okHttpClientBuilder.build()))
                    .memoryCache(new LruCache(MAX_MEMORY_CACHE_SIZE))
                    .build();
        } catch (IOException | NoSuchAlgorithmException | CertificateException | KeyStoreException
                | IllegalAccessException | KeyManagementException e) {
            FastLogger.warn("add ssl socket factory failed, using default.");
            return Picasso.get();
        }
    }

    /**
     * Returns a request builder for the caller to finish; a null or blank URL yields a request for
     * the placeholder drawable. RGB_565 stores 2 bytes per pixel with no alpha, half of
     * ARGB_8888's 4 bytes.
     */
    public static RequestCreator load(String url) {
        if (url == null || url.trim().isEmpty()) {
            return picasso.load(R.drawable.hiscenario_background_placeholder);
        }
        return picasso.load(url).config(Bitmap.Config.RGB_565);
    }

    /**
     * Loads a drawable resource at high priority; used as the fallback of several helpers and by
     * loadLocalImg.
     */
    private static void loadErrorImg(final ImageView imgView, @DrawableRes int imgResource) {
        picasso.load(imgResource).priority(Picasso.Priority.HIGH).config(Bitmap.Config.RGB_565).into(imgView);
    }

    public static void loadImgWithBlur(String imgPath, final ImageView imgView, Transformation transform) {
        // Passes imgPath straight to Picasso; the given transformation runs on the decoded bitmap
        // before it is shown.
        picasso.load(imgPath).priority(Picasso.Priority.HIGH).config(Bitmap.Config.RGB_565).transform(transform).into(imgView);
    }

    public static void loadLocalImg(final ImageView imgView, @DrawableRes int imgResource) {
        loadErrorImg(imgView, imgResource);
    }

    /**
     * A null path leaves the view as it is, and a blank path shows the resource at once. Any other
     * path shows the resource while loading and again if loading fails.
     */
    public static void loadWithCacheAndError(String imgPath, final ImageView imgView, @DrawableRes int imgResource) {
        if (imgPath == null) {
            FindBugs.nop();
        } else if (imgPath.trim().isEmpty()) {
            loadErrorImg(imgView, imgResource);
        } else {
            picasso.load(imgPath).placeholder(imgResource).error(imgResource).priority(Picasso.Priority.HIGH).
                    config(Bitmap.Config.RGB_565).into(imgView);
        }
    }

    /**
     * Same as loadWithCacheAndError, except that the resource is shown only on failure, not while
     * loading.
     */
    public static void loadWithError(String imgPath, final ImageView imgView, @DrawableRes int imgResource) {
        if (imgPath == null) {
            FindBugs.nop();
        } else if (imgPath.trim().isEmpty()) {
            loadErrorImg(imgView, imgResource);
        } else {
            picasso.load(imgPath).error(imgResource).priority(Picasso.Priority.HIGH).config(Bitmap.Config.RGB_565)
                    .into(imgView);
        }
    }

    public static void loadWithErrorWithBlur(String imgPath, final ImageView imgView, @DrawableRes int imgResource,
            Transformation transform) {
        // Unlike loadWithError, a null path also falls back to the error resource.
        if (imgPath == null || imgPath.trim().isEmpty()) {
            loadErrorImg(imgView, imgResource);
        } else {
            picasso.load(imgPath).error(imgResource).priority(Picasso.Priority.HIGH).config(Bitmap.Config.RGB_565)
                    .transform(transform).into(imgView);
        }
    }

    public static void loadWithPlaceholder(String imgPath, ImageView imgView, @DrawableRes int imgResource) {
        // A null or blank path does nothing, so the view keeps whatever it showed before.
        if (imgPath != null && !imgPath.trim().isEmpty()) {
            picasso.load(imgPath).priority(Picasso.Priority.HIGH).placeholder(imgResource).config(Bitmap.Config.RGB_565)
                    .into(imgView);
        }
    }

    /**
     * The tag lets pauseLoad, resumeLoad and cancelLoad act on this request, and PicLoadCallBack
     * marks the view once the image is shown.
     */
    public static void loadWithPlaceholderWithTag(String imgPath, ImageView imgView, @DrawableRes int imgResource,
            String tag, Picasso.Priority prio) {
        if (imgPath != null && !imgPath.trim().isEmpty()) {
            picasso.load(imgPath).tag(tag).priority(prio).placeholder(imgResource).config(Bitmap.Config.RGB_565).into(imgView,
                    new PicLoadCallBack(imgView));
        }
    }

    /**
     * Like loadWithPlaceholderWithTag, but with no placeholder drawable.
     */
    public static void loadWithTag(String imgPath, ImageView imgView, String tag, Picasso.Priority prio) {
        if (imgPath != null && !imgPath.trim().isEmpty()) {
            picasso.load(imgPath).tag(tag).priority(prio).config(Bitmap.Config.RGB_565).into(imgView,
                    new PicLoadCallBack(imgView));
        }
    }

    /**
     * Picasso holds back requests with this tag until resumeLoad or pauseLoad(tag, false) is
     * called with the same tag.
     */
    public static void pauseLoad(String tag) {
        picasso.pauseTag(tag);
    }

    public static void resumeLoad(String tag) {
        picasso.resumeTag(tag);
    }

    /**
     * Reads the bitmap size on the calling thread, then draws directly when already on the main
     * looper and otherwise posts drawBackground to the UI thread, since views must be changed on
     * the main thread.
     */
    private static void setBackground(View view, Bitmap bitmap) {
        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();
        if (Looper.myLooper() == Looper.getMainLooper()) {
            drawBackground(view, bitmap, bitmapWidth, bitmapHeight);
        } else {
            HiscenarioProxy.INSTANCE.runOnUiThread(() -> drawBackground(view, bitmap, bitmapWidth, bitmapHeight));
        }
    }

    public static void setBackgroundWithCallback(View view, String imgContent, int backgroundErrorResId) {
        // A null view or blank content only logs a warning.
        if (view == null || imgContent == null || imgContent.trim().isEmpty()) {
            FastLogger.warn(" picasso is not init or view is null");
            return;
        } else {
            Target picTarget = new Target() {
                @Override
                public void onBitmapFailed(Exception exception, Drawable drawable) {
                    FastLogger.error(" down load imge fail ");
                    // A backgroundErrorResId of -1 means no error background, so the view keeps
                    // its current one.
                    if (null != view && backgroundErrorResId != -1) {
                        view.setBackground(
                                ContextCompat.getDrawable(AppUtils.getAppContext(), backgroundErrorResId));
                    }
                }

                @Override
                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom loadedFrom) {
                    if (bitmap == null) {
                        return;
                    }
                    // On success the bitmap is scaled into the view's background, switching to the
                    // main thread if needed.
                    setBackground(view, bitmap);
                }

                @Override
                public void onPrepareLoad(Drawable drawable) {
                    // do nothing
                }
            };
            // The request is tagged with the Target object itself, so the string-tag helpers
            // cannot pause or cancel it.
            picasso.load(imgContent).
                    priority(Picasso.Priority.HIGH).
                    tag(picTarget).into(picTarget);
        }
    }

    /**
     * Null or blank content does nothing; otherwise this is an untagged load at the caller's
     * priority.
     */
    public static void load(String imgContent, ImageView imgView, Picasso.Priority priority) {
        if (imgContent != null && !imgContent.trim().isEmpty()) {
            picasso.load(imgContent).priority(priority).config(Bitmap.Config.RGB_565).into(imgView);
        }
    }

    /**
     * Takes the caller's own Callback instead of PicLoadCallBack, so this class does not set the
     * view's tag.
     */
    public static void loadWithPlaceholder(String imgPath, ImageView imgView, @DrawableRes int imgResource,
            Callback callback, String tag) {
        if (imgPath != null && !imgPath.trim().isEmpty()) {
            picasso.load(imgPath).tag(tag).priority(Picasso.Priority.HIGH).placeholder(imgResource).config(Bitmap.Config.RGB_565)
                    .into(imgView, callback);
        }
    }

    /**
     * true pauses and false resumes every request tagged with tag.
     */
    public static void pauseLoad(String tag, boolean pauseMark) {
        if (pauseMark) {
            picasso.pauseTag(tag);
        } else {
            picasso.resumeTag(tag);
        }
    }

    /**
     * Holds the view only weakly, so the callback itself does not keep the view alive. On success
     * it sets the view's tag to Character '1'; on error it does nothing.
     */
    public static class PicLoadCallBack implements Callback {
        private WeakReference<ImageView> imageView;

        public PicLoadCallBack(ImageView pImageView) {
            imageView = new WeakReference<>(pImageView);
        }

        @Override
        public void onError(Exception exception) {
        }

        @Override
        public void onSuccess() {
            // The view may have been collected before the load finished, in which case nothing is
            // marked.
            ImageView view = imageView.get();
            if (view != null) {
                view.setTag(Character.valueOf('1'));
            }
        }
    }
}
