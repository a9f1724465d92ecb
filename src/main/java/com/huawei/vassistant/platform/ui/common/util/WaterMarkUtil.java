/*
 * Draws a repeated text watermark as a view's background when a stored flag turns it on, and
 * removes it when the flag is off. applyWaterMarkWithDefaultConfig derives a WaterMarkConfig from
 * the view's resources and screen type through createWaterMarkConfig and getWaterMarkRowCount.
 * applyWaterMark then copies that config into a WaterMarkDrawable. Attaching or removing the
 * background is posted to the main thread's queue rather than done on the caller's thread, so the
 * last posted task decides what the view shows.
 */
package com.huawei.vassistant.platform.ui.common.util;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;

import com.huawei.vassistant.base.router.VoiceRouter;
import com.huawei.vassistant.base.tools.AppExecutors;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.commonservice.api.hms.HmsService;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.phonebase.util.PhoneScreenUtil;
import com.huawei.vassistant.platform.ui.R;
import com.huawei.vassistant.platform.ui.common.widget.WaterMarkDrawable;

/**
 * 屏幕水印工具类
 *
 */
public class WaterMarkUtil {
    /**
     * 从配置项读取是否开启水印标识
     *
     * @return 是否开启水印标识
     */
    public static boolean isNeedWaterMark() {
        // Reads the flag afresh on each call; a missing key counts as disabled, so watermarks stay
        // off until the key is written as true.
        return AppManager.BaseStorage.appShareKvPrimary.getBoolean("isNeedWaterMark", false);
    }

    /**
     * 获取配置的水印文案，没有则获取默认文案
     *
     * @return 水印文案
     */
    public static String getWaterMarkText() {
        // The stored text wins, and the bundled string resource is only the fallback for an absent
        // key; the resource is still resolved on every call because the argument is evaluated
        // eagerly.
        String waterMarkTexts = AppManager.BaseStorage.appShareKvPrimary.getString("waterMarkText",
                AppConfig.getAppContext().getString(R.string.xiaoyi_ai_water_mark_tips));
        return waterMarkTexts;
    }

    /**
     * 获取脱敏的用户id
     *
     * @return 脱敏id
     */
    public static String getMaskedUserId() {
        // Ids of 11 or more characters keep their first and last five characters around three
        // asterisks, e.g. a 12-character id abcdefghijkl becomes abcde***hijkl. Shorter non-empty
        // ids are returned unmasked, and a null or empty id gives an empty string.
        String hasLoginId = VoiceRouter.get(HmsService.class).getAccount().getUid();
        if (!TextUtils.isEmpty(hasLoginId)) {
            if (hasLoginId.length() >= 11) {
                return hasLoginId.substring(0, 5) + "***" + hasLoginId.substring(hasLoginId.length() - 5);
            } else {
                return hasLoginId;
            }
        }
        return "";
    }

    /**
     * 应用水印
     *
     * @param view 需要添加水印的view
     * @param config 水印配置
     * @param text 水印文字列表
     */
    public static void applyWaterMark(View view, WaterMarkConfig config, String... text) {
        // The flag is checked before anything is built, so switching it off also strips a
        // watermark drawn earlier. config is dereferenced only when the flag is on, but it must
        // then be non-null.
        boolean isNeedWaterMark = isNeedWaterMark();
        VaLog.log("WaterMarkUtil", "isNeedWaterMark:{}", isNeedWaterMark);
        if (!isNeedWaterMark) {
            clearWaterMarkAsync(view);
            return;
        }
        WaterMarkDrawable drawable = new WaterMarkDrawable();
        // The config's vertical spacing, which is a row count, feeds setMaxLine, and the
        // large-screen flag decides whether a middle mark is drawn. Horizontal spacing is whatever
        // the caller set, and createWaterMarkConfig leaves it at 0.
        drawable.setText(text)
            .setTextColor(config.getTextColor())
            .setTextSize(config.getTextSize())
            .setRotation(config.getRotation())
            .setViewMarginHorizon(config.getHorizontalSpacing())
            .setNeedMidMark(config.isLargeScreen())
            .setMaxLine(config.getVerticalSpacing());
        // Android views may only be changed on the UI thread, which is why the drawable is built
        // here but attached in the posted task.
        AppExecutors.mainThread().post(() -> setWaterMarkBackground(view, drawable)); // 投递到执行器中设置背景
    }

    /**
     * 使用默认配置应用水印
     *
     * @param view 需要添加水印的view
     * @param text 水印文字列表
     */
    public static void applyWaterMarkWithDefaultConfig(View view, String... text) {
        // A null view or a null text array stops here, but a view with an empty text array still
        // gets a drawable.
        if (view == null || text == null) {
            return;
        }
        WaterMarkConfig config = createWaterMarkConfig(view);
        applyWaterMark(view, config, text);
    }

    public static void setWaterMarkBackground(View view, WaterMarkDrawable drawable) {
        view.setBackground(drawable);
    }

    /**
     * 清除水印
     *
     * @param view 需要清除水印的view
     */
    public static void clearWaterMarkAsync(View view) {
        if (view == null) {
            return;
        }
        // Null views are filtered out here because the posted clearWaterMark dereferences the view
        // without a check.
        AppExecutors.mainThread().post(() -> clearWaterMark(view));
    }

    public static void clearWaterMark(View view) {
        view.setBackground(null);
    }

    @NonNull
    public static WaterMarkConfig createWaterMarkConfig(View view) {
        // The text size comes in pixels from a 12sp dimension, which already includes the user's
        // font scale.
        int textColor = view.getContext().getResources().getColor(R.color.water_mark_text_color, null);
        int waterMarkTextSize = view.getContext().getResources().getDimensionPixelSize(R.dimen.cs_text_size_12sp);
        // Dividing by fontScale below cancels that scaling, e.g. 36 px at fontScale 1.5 becomes
        // 24, so the watermark keeps its size when the user enlarges fonts. A scale of 0 is
        // treated as 1 so the division stays finite.
        float scale = view.getContext().getResources().getConfiguration().fontScale;
        if (scale == 0.0F) {
            scale = 1.0F;
        }
        // && binds tighter than ||. The result is large-screen devices, or foldables in display mode
        // 1 (unfolded).
        boolean largeScreen = IaUtils.isLargeScreenDevice()
            || PhoneScreenUtil.isFoldableDevice() && PhoneScreenUtil.getDisplayMode() == 1;
        WaterMarkConfig config = new WaterMarkConfig();
        config.setTextColor(textColor)
            .setTextSize(waterMarkTextSize / scale)
            .setRotation(-10)
            .setLargeScreen(largeScreen)
            .setVerticalSpacing(getWaterMarkRowCount(view.getContext()));
        return config;
    }

    /**
     * Returns 4 or 6 on large screens (landscape or portrait), 4 on unfolded foldables (display mode 1), and
     * otherwise 2 or 4.
     */
    public static int getWaterMarkRowCount(Context context) {
        // Large-screen devices are checked first, so a large foldable never reaches the
        // display-mode test.
        if (IaUtils.isLargeScreenDevice()) {
            return IaUtils.isLandscapeOf(context) ? 4 : 6;
        } else {
            if (PhoneScreenUtil.isFoldableDevice() && PhoneScreenUtil.getDisplayMode() == 1) {
                return 4;
            } else {
                return IaUtils.isLandscapeOf(context) ? 2 : 4;
            }
        }
    }

    /**
     * 水印配置类
     *
     */
    public static class WaterMarkConfig {
        /**
         * 文字颜色属性值
         */
        @ColorInt
        public int textColor;

        /**
         * 字体大小
         */
        public float textSize;

        /**
         * 旋转角度
         */
        public int rotation;

        /**
         * 横向间隔
         */
        public int horizontalSpacing;

        /**
         * 纵向间隔
         */
        public int verticalSpacing;

        /**
         * 是否是大屏
         */
        public boolean largeScreen;

        /**
         * 透明度
         */
        public int alpha;

        public int getTextColor() {
            return textColor;
        }

        public void setAlpha(int item) {
            alpha = item;
        }

        public int getAlpha() {
            return alpha;
        }

        public int getHorizontalSpacing() {
            return horizontalSpacing;
        }

        /**
         * Unlike the chaining setters, this one returns void, so it can only be the last call of a
         * chain, as in createWaterMarkConfig.
         */
        public void setVerticalSpacing(int item) {
            verticalSpacing = item;
        }

        public int getVerticalSpacing() {
            return verticalSpacing;
        }

        public int getRotation() {
            return rotation;
        }

        public float getTextSize() {
            return textSize;
        }

        public boolean isLargeScreen() {
            return largeScreen;
        }

        public WaterMarkConfig setTextColor(int item) {
            this.textColor = item;
            return this;
        }

        public WaterMarkConfig setTextSize(float item) {
            this.textSize = item;
            return this;
        }

        public WaterMarkConfig setRotation(int item) {
            rotation = item;
            return this;
        }

        public WaterMarkConfig setHorizontalSpacing(int item) {
            horizontalSpacing = item;
            return this;
        }

        public WaterMarkConfig setLargeScreen(boolean item) {
            largeScreen = item;
            return this;
        }
    }
}
