/*
 * Sizes the FA cards in a flow layout from a per-child list of dimension strings. setDimensionList
 * supplies the list. updateChildLayouts, which runs again on each configuration change, walks the
 * children in order, picks a sizing rule from the string at the same index, and writes width,
 * height and margins into each child's MarginLayoutParams. In vertical phone mode sizes come from
 * the screen width and a fixed margin; otherwise widths come from an HwColumnSystem grid. The
 * static defaultMargin is shared by all instances and reset by every constructor.
 */
package com.huawei.vassistant.voiceui.mainui.view.template.facard;

import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup.MarginLayoutParams;

import com.huawei.uikit.hwcolumnsystem.widget.HwColumnSystem;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.ClassUtil;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.platform.ui.common.util.VaUtils;
import com.huawei.vassistant.platform.ui.common.widget.FlowLayout;

import java.util.List;
import java.util.Optional;

/**
 * FA卡片流式布局
 *
 */
public class CommonFaFlowLayout extends FlowLayout {
    /**
     * Static, so the value in use is the one from the most recently constructed instance; the
     * static apply methods read it, so a constructor must have run before any layout pass.
     */
    public static int defaultMargin = 0;

    /**
     * Indexed in parallel with the children: entry i sizes child i.
     */
    public List<String> dimensionList;

    public CommonFaFlowLayout(Context context) {
        this(context, null);
    }

    public CommonFaFlowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommonFaFlowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // 12 dp converted to pixels through IaUtils for the current context.
        defaultMargin = IaUtils.dpToPx(context, 12.0F);
    }

    public int getDefaultMargin() {
        return defaultMargin;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Re-applied after a rotation or resize so the orientation-dependent sizes are recomputed.
        updateChildLayouts();
    }

    /**
     * 更新子物件的layout
     */
    public void updateChildLayouts() {
        // Without a list the children keep whatever params they already had.
        if (dimensionList == null || dimensionList.isEmpty()) {
            return;
        }
        // 32 dp in pixels from the app display density, e.g. 96 at density 3.0; only the 2*4 and
        // 4*4 rules use it, subtracting it in vertical mode.
        int margin = (int) (32 * AppConfig.getAppContext().getResources().getDisplayMetrics().density);
        int size = getChildCount();
        for (int index = 0; index < size; index++) {
            View child = getChildAt(index);
            // A missing child, or one without MarginLayoutParams, stops the whole pass and leaves
            // the later children unchanged.
            if (child == null) {
                return;
            }
            Optional<MarginLayoutParams> params = ClassUtil.castToOptional(child.getLayoutParams(),
                    MarginLayoutParams.class);
            MarginLayoutParams actualCardParams = params.orElse(null);
            if (actualCardParams == null) {
                return;
            }
            // The list needs at least as many entries as there are children; a shorter list makes
            // get throw IndexOutOfBoundsException.
            String dimension = dimensionList.get(index);
            // Null or empty falls back to the default square layout, the same as an unrecognised
            // dimension.
            if (TextUtils.isEmpty(dimension)) {
                applyDefaultLayout(getContext(), actualCardParams, index);
                child.setLayoutParams(actualCardParams);
                continue;
            }
            switch (dimension) {
                case "1*2":
                    applyHalfWidthLayout(getContext(), actualCardParams);
                    break;
                case "2*4":
                    applyWideLayout(getContext(), actualCardParams, margin);
                    break;
                case "4*4":
                    applySquareLayout(getContext(), actualCardParams, margin);
                    break;
                default:
                    applyDefaultLayout(getContext(), actualCardParams, index);
                    break;
            }
            // Params were changed in place; setting them back makes the child request a new
            // layout.
            child.setLayoutParams(actualCardParams);
        }
    }

    /**
     * 设置子条目的维度列表，用于配置不同的列表样式
     *
     * @param dimensionList 维度列表
     */
    public void setDimensionList(List<String> dimensionList) {
        this.dimensionList = dimensionList;
    }

    /**
     * Default square card. Vertical: two per row, width (screenWidth - 3 * defaultMargin) / 2,
     * e.g. (1080 - 108) / 2 = 486 with a margin of 36. Only indexes 0, 2, 4 get a right margin, so
     * each row's second card sits flush. Otherwise: three per row, width of two columns plus one
     * gutter, right margin of one gutter except on every third card.
     */
    public static void applyDefaultLayout(Context context, MarginLayoutParams actualCardParams, int index) {
        int columnCount;
        if (VaUtils.isPhoneVertical()) {
            columnCount = VaUtils.getScreenWidth();
            int cardWidth = (columnCount - (defaultMargin * 3)) / 2;
            if ((index + 1) % 2 != 0) {
                actualCardParams.rightMargin = defaultMargin;
            } else {
                actualCardParams.rightMargin = 0;
            }
            columnCount = cardWidth;
        } else {
            columnCount = computeColumnWidth(context, 1, 2);
            if ((index + 1) % 3 != 0) {
                actualCardParams.rightMargin = computeColumnWidth(context, 1, 0);
            } else {
                actualCardParams.rightMargin = 0;
            }
        }
        actualCardParams.width = columnCount;
        actualCardParams.height = columnCount;
        actualCardParams.bottomMargin = defaultMargin;
    }

    /**
     * Used for 1*2: full width minus two margins when vertical, otherwise three columns plus two
     * gutters; height is half the width, e.g. 1080 - 72 = 1008 wide and 504 high.
     */
    public final void applyHalfWidthLayout(Context context, MarginLayoutParams actualCardParams) {
        int cardWidth;
        if (VaUtils.isPhoneVertical()) {
            cardWidth = VaUtils.getScreenWidth() - defaultMargin * 2;
        } else {
            cardWidth = computeColumnWidth(context, 2, 3);
        }
        actualCardParams.width = cardWidth;
        actualCardParams.height = cardWidth / 2;
        actualCardParams.bottomMargin = defaultMargin;
    }

    /**
     * Used for 2*4: six columns plus five gutters, minus margin when vertical; height is half the
     * width.
     */
    public static void applyWideLayout(Context context, MarginLayoutParams actualCardParams, int margin) {
        int cardWidth;
        if (VaUtils.isPhoneVertical()) {
            cardWidth = computeColumnWidth(context, 5, 6) - margin;
        } else {
            cardWidth = computeColumnWidth(context, 5, 6);
        }
        actualCardParams.width = cardWidth;
        actualCardParams.height = cardWidth / 2;
        actualCardParams.bottomMargin = defaultMargin;
    }

    /**
     * Used for 4*4: four columns plus three gutters, minus margin when vertical; height equals
     * width.
     */
    public static void applySquareLayout(Context context, MarginLayoutParams actualCardParams, int margin) {
        int cardWidth;
        if (VaUtils.isPhoneVertical()) {
            cardWidth = computeColumnWidth(context, 3, 4) - margin;
        } else {
            cardWidth = computeColumnWidth(context, 3, 4);
        }
        actualCardParams.width = cardWidth;
        actualCardParams.height = cardWidth;
        actualCardParams.bottomMargin = defaultMargin;
    }

    /**
     * Pixel width of columnCount grid columns plus gutterCount gutters, from a new HwColumnSystem
     * on each call with column type 3. For example, gutterCount 1 with columnCount 0 yields one
     * gutter width, which applyDefaultLayout uses as spacing.
     */
    public static int computeColumnWidth(Context context, int gutterCount, int columnCount) {
        HwColumnSystem hwColumnSystem = new HwColumnSystem(context);
        hwColumnSystem.setColumnType(3);
        return (int) (hwColumnSystem.getGutter() * gutterCount + hwColumnSystem.getSingleColumnWidth() * columnCount);
    }
}
