/*
 * Renders greeting-card views into bitmaps and fills card image views from content URIs. Both
 * capture methods draw a whole view onto an opaque RGB_565 bitmap, painting its background or
 * plain white first, then crop the area given by a child view's position. averageColor and
 * isLightGrayColor let callers judge a bitmap's overall tone, and isFloatGreater does their strict
 * float comparisons. loadThumbnails and renderCardImages walk the ImageView children of a
 * GreetingCardWrapView in step with the card's image list. They hide any child without a usable
 * bitmap and set the card's size ratio from the images they show.
 */
package com.huawei.vassistant.xiaoyiapp.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.service.util.BitmapUtil;
import com.huawei.vassistant.xiaoyiapp.ui.cards.greetingcard.CardTypeEnum;
import com.huawei.vassistant.xiaoyiapp.ui.cards.greetingcard.GreetingCardImageBean;
import com.huawei.vassistant.xiaoyiapp.ui.cards.greetingcard.GreetingCardInfoBean;
import com.huawei.vassistant.xiaoyiapp.ui.cards.greetingcard.GreetingCardWrapView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Optional;

/**
 * 卡片图像处理工具类
 */
public class GreetingCardBitmapUtil {
    /**
     * Compares the exact binary values of the two floats through BigDecimal. Returns true only
     * when valueA is strictly larger, so equal values give false.
     */
    public static boolean isFloatGreater(float valueA, float valueB) {
        return new BigDecimal(valueA).compareTo(new BigDecimal(valueB)) > 0;
    }

    /**
     * 填充字体背景色并截取距离视图顶部、左部特定距离的图像
     *
     * @param mainView 视图
     * @param cutLeftView 左部参考距离视图
     * @param cutTopView 顶部参考距离视图
     * @param region 截取参数
     * @return 位图
     */
    public static Optional<Bitmap> captureViewRegion(View mainView, View cutLeftView, View cutTopView,
                                                     Rect region) {
        // Rejects null views and sizes outside the bounds checked by isValidViewSize before
        // allocating a bitmap as large as the view.
        if (!isValidViewSize(mainView)) {
            VaLog.debug("GreetingCardBitmapUtil", "invalid view");
            return Optional.empty();
        }
        // The crop starts at cutLeftView's getLeft and getTop values, which are relative to its
        // parent; cutLeftView must not be null.
        int left = cutLeftView.getLeft();
        int top = cutLeftView.getTop();

        // Clamps the crop at the view's right edge. With a view 1080 px wide, left 40 and region
        // width 1100, the width becomes min(1100, 1040) = 1040.
        int width = Math.min(region.width(), mainView.getWidth() - left);
        // A visible cutTopView adds its height, extending the crop to cover it. A null or hidden
        // cutTopView adds nothing.
        int height = Math.min(region.height()
                + (cutTopView != null && cutTopView.getVisibility() == View.VISIBLE ? cutTopView.getHeight() : 0),
                mainView.getHeight() - top);

        // RGB_565 has no alpha channel, so the background or white fill makes every pixel opaque
        // before the view draws its content on top.
        Bitmap bitmap = Bitmap.createBitmap(mainView.getWidth(), mainView.getHeight(),
                Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);

        Drawable background = mainView.getBackground();
        if (background != null) {
            background.draw(canvas);
        } else {
            canvas.drawColor(Color.WHITE);
        }

        mainView.draw(canvas);

        // If the region runs past the view's right or bottom edge, the full uncropped rendering is
        // returned instead.
        if (region.left + region.width() > mainView.getWidth()
                || region.top + region.height() > mainView.getHeight()) {
            return Optional.of(bitmap);
        }

        canvas.clipRect(region);
        return Optional.of(Bitmap.createBitmap(bitmap, left, top, width, height));
    }

    /**
     * 填充字体背景色并截取子图像所在位置的图像
     *
     * @param mainView 视图
     * @param cutView 参考距视图
     * @return 位图
     */
    public static Optional<Bitmap> captureChildArea(View mainView, View cutView) {
        if (!isValidViewSize(mainView)) {
            VaLog.debug("GreetingCardBitmapUtil", "invalid view");
            return Optional.empty();
        }
        // The crop matches cutView's position and size, with each side capped at mainView's size;
        // cutView must not be null.
        int left = cutView.getLeft();
        int top = cutView.getTop();
        int width = Math.min(cutView.getWidth(), mainView.getWidth());
        int height = Math.min(cutView.getHeight(), mainView.getHeight());

        Bitmap bitmap = Bitmap.createBitmap(mainView.getWidth(), mainView.getHeight(),
                Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);

        Drawable background = mainView.getBackground();
        if (background != null) {
            background.draw(canvas);
        } else {
            canvas.drawColor(Color.WHITE);
        }

        mainView.draw(canvas);

        return Optional.of(Bitmap.createBitmap(bitmap, left, top, width, height));
    }

    /**
     * 查找卡片类型
     *
     * @param typeName 类型码
     * @return 卡片类型
     */
    public static CardTypeEnum findCardTypeByName(String typeName) {
        // TextUtils.equals treats two nulls as equal, so a null name matches only a type whose
        // name is null. Any name with no match falls back to GREETING_CARD.
        for (CardTypeEnum type : CardTypeEnum.values()) {
            if (TextUtils.equals(typeName, type.getTypeName())) {
                return type;
            }
        }
        return CardTypeEnum.GREETING_CARD;
    }

    /**
     * 计算平均色彩值
     *
     * @param bitmap 位图
     * @return 色彩值
     */
    public static int averageColor(Bitmap bitmap) {
        // A null or recycled bitmap gives 0, the color int for fully transparent black.
        if (bitmap == null || bitmap.isRecycled()) {
            return 0;
        }
        int[] colors;
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int value = width * height;
        colors = new int[value];
        // Channel sums are kept as long values so that large bitmaps cannot overflow them.
        long redTotal = 0;
        long greenTotal = 0;
        long blueTotal = 0;
        bitmap.getPixels(colors, 0, width, 0, 0, width, height);
        for (int pixel : colors) {
            redTotal += android.graphics.Color.red(pixel);
            greenTotal += android.graphics.Color.green(pixel);
            blueTotal += android.graphics.Color.blue(pixel);
        }
        // Integer division truncates each mean: two pixels with red 255 and red 0 average to 127.
        // The returned color is fully opaque.
        return android.graphics.Color.rgb((int) (redTotal / value),
                (int) (greenTotal / value),
                (int) (blueTotal / value));
    }

    /**
     * 判断浅灰色颜色
     *
     * @param color 色彩值
     * @return 判断结果
     */
    public static boolean isLightGrayColor(int color) {
        int red = android.graphics.Color.red(color);
        int green = android.graphics.Color.green(color);
        int blue = android.graphics.Color.blue(color);

        int maxValue = Math.max(red, Math.max(green, blue));
        int minValue = Math.min(red, Math.min(green, blue));
        // Saturation is (max - min) / max. For example, (200, 150, 150) gives 50 / 200 = 0.25.
        float saturation = (float) (maxValue - minValue) / maxValue;

        // Brightness weights the channels 0.299, 0.587 and 0.114 on the 0..255 scale. A color
        // counts as light gray only when brightness exceeds 178 and saturation is below 0.2. So
        // (200, 200, 200), with saturation 0 and brightness 200, qualifies, while (200, 150, 150),
        // with brightness about 165 and saturation 0.25, fails both tests.
        float brightness = 0.299f * red + 0.587f * green + 0.114f * blue;
        return isFloatGreater(brightness, 178.0f)
                && isFloatGreater(0.2f, saturation);
    }

    /**
     * 判断视图参数是否合法
     *
     * @param view 视图
     * @return 判断结果
     */
    public static boolean isValidViewSize(View view) {
        if (view == null) {
            return false;
        }
        // Both dimensions must be positive and at most 1.5 times the screen size, for example up
        // to 1620 px wide on a screen 1080 px wide.
        return view.getWidth() > 0 && view.getWidth() <= IaUtils.getScreenWidth() * 1.5f
                && (view.getHeight() > 0 && view.getHeight() <= IaUtils.getScreenHeight() * 1.5f);
    }

    /**
     * 加载语音相册缩略图
     *
     * @param context 上下文
     * @param greetingCardWrapView 卡片显示部位
     * @param cardBeanData 卡片数据
     */
    public static void loadThumbnails(Context context, GreetingCardWrapView greetingCardWrapView,
                                      GreetingCardInfoBean cardBeanData) {
        // Every child is cast to ImageView, so the wrap view must hold only image views. Child i
        // shows image i.
        for (int i = 0; i < greetingCardWrapView.getChildCount(); ++i) {
            ImageView thumbView = (ImageView) greetingCardWrapView.getChildAt(i);
            ArrayList<GreetingCardImageBean> cardImages = cardBeanData.getImages();
            // A child is hidden when there is no image at its index, the image is not selected, or
            // the image has no URI.
            if (i >= cardImages.size() || !cardImages.get(i).isSelected()
                    || cardImages.get(i).getImageUri() == null) {
                thumbView.setVisibility(View.GONE);
            } else {
                thumbView.setVisibility(View.VISIBLE);
                Uri thumbnailUri = cardImages.get(i).getImageUri();
                VaLog.debug("GreetingCardBitmapUtil", "thumbnailUri is {}", thumbnailUri);
                Bitmap bitmap = BitmapUtil.getBitmapFromUri(context, thumbnailUri);
                if (bitmap != null) {
                    // Each loaded bitmap overwrites the ratio, so the last image shown decides it.
                    // Portrait images set 1.7777778 and all others its reciprocal, 0.5625.
                    greetingCardWrapView.setGreetingCardSizeRatio(BitmapUtil.isPortrait(bitmap)
                            ? 1.7777778f : 0.5625f);
                    thumbView.setImageBitmap(bitmap);
                } else {
                    thumbView.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * 添加水印并渲染图片
     *
     * @param context 上下文
     * @param greetingCardWrapView 卡片显示部位
     * @param cardBeanData 卡片数据
     */
    public static void renderCardImages(Context context, GreetingCardWrapView greetingCardWrapView,
                                        GreetingCardInfoBean cardBeanData) {
        for (int i = 0; i < greetingCardWrapView.getChildCount(); ++i) {
            ImageView renderView = (ImageView) greetingCardWrapView.getChildAt(i);
            // get(i) is not bounds-checked, so the image list must have at least as many entries
            // as the wrap view has children.
            GreetingCardImageBean item = cardBeanData.getImages().get(i);
            Uri thumbnailUri = item.getImageUri();
            VaLog.debug("GreetingCardBitmapUtil", "thumbnailUri is {}", thumbnailUri);
            Bitmap bitmap = BitmapUtil.getBitmapFromUri(context, thumbnailUri);
            // The text overlay runs only when a short title exists, and its result replaces the
            // decoded bitmap.
            if (bitmap != null && item.getShortTitle() != null) {
                GreetingCardTextAdder textAdder = new GreetingCardTextAdder();
                textAdder.setSourceBitmap(bitmap, true);
                bitmap = textAdder.addTextToBitmap("",
                        item.getShortTitle(), "");
            }
            // Missing or zero-sized bitmaps hide the view. Otherwise the ratio is height over
            // width: 1080 x 1920 gives 1920 / 1080 = 1.7777778. As in loadThumbnails, the last
            // image shown decides the ratio.
            if (bitmap == null || bitmap.getWidth() == 0 || bitmap.getHeight() == 0) {
                renderView.setVisibility(View.GONE);
            } else {
                greetingCardWrapView.setGreetingCardSizeRatio((float) bitmap.getHeight()
                        / (float) bitmap.getWidth());
                renderView.setImageBitmap(bitmap);
                renderView.setVisibility(View.VISIBLE);
            }
        }
    }
}
