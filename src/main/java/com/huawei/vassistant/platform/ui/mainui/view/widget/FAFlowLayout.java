/*
 * Sizes the children of a flow layout by a per-child dimension tag: two square cells per row in
 * phone portrait, and column-system widths otherwise. refreshChildParams walks the children in
 * order and reads the tag at the same index in dimensionList. It then hands the child's margin
 * params to one of three static sizers. onConfigurationChanged repeats this so sizes follow screen
 * width and orientation. setDimensionList has to be called before a refresh has any effect.
 */
package com.huawei.vassistant.platform.ui.mainui.view.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.huawei.uikit.hwcolumnsystem.widget.HwColumnSystem;
import com.huawei.vassistant.base.util.ClassUtil;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.platform.ui.common.util.VaUtils;
import com.huawei.vassistant.platform.ui.common.widget.FlowLayout;

import java.util.List;

/**
 * FA流式布局
 *
 */
public class FAFlowLayout extends FlowLayout {

    /**
     * Static, so every instance and the static sizers share it; each constructor resets it to 12
     * dp in pixels for its own context.
     */
    public static int defaultMargin;

    public List<String> dimensionList;

    public FAFlowLayout(Context context) {
        this(context, null);
    }

    public FAFlowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FAFlowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        defaultMargin = IaUtils.dpToPx(context, 12f);
    }

    /**
     * 根据任务维度刷新Flow布局中的子Item
     */
    public void refreshChildParams() {
        // With no tags nothing is resized, and the children keep their current params.
        if (dimensionList == null || dimensionList.isEmpty()) {
            return;
        }
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            // The loop stops at the first null child or at params that are not margin params,
            // leaving later children as they are.
            if (child == null) {
                break;
            }
            ViewGroup.MarginLayoutParams layoutParams = ClassUtil.cast(child.getLayoutParams(),
                    ViewGroup.MarginLayoutParams.class).orElse(null);
            if (layoutParams == null) {
                break;
            }
            // Tags are read by child index, so dimensionList lines up with the children one for
            // one.
            String dimension = dimensionList.get(i);
            // An empty tag, like any tag other than "4*4" and "2*4", falls back to grid sizing.
            if (TextUtils.isEmpty(dimension)) {
                applyGridParams(getContext(), layoutParams, i);
                child.setLayoutParams(layoutParams);
                continue;
            }
            switch (dimension) {
                case "4*4":
                    applySquareParams(getContext(), layoutParams);
                    break;
                case "2*4":
                    applyWideParams(getContext(), layoutParams);
                    break;
                default:
                    applyGridParams(getContext(), layoutParams, i);
                    break;
            }
            child.setLayoutParams(layoutParams);
        }
    }

    public int getDefaultMargin() {
        return defaultMargin;
    }

    /**
     * 重写配置变化方法
     *
     * @param newConfig 最新配置
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        refreshChildParams();
    }

    /**
     *
     * @param dimension 任务维度列表
     */
    public void setDimensionList(List<String> dimension) {
        this.dimensionList = dimension;
    }

    /**
     * Grid cells are square. In portrait two fit per row: with a 1080 px screen and a 36 px
     * margin, size = (1080 - 108) / 2 = 486, and odd 1-based items (the left of each pair) get the
     * margin on their right. Otherwise a cell spans two columns plus one gutter, three fit per
     * row, and each item but every third gets a one-gutter right margin.
     */
    public static void applyGridParams(Context context, ViewGroup.MarginLayoutParams params, int index) {
        int i = index + 1;
        int size;
        if (VaUtils.isPhoneVertical()) {
            // 竖屏下, 两个一行, 左右两个间隔取默认间距, 中间间隔也取默认间距
            size = (VaUtils.getScreenWidth() - defaultMargin * 3) / 2;
            if (i % 2 != 0) {
                params.rightMargin = defaultMargin;
            } else {
                params.rightMargin = 0;
            }
        } else {
            size = calcColumnSize(context, 1, 2);
            if (i % 3 != 0) {
                params.rightMargin = calcColumnSize(context, 1,
                        0);
            } else {
                params.rightMargin = 0;
            }
        }
        params.width = size;
        params.height = size;
        params.bottomMargin = defaultMargin;
    }

    /**
     * In portrait the square takes the full width less two margins; otherwise it spans four
     * columns and three gutters.
     */
    public static void applySquareParams(Context context, ViewGroup.MarginLayoutParams params) {
        int size;
        if (VaUtils.isPhoneVertical()) {
            // 竖屏下, 一个一行
            size = VaUtils.getScreenWidth() - defaultMargin * 2;
        } else {
            size = calcColumnSize(context, 3, 4);
        }
        params.width = size;
        params.height = size;
        params.bottomMargin = defaultMargin;
    }

    /**
     * Example: a portrait width of 1080 - 72 = 1008 px gives a 504 px height. Otherwise the width
     * spans six columns and five gutters.
     */
    public static void applyWideParams(Context context, ViewGroup.MarginLayoutParams params) {
        if (VaUtils.isPhoneVertical()) {
            // 竖屏下, 一个一行
            params.width = VaUtils.getScreenWidth() - defaultMargin * 2;
        } else {
            params.width = calcColumnSize(context, 5, 6);
        }
        // 高度为宽度的1/2
        params.height = params.width / 2;
        params.bottomMargin = defaultMargin;
    }

    /**
     * Returns multipleC column widths plus multipleG gutters, truncated to int; a new column
     * system is built on every call.
     */
    public static int calcColumnSize(Context context, int multipleG, int multipleC) {
        HwColumnSystem hwColumnSystem = new HwColumnSystem(context);
        hwColumnSystem.setColumnType(3);
        return (int) (hwColumnSystem.getSingleColumnWidth() * multipleC + hwColumnSystem.getGutter()
                * multipleG);
    }

}
