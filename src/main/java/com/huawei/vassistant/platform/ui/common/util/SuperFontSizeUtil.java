/*
 * Adapts the UI to large system font scales and screen densities. Most methods read fontScale from
 * a Configuration and compare it as a BigDecimal against fixed thresholds of 1.0, 1.15, 1.75 and
 * 2.0. Depending on the method, they return a context built from a clamped copy of the
 * configuration, adjust margins or padding, or rescale a TextView's pixel size. The margin helpers
 * act only when isSuperFontSize holds; getSuperFontType maps the scale to a level, which
 * getMarginBySuperFontType turns into a dimension. The global checks read the application context
 * from AppConfig, while the context helpers work on the context passed in.
 */
package com.huawei.vassistant.platform.ui.common.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.huawei.hiai.nlu.sdk.LogUtil;
import com.huawei.uikit.hwtextview.widget.HwTextView;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.platform.ui.R;

import java.math.BigDecimal;

/**
 *
 * 适配超级字体工具类
 *
 */
public class SuperFontSizeUtil {
    private static final String TAG = "SuperFontSizeUtil";

    /**
     * Levels returned by getSuperFontType; 0 means the scale is below 1.75.
     */
    private static final int SUPERFONTSIZELEVELONE = 1;

    private static final int SUPERFONTSIZELEVELTWO = 2;

    private static final int SUPERFONTSIZELEVELTHREE = 3;

    /**
     * Threshold for super font: scales at or above it count as super font, and several helpers
     * clamp to it.
     */
    private static final float FONTSIZE_FOR_ADAPT = 1.75f;

    private static final float FONTSIZE_FOR_ADAPT_LESSTHAN_LEVEL_TWO = 2.0f;
    private static final float FONTSIZE_FOR_ADAPT_ABOVE115 = 1.15f;
    /**
     * Density thresholds in dpi: 600 or more is high, and 532 up to 599 is mid, so for example 560
     * is mid.
     */
    private static final int HIGH_DPI = 600;
    private static final int MID_DPI = 532;

    /**
     * 控件设置上下固定边距方法
     *
     * @param view 需要设置上下固定边距的控件
     */
    public static void applyVerticalPaddingSmall(View view) {
        if (view == null) {
            return;
        }
        // Padding comes from the application resources, not the view's own context; left and right
        // padding are kept.
        Resources res = AppConfig.getAppContext().getResources();
        int padding = res.getDimensionPixelOffset(R.dimen.setting_margin_8);
        view.setPadding(view.getPaddingLeft(), padding, view.getPaddingRight(), padding);
    }

    /**
     * 创建字体大小配置不超过1的Context
     *
     * @param context 需要恢复指定字体配置的Context
     * @return Context
     */
    public static Context adaptFontLevelOneConfigureChange(Context context) {
        // Returns a context whose font scale is at most 1.0, so 1.3 becomes 1.0 and 0.9 stays 0.9.
        // A new context is created even when nothing changes; a null context or null resources
        // return the input.
        if (context == null) {
            LogUtil.e(TAG, "adaptFontLevelOneConfigureChange context is null");
            return context;
        }
        Resources res = context.getResources();
        if (res == null) {
            LogUtil.e(TAG, "adaptFontLevelOneConfigureChange res is null");
            return context;
        }
        Configuration configs = res.getConfiguration();
        // Both sides are built from binary values, so a scale of exactly 1.0 takes the else branch
        // and is set to 1.0, which changes nothing.
        BigDecimal currentFontSize =
            new BigDecimal(context.getResources().getConfiguration().fontScale);
        BigDecimal thresholdValue = new BigDecimal(1.0);
        Configuration config = new Configuration(configs);
        if (currentFontSize.compareTo(thresholdValue) < 0) {
            // 小于1按照实际值适配
            config.fontScale = configs.fontScale;
        } else {
            // 大于1按照1适配
            config.fontScale = 1.0f;
        }
        Context contextNew = context.createConfigurationContext(config);

        return contextNew;
    }

    /**
     * 设置超级字体的边距，上部控件距离顶部，下部边界距离下部控件
     *
     * @param viewTop    设置在上部距离顶部的控件
     * @param viewBottom 提供边距的控件
     */
    public static void setMarginsByFontSize(View viewTop, View viewBottom) {
        // The check reads the application's font scale, not that of the views' contexts.
        if (!SuperFontSizeUtil.isSuperFontSize()) {
            return;
        }
        if (viewTop == null) {
            return;
        }
        ViewGroup.LayoutParams layoutParamsTop = viewTop.getLayoutParams();
        int margin = SuperFontSizeUtil.getMarginBySuperFontType();

        // Layout params are edited in place; types without margins are left alone.
        if (layoutParamsTop instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) layoutParamsTop).topMargin = margin;
            ((ViewGroup.MarginLayoutParams) layoutParamsTop).bottomMargin = 0;
        }
        // The top view's margins are already applied even when no bottom view is given.
        if (viewBottom == null) {
            return;
        }
        ViewGroup.LayoutParams layoutParamsBottom = viewBottom.getLayoutParams();
        if (layoutParamsBottom instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) layoutParamsBottom).bottomMargin = margin;
        }
    }

    /**
     * 设置超级字体的边距，上部控件距离顶部，下部边界距离下部控件
     *
     * @param view 提供边距的控件
     */
    public static void setVerticalMarginsByFontSize(View view) {
        if (!SuperFontSizeUtil.isSuperFontSize()) {
            return;
        }
        if (view == null) {
            return;
        }
        ViewGroup.LayoutParams layoutParamsTop = view.getLayoutParams();
        int margin = SuperFontSizeUtil.getMarginBySuperFontType();

        if (layoutParamsTop instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) layoutParamsTop).topMargin = margin;
            ((ViewGroup.MarginLayoutParams) layoutParamsTop).bottomMargin = margin;
        }
    }

    /**
     * 创建一个字体大小为fontScale context
     *
     * @param context   处理字体的context
     * @param fontScale 创建context的大小
     * @return Context
     */
    public static Context createContextWithFontScale(Context context, float fontScale) {
        // Only lowers the scale: with current 2.0 and target 1.75 a 1.75 context is returned,
        // while with current 1.0 the input context comes back unchanged. An equal scale still
        // yields a new context.
        if (context == null) {
            return context;
        }
        Configuration orgConfig = context.getResources().getConfiguration();
        // 基于当前配置创建
        Configuration configsNew = new Configuration(orgConfig);

        BigDecimal currentFontSize = new BigDecimal(configsNew.fontScale);
        BigDecimal currentFontSizeTarget = new BigDecimal(fontScale);
        if (currentFontSize.compareTo(currentFontSizeTarget) < 0) {
            // 小于需设置fontScale使用context当前的配置未修改
            return context;
        }

        configsNew.fontScale = fontScale;
        Context contextNew = context.createConfigurationContext(configsNew);
        return contextNew;
    }

    /**
     * 按新配置重设字体缩放，最大为1.75
     *
     * @param context    context
     * @param newConfigs newConfigs
     * @return Context
     */
    public static Context applyFontScaleCappedAt175(Context context, Configuration newConfigs) {
        // Returns the input context when the new scale equals the context's current one, even
        // above 1.75. Otherwise it builds a context from a copy of newConfigs with the scale
        // capped: new 2.0 over current 1.0 gives 1.75, and new 1.3 gives 1.3.
        if (context == null || newConfigs == null) {
            return context;
        }
        Context contextNew = context;
        BigDecimal newFontSize = new BigDecimal(newConfigs.fontScale);
        BigDecimal currentFontSize =
            new BigDecimal(context.getResources().getConfiguration().fontScale);
        VaLog.d(TAG, "newFontScale {} current {}", newFontSize.floatValue(), currentFontSize.floatValue());
        if (newFontSize.compareTo(currentFontSize) == 0) {
            return context;
        } else {
            BigDecimal superFontSize = new BigDecimal(FONTSIZE_FOR_ADAPT);
            Configuration config = new Configuration(newConfigs);
            if (newFontSize.compareTo(superFontSize) < 0) {
                // 小于1.75按照实际值适配
                config.fontScale = newConfigs.fontScale;
            } else {
                // 大于1.75按照1.75适配
                config.fontScale = FONTSIZE_FOR_ADAPT;
            }
            contextNew = context.createConfigurationContext(config);
        }
        return contextNew;
    }

    /**
     * 字体大于等于1.75时按照1.75适配
     *
     * @param context    context
     * @param newConfigs newConfigs
     * @return Context
     */
    public static Context applyFontScaleFloorAt175(Context context, Configuration newConfigs) {
        // Ignores newConfigs below 1.75 and returns the input context; at or above 1.75 it sets
        // exactly 1.75, so both 1.75 and 2.5 give a 1.75 context.
        if (context == null || newConfigs == null) {
            return context;
        }
        Context contextNew = context;
        BigDecimal newFontSize = new BigDecimal(newConfigs.fontScale);
        // Built from the decimal string; 1.75 is exact in binary too, so this matches the
        // float-based comparisons elsewhere.
        BigDecimal superFontSize = new BigDecimal(String.valueOf(FONTSIZE_FOR_ADAPT));
        if (superFontSize.compareTo(newFontSize) > 0) {
            // 小于1.75不处理
            return context;
        } else {
            Configuration config = new Configuration(newConfigs);
            config.fontScale = FONTSIZE_FOR_ADAPT;
            contextNew = context.createConfigurationContext(config);
        }
        return contextNew;
    }

    /**
     * 最大2，大于两按照两的大小显示。
     *
     * @param context context
     * @return Context
     */
    public static Context capFontScaleAt2(Context context) {
        // Always returns a new context; scales of 2.0 or more are set to 2.0 and smaller ones
        // kept, so 2.4 gives 2.0 and 1.8 stays 1.8.
        if (context == null) {
            return context;
        }
        Resources resources = context.getResources();
        Configuration config = new Configuration(resources.getConfiguration());
        BigDecimal newFontSize = new BigDecimal(config.fontScale);
        BigDecimal superFontSize = new BigDecimal(FONTSIZE_FOR_ADAPT_LESSTHAN_LEVEL_TWO);
        if (newFontSize.compareTo(superFontSize) >= 0) {
            config.fontScale = FONTSIZE_FOR_ADAPT_LESSTHAN_LEVEL_TWO;
        }
        return context.createConfigurationContext(config);
    }

    /**
     * 最大2，大于两按照两的大小显示。
     *
     * @param config config
     * @return boolean 是否修改过字体大小
     */
    public static boolean capConfigurationFontScaleAt2(Configuration config) {
        // Edits the given configuration in place; it returns true for any scale of 2.0 or more,
        // including exactly 2.0, where the value does not actually change.
        if (config == null) {
            return false;
        }
        BigDecimal newFontSize = new BigDecimal(config.fontScale);
        BigDecimal superFontSize = new BigDecimal(FONTSIZE_FOR_ADAPT_LESSTHAN_LEVEL_TWO);
        if (newFontSize.compareTo(superFontSize) >= 0) {
            config.fontScale = FONTSIZE_FOR_ADAPT_LESSTHAN_LEVEL_TWO;
            return true;
        }
        return false;
    }

    /**
     * 开启自动适配大小
     *
     * @param textView textView
     */
    public static void enableAutoTextSize(TextView textView) {
        // Only HwTextView gets this setting; other TextView types are left as they are.
        if (textView instanceof HwTextView) {
            HwTextView hwTextView = (HwTextView) textView;
            hwTextView.setAutoTextInfo(2, 0, 0);
        }
    }

    /**
     * 根据超级大字体等级，针对特定UI元素的上下边距进行效果优化
     *
     * @return 根据字体等级适配的上下边距值
     */
    public static int getMarginBySuperFontType() {
        // Level 0, below 1.75, gives no margin; each higher level maps to a larger dimension from
        // the application resources.
        int superFontTypeLevel = getSuperFontType();
        VaLog.info(TAG, "getMarginBySuperFontType {}", superFontTypeLevel);
        switch (superFontTypeLevel) {
            case SUPERFONTSIZELEVELONE:
                // 超级字体等级一
                return AppConfig.getAppContext().getResources().getDimensionPixelOffset(R.dimen.setting_margin_16);
            case SUPERFONTSIZELEVELTWO:
                // 超级字体等级二
                return AppConfig.getAppContext().getResources().getDimensionPixelOffset(R.dimen.setting_margin_20);
            case SUPERFONTSIZELEVELTHREE:
                // 超级字体等级三
                return AppConfig.getAppContext().getResources().getDimensionPixelOffset(R.dimen.setting_margin_24);
            default:
                // 非超级字体，不适配边距
                return 0;
        }
    }

    /**
     * 获取当前设备的超级字体大小，以确定合适的字体大小等级
     *
     * @return 超级字体大小等级号
     */
    public static int getSuperFontType() {
        // Maps the application's scale to a level: below 1.75 gives 0, exactly 1.75 gives 1, above
        // 1.75 up to and including 2.0 gives 2, and above 2.0 gives 3. For example, 1.9 and 2.0
        // give 2, and 3.2 gives 3.
        Resources res = AppConfig.getAppContext().getResources();
        BigDecimal currentFontSize = new BigDecimal(res.getConfiguration().fontScale);
        BigDecimal superFont = new BigDecimal(FONTSIZE_FOR_ADAPT);
        BigDecimal threshold = new BigDecimal(2.0);
        // 小于1.75返回0，否则分为1，2，3，3是最大
        if (currentFontSize.compareTo(superFont) < 0) {
            return 0;
        } else if (currentFontSize.compareTo(superFont) == 0) {
            return SUPERFONTSIZELEVELONE;
        } else if (currentFontSize.compareTo(superFont) > 0 && currentFontSize.compareTo(threshold) <= 0) {
            return SUPERFONTSIZELEVELTWO;
        } else {
            return SUPERFONTSIZELEVELTHREE;
        }
    }

    /**
     * 判断当前的字体大小是否大于standardSize
     *
     * @return true，当前为大字体，否则为标准大小
     */
    public static boolean isFontScaleAbove115() {
        // Both values come from floats, so a scale of exactly 1.15 compares equal and returns
        // false; only strictly larger scales count.
        BigDecimal currentFontSize =
            new BigDecimal(AppConfig.getAppContext().getResources().getConfiguration().fontScale);
        BigDecimal standardSize = new BigDecimal(FONTSIZE_FOR_ADAPT_ABOVE115);
        return currentFontSize.compareTo(standardSize) > 0;
    }

    /**
     * 判断当前的dpi是否大于等于 HIGH_DPI
     *
     * @return true，当前为高dpi
     */
    public static boolean isHighDensity() {
        Configuration configuration = AppConfig.getAppContext().getResources().getConfiguration();
        return configuration.densityDpi >= HIGH_DPI;
    }

    /**
     * 判断当前的字体大小是否大于等于fontScale
     *
     * @param fontScale 比较的字体大小
     * @return true，当前字体大小大于等于fontScale
     */
    public static boolean isFontScaleAtLeast(float fontScale) {
        // Compares the application's current scale, not a view's, with fontScale inclusively, so
        // 1.75 against 1.75 gives true.
        BigDecimal currentFontSize =
            new BigDecimal(AppConfig.getAppContext().getResources().getConfiguration().fontScale);
        return currentFontSize.compareTo(new BigDecimal(fontScale)) >= 0;
    }

    /**
     * 判断当前的dpi是否大于等于 MID_DPI小于HIGH_DPI
     *
     * @return true，当前为中dpi
     */
    public static boolean isMidDensity() {
        Configuration configuration = AppConfig.getAppContext().getResources().getConfiguration();
        return configuration.densityDpi >= MID_DPI && configuration.densityDpi < HIGH_DPI;
    }

    /**
     * 判断是否为手机屏幕布局且为超级字体
     *
     * @return true，手机屏幕布局且为超级字体
     */
    public static boolean isSuperFontSizeSupported() {
        // Needs both the phone screen layout check from IaUtils and a scale of at least 1.75.
        return IaUtils.isPhoneScreenLayout() && SuperFontSizeUtil.isSuperFontSize();
    }

    /**
     * 判断当前的字体级别是否大于等于1.75属于超级字体
     *
     * @return true，为超级大字体，否则为小字体
     */
    public static boolean isSuperFontSize() {
        BigDecimal currentFontSize = new BigDecimal(AppConfig.getAppContext().getResources().getConfiguration().fontScale);
        BigDecimal superFontSize = new BigDecimal(FONTSIZE_FOR_ADAPT);
        return currentFontSize.compareTo(superFontSize) >= 0;
    }

    /**
     * 把不同格式的文本视图对象设置一样的字体大小
     *
     * @param maxTextScale 字体缩放的最大值
     * @param textViewList 要变化字体大小的文本视图对象
     */
    public static void setTextSizeForViews(float maxTextScale, TextView... textViewList) {
        // Null elements in the array are skipped by scaleTextSize.
        if (textViewList == null || textViewList.length == 0) {
            return;
        }
        for (TextView textView : textViewList) {
            scaleTextSize(textView, maxTextScale);
        }
    }


    /**
     * 当超级字体大于maxScale时，如果字体要改变，需要去除字体原本缩放的比例
     *
     * @param textView 进行处理的textView
     * @param maxScale 设置大于maxScale的字体值保持统一
     */
    public static void scaleTextSize(TextView textView, float maxScale) {
        // Uses the view's own context, unlike the global checks above.
        if (textView == null) {
            return;
        }
        Context context = textView.getContext();
        if (context == null) {
            return;
        }
        Resources res = context.getResources();
        if (res == null) {
            return;
        }
        /*字体单位为px的textview不做此适配*/
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && textView.getTextSizeUnit() == 0) {
            // The unit query needs API 30 (R), so on older versions every view continues past this
            // check.
            return;
        }
        Configuration configs = res.getConfiguration();

        BigDecimal currentFontSize = new BigDecimal(configs.fontScale);
        // Guards the division below against a zero scale; a zero maxScale also returns before any
        // change.
        if (maxScale == 0 || currentFontSize.floatValue() == 0) {
            VaLog.info(TAG, "maxScale or currentFontScale is invalid");
            return;
        }

        BigDecimal realTextFontScale = new BigDecimal(maxScale);

        // 小于标准值，不处理
        float textSize = textView.getTextSize();
        // 如果 大于maxScale，则设置字体为maxScale
        if (currentFontSize.compareTo(realTextFontScale) >= 0 && currentFontSize.floatValue() != 0) {
            // Removes the current scale and applies maxScale instead: 42 px at scale 2.0 with
            // maxScale 1.75 gives 42 / 2.0 × 1.75 = 36.75 px. Below maxScale the size is kept.
            textSize = (textView.getTextSize() / currentFontSize.floatValue() * maxScale);
            enableAutoTextSize(textView);
        }
        // Runs in both cases, so the size is now stored in px; on API 30 and later, a second call
        // on the same view returns at the px check.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    }

    /**
     * 当超级字体大于maxScale时，如果字体要改变，需要去除字体原本缩放的比例
     *
     * @param textView   进行处理的textView
     * @param textSizeId 进行处理的textView字体大小资源id
     * @param maxScale   设置大于maxScale的字体值保持统一
     */
    public static void scaleTextSizeFromRes(TextView textView, int textSizeId, float maxScale) {
        if (textView == null) {
            return;
        }
        Context context = textView.getContext();
        if (context == null) {
            return;
        }
        Resources res = context.getResources();
        if (res == null) {
            return;
        }

        Configuration configs = res.getConfiguration();

        BigDecimal currentFontSize = new BigDecimal(configs.fontScale);
        if (maxScale == 0 || currentFontSize.floatValue() == 0) {
            VaLog.info(TAG, "maxScale or currentFontScale is invalid");
            return;
        }

        BigDecimal realTextFontScale = new BigDecimal(maxScale);
        // Starts from the resource value, already scaled by the context's font scale if given in
        // sp, instead of the view's current size.
        float textSize = res.getDimensionPixelSize(textSizeId);

        // 小于标准值，不处理
        if (currentFontSize.compareTo(realTextFontScale) >= 0 && currentFontSize.floatValue() != 0) {
            // Same rescaling as scaleTextSize: a 56 px resource at scale 2.0 with maxScale 1.75
            // becomes 49 px.
            textSize = (textSize / currentFontSize.floatValue() * maxScale);
            enableAutoTextSize(textView);
        }
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    }
}
