/*
 * Chooses a text color and an optional shadow to draw over a background image. resolveTextColor
 * crops the image to a safe rectangle taken from dimension resources, shrinks it twenty-fold and
 * runs BitmapResolver.analyse. It then maps the complexity level to a preset, or for level 1 to a
 * color picked from the crop. Each failure on that path returns whiteShadowDefault. The last level
 * seen is kept in the static wallpaperType.
 */
package com.huawei.vassistant.xiaoyiapp.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;

import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.xiaoyiapp.R;
import com.huawei.vassistant.xiaoyiapp.avatar.AnalyseResult;

import huawei.android.hwcolorpicker.HwColorPicker;

import java.util.Optional;

/**
 * 根据背景图改变字体颜色
 *
 * 根据{@link AnalyseResult}中的complexityLevel进行区分
 */
public final class TextColorUtil {
    public static final TextColorUtil blackText = new TextColorUtil(Color.BLACK);
    /**
     * Shadow preset: radius 10 px (20 * 0.5), offset 0 across and 2 down, alpha 0x33 of the
     * contrasting color.
     */
    public static final TextColorUtil whiteShadowLight = new TextColorUtil(Color.WHITE, 20 * 0.5f, 0, 2, 0x33);
    public static final TextColorUtil whiteText = new TextColorUtil(Color.WHITE);
    public static final TextColorUtil whiteShadowDefault = new TextColorUtil(Color.WHITE, 20 * 0.5f, 0, 2, 0x33);
    public static final TextColorUtil whiteShadowAlt = new TextColorUtil(Color.WHITE, 20 * 0.5f, 0, 2, 0x33);

    public int textColor;

    public float shadowRadius;

    public float shadowDx;

    public float shadowDy;

    /**
     * mShadowAlpha[00,FF]
     */
    public int shadowAlpha;

    public int shadowColor;

    /**
     * Static and shared by all callers; fromAnalyseResult writes it and getWallpaperType reads it.
     */
    public static int wallpaperType;

    public TextColorUtil(int textColor) {
        // Alpha 0xFF gives an opaque shadow color, but radius and offsets are 0.
        this(textColor, 0, 0, 0, 0xFF);
    }

    public TextColorUtil(int textColor, float shadowRadius, float shadowDx, float shadowDy, int shadowAlpha) {
        this.textColor = textColor;
        this.shadowRadius = shadowRadius;
        this.shadowDx = shadowDx;
        this.shadowDy = shadowDy;
        this.shadowAlpha = shadowAlpha;
        // The shadow base is white only for black text and black otherwise. The alpha is put in
        // front as hex, so white text with alpha 0x33 gives "#33000000".
        String shadowColorBaseStr = Color.BLACK == textColor ? "ffffff" : "000000";
        this.shadowColor = Color.parseColor("#" + Integer.toHexString(shadowAlpha) + shadowColorBaseStr);
    }

    /**
     * 根据壁纸复杂度选择字体颜色
     */
    public static TextColorUtil fromAnalyseResult(AnalyseResult result, Bitmap bitmap) {
        int complexId = result.getComplexityLevel();
        VaLog.d("TxtClr", "wallpaper type= {}", complexId);
        // Stored before the switch, so the level is recorded even when it maps to the default.
        wallpaperType = complexId;
        switch (complexId) {
            case 1:
                // Level 1 takes its color from the image itself. Levels 2, 3 and 5 use fixed
                // presets, and every other level falls to whiteShadowDefault.
                return pickTextColor(bitmap);
            case 2:
                return whiteShadowLight;
            case 3:
                return whiteText;
            case 5:
                return whiteShadowAlt;
            default:
                return whiteShadowDefault;
        }
    }

    /**
     * 获取最大外接矩形的Bitmap[superBitmap]
     *
     * @param superBitmap
     *            -输入的大Bitmap
     * @param left
     *            -最大外接矩形的Bitmap[superBitmap]左侧的像素位置
     * @param top
     *            -最大外接矩形的Bitmap[superBitmap]顶部的像素位置
     * @param width
     *            -最大外接矩形的Bitmap[superBitmap]宽度
     * @param height
     *            -最大外接矩形的Bitmap[superBitmap]高度
     * @return -若是传入的参数异常则返回空
     */
    public static Optional<Bitmap> cropBitmapAt(Bitmap superBitmap, int left, int top, int width, int height) {
        if (left < 0 || top < 0) {
            VaLog.i("TxtClr", "left or right is out");
            return Optional.empty();
        }

        // The top-left corner may lie anywhere up to and including the source width and height. A
        // null source also ends here with an empty result.
        if (superBitmap != null && left <= superBitmap.getWidth() && top <= superBitmap.getHeight()) {
            // Width and height must be positive, since Bitmap.createBitmap rejects zero or
            // negative sizes.
            Bitmap resultBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(resultBitmap);
            Rect src = new Rect(left, top, left + width, top + height);
            Rect dst = new Rect(0, 0, width, height);
            canvas.drawBitmap(superBitmap, src, dst, null);
            return Optional.ofNullable(resultBitmap);
        } else {
            VaLog.i("TxtClr", "beyond the true size");
            return Optional.empty();
        }
    }

    public static Optional<Bitmap> cropBitmapToRect(Bitmap superBitmap, Rect rect) {
        if (superBitmap == null || rect == null) {
            VaLog.warn("TxtClr", "error, bitmap or rect is null");
            return Optional.empty();
        }
        // Turns right and bottom into width and height; for example, Rect(10, 20, 110, 70) becomes
        // a 100 x 50 crop at (10, 20).
        return cropBitmapAt(superBitmap, rect.left, rect.top, rect.right - rect.left, rect.bottom - rect.top);
    }

    public static int getWallpaperType() {
        return wallpaperType;
    }

    /**
     * 根据背景图安全区域解析字体颜色
     *
     * @param context
     *            -Context
     * @param bitmap
     *            -Bitmap
     * @return -TextColor represent the text color and effect
     */
    public static TextColorUtil resolveTextColor(Context context, Bitmap bitmap) {
        if (context == null || bitmap == null) {
            VaLog.i("TxtClr", "bitmap is null");
            return whiteShadowDefault;
        }
        // The safe-area edges are pixel offsets read from dimension resources.
        int left = context.getResources().getDimensionPixelOffset(R.dimen.crop_imageview_safe_length_in_circle_left);
        int top = context.getResources().getDimensionPixelOffset(R.dimen.crop_imageview_safe_length_in_circle_top);
        int right = context.getResources().getDimensionPixelOffset(R.dimen.crop_imageview_safe_length_in_circle_right);
        int bottom =
            context.getResources().getDimensionPixelOffset(R.dimen.crop_imageview_safe_length_in_circle_bottom);

        Rect rect = new Rect(left, top, right, bottom);
        VaLog.d("TxtClr", "get text color with rect: {}", rect);
        Optional<Bitmap> scaledBitmapOptional = cropBitmapToRect(bitmap, rect);
        if (!scaledBitmapOptional.isPresent()) {
            VaLog.i("TxtClr", "bitmap optional is not present");
            return whiteShadowDefault;
        }
        // Shrinks the crop by 20 before analysis; for example, a 400 x 200 crop is analysed at 20
        // x 10.
        Optional<AnalyseResult> resultOpt = analyseBitmap(scaledBitmapOptional.get(), 20);

        if (!resultOpt.isPresent()) {
            VaLog.i("TxtClr", "result is empty");
            return whiteShadowDefault;
        }
        AnalyseResult result = resultOpt.get();
        return fromAnalyseResult(result, scaledBitmapOptional.get());
    }

    public static TextColorUtil pickTextColor(Bitmap bitmap) {
        TextColorUtil textColorUtil;
        // When the platform color picker is disabled, plain black text without a shadow is used.
        if (HwColorPicker.isEnable()) {
            HwColorPicker.PickedColor pickedColor = HwColorPicker.processBitmap(bitmap);
            textColorUtil = new TextColorUtil(pickedColor.getWidgetColor());
        } else {
            textColorUtil = blackText;
        }
        return textColorUtil;
    }

    public static Optional<AnalyseResult> analyseBitmap(Bitmap bitmap, int scale) {
        AnalyseResult result = null;
        Bitmap targetBitmap = bitmap;
        if (bitmap == null) {
            return Optional.empty();
        }
        // Only a scale above 1 shrinks the bitmap; a scale of 1 or less analyses it as given.
        if (scale > 1) {
            int width = targetBitmap.getWidth();
            int height = targetBitmap.getHeight();
            targetBitmap = Bitmap.createScaledBitmap(targetBitmap, width / scale, height / scale, true);
        }
        try {
            // Exceptions are logged and swallowed, leaving result null, so the caller gets an
            // empty Optional.
            result = BitmapResolver.analyse(targetBitmap);
        } catch (IllegalArgumentException e) {
            VaLog.warn("TxtClr", "get pixels from scaleBitmap exception");
        } catch (Exception e) {
            VaLog.warn("TxtClr", "resolve bitmap occurs exception");
        }
        return Optional.ofNullable(result);
    }

    public int getTextColor() {
        return textColor;
    }

    @Override
    public String toString() {
        return "TextColor{" + "mTextColor=" + textColor + ", mShadowRadius=" + shadowRadius + ", mShadowDx="
                + shadowDx + ", mShadowDy=" + shadowDy + ", mShadowAlpha=" + shadowAlpha + ", mShadowColor="
                + shadowColor + "}";
    }
}
