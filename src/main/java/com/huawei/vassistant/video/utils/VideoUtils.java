/*
 * Gathers stateless helpers for the video screens: color parsing, number formatting, text sizing
 * under large font scales, system-bar changes and Glide-driven image loading. The two loaders,
 * displayImage and setSeekBarThumb, fetch a drawable asynchronously and act only when it is a
 * BitmapDrawable. setSeekBarThumb resizes it through zoomDrawable, which delegates to
 * scaleDrawable. scaleDrawable returns its input object unchanged whenever it cannot scale, and
 * setSeekBarThumb uses that identity to detect failure. Each system-bar method does nothing when
 * the activity or its window is null.
 */
package com.huawei.vassistant.video.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.util.IaUtils;

import java.math.BigDecimal;
import java.text.NumberFormat;

/**
 * 视频通用工具类
 */
public class VideoUtils {

    private static final String TAG = "VideoUtils";

    /**
     * 根据控件大小伸缩图片
     *
     * @param context 上下文
     * @param drawable 图片
     * @param newWidth 目标宽
     * @param newHeight 目标高
     */
    public static Drawable zoomDrawable(Context context, Drawable drawable, int newWidth,
        int newHeight) {
        // Follows the same contract as scaleDrawable: the returned object is the input itself when
        // no scaling happened.
        return scaleDrawable(context, drawable, newWidth, newHeight);
    }

    /**
     * 根据传入颜色数据来获取 SeekBar 颜色值
     *
     * @param seekBarColor SeekBar颜色的数字字符串
     */
    public static int parseSeekBarColor(String seekBarColor) {
        // Returns 0 on empty or unparsable input. Because "#00000000" also parses to 0, callers
        // that treat 0 as a failure and substitute a default will substitute for that color too.
        if (TextUtils.isEmpty(seekBarColor)) {
            VaLog.d(TAG, "getSeekBarColor seekBarColor null");
            return 0;
        }
        String color = seekBarColor;
        // 开头没有#，添加 #
        if (!seekBarColor.startsWith("#")) {
            // For example, "FFA9B9" becomes "#FFA9B9", which parseColor reads as an opaque RGB
            // color; an eight-digit string is read as ARGB.
            color = "#" + color;
        }
        // 解析颜色数据获取颜色值，异常时返回0
        try {
            return Color.parseColor(color);
        } catch (IllegalArgumentException e) {
            VaLog.i(TAG, "parse seekBarColor IllegalArgumentException error");
        }
        return 0;
    }

    /**
     * 创建唯一标识id
     */
    public static String createUniqueId() {
        // Concatenates the user id from IaUtils with the current time in milliseconds, with no
        // separator.
        return IaUtils.getUserUuid() + System.currentTimeMillis();
    }

    /**
     * 隐藏状态栏与导航栏，进入沉浸式全屏
     *
     * @param activity 当前activity
     */
    public static void showNavigationBar(Activity activity) {
        if (activity == null) {
            VaLog.d(TAG, "showNavigationBar activity is null");
            return;
        }
        Window window = activity.getWindow();
        if (window != null) {
            // Hides both the navigation bar and the status bar; IMMERSIVE_STICKY lets a swipe from
            // the edge show them briefly before they hide again.
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }

    /**
     * 设置自适应文字大小
     *
     * @param view textview,为了保持原有style, 选用java样式修改
     * @param resId 原有文字大小
     * @param maxScale 缩放倍数，即最大显示的自适应尺寸
     */
    public static void setScaledTextSize(TextView view, int resId, float maxScale) {
        BigDecimal currentFontScale =
            new BigDecimal(AppConfig.getAppContext().getResources().getConfiguration().fontScale);
        // A zero scale on either side would make the division below meaningless, so the text size
        // is left untouched in that case.
        if (maxScale != 0 && currentFontScale.floatValue() != 0) {
            BigDecimal newMaxScale = new BigDecimal(maxScale);
            // When the dimension is in sp, getDimensionPixelSize already includes the system font
            // scale, and the formula below divides it back out before applying maxScale. At
            // fontScale 1.5, an sp size of 26 yields 39 px; with maxScale 1.3 the result is 39 /
            // 1.5 * 1.3 = 33.8 px.
            float originSize =
                AppConfig.getAppContext().getResources().getDimensionPixelSize(resId);
            float size = originSize;
            // 当系统的fontScale大于等于maxScale时，才开始缩放
            if (currentFontScale.compareTo(newMaxScale) >= 0) {
                // maxScale为1时，textSize为origin，若maxScale为1.3，textSize为1.3*origin,以此类推
                size = originSize / currentFontScale.floatValue() * maxScale;
            }
            // The size is set in raw pixels, so no further font scaling is applied on top of it.
            view.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        } else {
            VaLog.d(TAG, "maxScale or currentFontScale is invalid, please check");
        }
    }

    /**
     * 全面屏隐藏虚拟按键navigationBar透明背景，使导航栏融入全面屏界面
     *
     * @param activity 当前activity
     */
    public static void makeNavigationBarTransparent(Activity activity) {
        if (activity == null) {
            VaLog.d(TAG, "navigationBarTransparent activity is null");
            return;
        }
        Window window = activity.getWindow();
        if (window != null) {
            // Makes the navigation bar translucent so window content can draw beneath it.
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
    }

    /**
     * 数字转换为String，如:1,000,000,000
     *
     * @param input 输入number
     * @return input 数字String
     */
    public static String formatNumber(long input) {
        // Starts as the plain decimal string, so a failed format still returns the number, just
        // without grouping.
        String result = "" + input;
        try {
            // Grouping follows the default locale; for example, 1000000 gives 1,000,000 under US
            // English.
            result = NumberFormat.getInstance().format(input);
        } catch (ArithmeticException exception) {
            VaLog.e(TAG, "formatStringNumber ArithmeticException");
        }
        VaLog.d(TAG, "numberFormat result:{}", result);
        return result;
    }

    /**
     * 显示缩略图
     * @param context 上下文
     * @param progressBar 进度条
     * @param imageView 图片控件
     * @param coverUrl 封面地址
     */
    public static void displayImage(Context context, ProgressBar progressBar, ImageView imageView,
        String coverUrl) {
        // Any null argument skips the load without logging.
        if (context == null || progressBar == null || coverUrl == null || imageView == null) {
            return;
        }
        // context已失效时Glide.with会抛出IllegalArgumentException，捕获后直接返回
        RequestManager requestManager;
        try {
            requestManager = Glide.with(context);

        } catch (IllegalArgumentException exception) {
            VaLog.e(TAG, "displayImage IllegalArgumentException");
            return;
        }

        requestManager.load(coverUrl)
            .into(new CustomTarget<Drawable>() {
                @Override
                public void onResourceReady(@NonNull Drawable resource,
                    @Nullable Transition<? super Drawable> transition) {
                    VaLog.d(TAG, "setProgressBar onResourceReady resource:{}", resource);
                    // Only bitmap-backed results are shown. Any other Drawable type, or a null
                    // bitmap, leaves the image unchanged and the progress bar visible.
                    if (resource instanceof BitmapDrawable) {
                        // 获取bitmap并显示
                        Bitmap bitmap = ((BitmapDrawable) resource).getBitmap();
                        if (bitmap == null) {
                            VaLog.d(TAG, "setProgressBar onResourceReady bitmap is null");
                            return;
                        }
                        imageView.setImageBitmap(bitmap);
                        // The progress bar is hidden only after a bitmap has actually been set.
                        progressBar.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onLoadCleared(@Nullable Drawable placeholder) {
                }
            });
    }

    /**
     * 修改进度条样式
     * @param context 上下文
     * @param seekBar 修改的进度条
     * @param thumbCircle 滑块图片地址
     */
    public static void setSeekBarThumb(Context context, SeekBar seekBar, String thumbCircle) {
        if (context == null || seekBar == null || thumbCircle == null) {
            return;
        }
        // context已失效时Glide.with会抛出IllegalArgumentException，捕获后直接返回
        RequestManager requestManager;
        try {
            requestManager = Glide.with(context);
        } catch (IllegalArgumentException exception) {
            VaLog.e(TAG, "displayImage IllegalArgumentException");
            return;
        }

        requestManager.load(thumbCircle)
            .into(new CustomTarget<Drawable>() {
                @Override
                public void onResourceReady(@NonNull Drawable resource,
                    @Nullable Transition<? super Drawable> transition) {
                    VaLog.d(TAG, "setSeekBarThumb onResourceReady resource:{}", resource);
                    // 进度条没有thumb时不替换
                    if (seekBar.getThumb() == null) {
                        VaLog.d(TAG, "onResourceReady thumb is null");
                        return;
                    }
                    // 修改drawable
                    Drawable drawable =
                        zoomDrawable(context, resource, IaUtils.dpToPx(context, 16f),
                            IaUtils.dpToPx(context, 16f));
                    // zoomDrawable returns the same object when it cannot scale, such as for a
                    // drawable that is not bitmap-backed, so the old thumb is kept rather than
                    // replaced by an unscaled image.
                    if (drawable == resource) {
                        VaLog.d(TAG, "zoom drawable fail");
                    } else {
                        seekBar.setThumb(drawable);
                        // An offset of 0 means the new thumb does not extend past the ends of the
                        // track.
                        seekBar.setThumbOffset(0);
                    }
                }

                @Override
                public void onLoadCleared(@Nullable Drawable placeholder) {
                }
            });
    }

    /**
     * 设置适应全面屏状态栏以及虚拟按键栏布局
     * @param activity 全屏activity
     */
    public static void setFullscreenStyle(Activity activity) {
        if (activity == null) {
            VaLog.d(TAG, "setStatusNavigationBar activity is null");
            return;
        }
        Window window = activity.getWindow();
        if (window != null) {
            // The layout flags let content extend under the status and navigation bars while both
            // are hidden; LAYOUT_STABLE keeps the insets reported to the content unchanged as the
            // bars come and go.
            window.getDecorView()
                .setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
            // FLAG_LAYOUT_NO_LIMITS lets the window extend beyond the screen's decor area, so it
            // can cover the bar regions.
            window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
    }


    /**
     * 全面屏底部显示虚拟按键导航栏
     *
     * @param activity 当前activity
     */
    public static void restoreSystemUi(Activity activity) {
        if (activity == null) {
            VaLog.d(TAG, "showNavigationBar activity is null");
            return;
        }
        Window window = activity.getWindow();
        if (window != null) {
            // Keeps the layout flags and the hidden status bar from setFullscreenStyle but drops
            // HIDE_NAVIGATION and IMMERSIVE_STICKY, so the navigation bar returns while content
            // still lays out as if full screen. The FLAG_LAYOUT_NO_LIMITS added by
            // setFullscreenStyle is not cleared here.
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_FULLSCREEN);
        }

    }

    /**
     * 按比例缩放图片
     *
     * @param context 上下文
     * @param bitmap 原图
     * @return 新的drawable
     */
    public static Drawable scaleDrawable(Context context, Drawable bitmap, int newWidth,
        int newHeight) {
        // Each early return hands back the input object itself, and callers compare identity to
        // learn that no scaling happened.
        if (context == null || bitmap == null) {
            return bitmap;
        }
        // 获得图片的宽,高
        int width = bitmap.getIntrinsicWidth();
        int height = bitmap.getIntrinsicHeight();
        if (!(bitmap instanceof BitmapDrawable)) {
            // bitmap不符合要求，直接返回
            return bitmap;
        }
        Bitmap orgBitmap = ((BitmapDrawable) bitmap).getBitmap();
        if (orgBitmap == null) {
            return bitmap;
        }
        // 计算缩放比例
        Matrix matrix = new Matrix();
        // The scale factors map the intrinsic size to the target; for example, a 64 x 64 image
        // scaled to 48 x 48 gives 0.75 on both axes. A target with a different aspect ratio
        // stretches the image.
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;
        matrix.postScale(scaleWidth, scaleHeight);
        // 得到新的图片
        Bitmap newBitmap = Bitmap.createBitmap(orgBitmap, 0, 0, width, height, matrix, true);
        return new BitmapDrawable(context.getResources(), newBitmap);
    }
}
