/*
 * Sets margins, padding and widths on the views of a tone page, using a column grid and the
 * VaUtils.isPhoneVertical() check. The constructor looks up the views once from the root view.
 * updateLayout then applies, in turn, the sliding layout's side margins, the pager padding, the
 * title margins, the button width and the custom list padding. Every width comes from
 * calcColumnWidth, which builds an HwColumnSystem and adds up whole gutters and columns.
 */
package com.huawei.vassistant.sondclone.ui.widget;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.huawei.uikit.hwcolumnsystem.widget.HwColumnSystem;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.platform.ui.common.util.VaUtils;
import com.huawei.vassistant.platform.ui.common.util.ViewUtil;
import com.huawei.vassistant.sondclone.R;

import java.util.Optional;

/**
 * 页面布局的更新管理类
 */
public class LayoutUpdater {

    private static final String TAG = "LayoutUpdater";

    /**
     * 平板垂直状态
     */
    private static final int COLUMN_COUNT_PAD_PORTRAITSCAPE = 8;

    /**
     * 平板横屏状态
     */
    private static final int COLUMN_COUNT_PAD_LANDSCAPE = 12;

    public Context context;
    /**
     * viewPager and slidingLayout wrap lookups that may find nothing, and their updates are then
     * skipped. button and customList are dereferenced directly, so the root view must contain
     * them.
     */
    public Optional<ViewPager2> viewPager;
    public View customList;
    public View officialTitleView;
    public View customTitleView;
    public View button;
    public Optional<View> slidingLayout;

    /**
     * 构造器
     *
     * @param context 上下文
     * @param view    根View
     */
    public LayoutUpdater(Context context, View view) {
        slidingLayout = Optional.ofNullable(view.findViewById(R.id.sliding_layout));
        viewPager = Optional.ofNullable(view.findViewById(R.id.vp_default_tone));
        officialTitleView = view.findViewById(R.id.tv_official_title);
        customTitleView = view.findViewById(R.id.tv_custom_title);
        button = view.findViewById(R.id.btn);
        customList = view.findViewById(R.id.rv_custom);
        this.context = context;
    }

    /**
     * 设置View的margin
     *
     * @param start      开始
     * @param end        结束
     * @param view       对象
     * @param marginLayoutParams 根View的params
     */
    public static void applyMargins(int start, int end, View view, ViewGroup.MarginLayoutParams marginLayoutParams) {
        // The params are changed in place and then set again so that the view takes the new
        // margins on its next layout.
        marginLayoutParams.setMarginStart(start);
        marginLayoutParams.setMarginEnd(end);
        view.setLayoutParams(marginLayoutParams);
    }

    /**
     * 更新界面布局
     */
    public void updateLayout() {
        // Each step writes a different view and reads only the grid, resources and orientation, so
        // no step depends on another's result.
        updateLayoutMargin();
        updatePagerPadding();
        updateTitleMargins();
        updateButtonWidth();
        updateCustomListPadding();
    }

    /**
     * 设置View的margin
     *
     * @param view   VIEW对象
     * @param start  开始
     * @param end    结束
     */
    public final void setViewMargins(View view, int start, int end) {
        // Does nothing when the view is null or its params are not margin params.
        getMarginLayoutParams(view)
            .ifPresent(margin -> applyMargins(start, end, view, margin));
    }

    /**
     * 创建栅格系统
     *
     * @return 栅格系统对象
     */
    public final HwColumnSystem createColumnSystem() {
        HwColumnSystem columnSystem = new HwColumnSystem(context);
        // calcColumnWidth builds its own column system with the same column type, so the two must
        // stay in step.
        columnSystem.setColumnType(19);
        return columnSystem;
    }

    /**
     * 获取View的MarginLayoutParams
     *
     * @param view view对象
     * @return MarginLayoutParams对象
     */
    public final Optional<ViewGroup.MarginLayoutParams> getMarginLayoutParams(View view) {
        if (view == null) {
            return Optional.empty();
        }

        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        // instanceof is false for null, so a view without layout params also yields empty.
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            return Optional.ofNullable((ViewGroup.MarginLayoutParams) layoutParams);
        }
        return Optional.empty();
    }

    /**
     * 获取栅格总列数
     */
    public final int getColumnCount() {
        HwColumnSystem columnSystem = createColumnSystem();
        // This total column count selects the branches in calcLandscapeControlWidth and
        // calcControlViewWidth.
        return columnSystem.getTotalColumnCount();
    }

    /**
     * Pads the pager from dimension resources, then pads the end of its first child when that
     * child is a RecyclerView. Clipping to padding is turned off so items still draw inside that
     * padding.
     */
    public final void applyPagerPadding(ViewPager2 pager) {
        Resources resources = AppConfig.getAppContext().getResources();
        int minPadding = resources.getDimensionPixelOffset(R.dimen.emui_dimens_default_start);
        int maxPadding = resources.getDimensionPixelOffset(R.dimen.emui_dimens_max_start);
        // Vertical phone: default padding at the start and max padding at the end. Otherwise there
        // is only default padding at the end.
        if (VaUtils.isPhoneVertical()) {
            pager.setPadding(minPadding, 0, maxPadding, 0);
        } else {
            pager.setPadding(0, 0, minPadding, 0);
        }

        View itemView = pager.getChildAt(0);
        if (itemView instanceof RecyclerView) {
            RecyclerView recyclerView = (RecyclerView) itemView;
            int paddingEnd = calcControlViewWidth();
            VaLog.info(TAG, "paddingEnd {}", paddingEnd);
            recyclerView.setPadding(0, 0, paddingEnd, 0);
            recyclerView.setClipToPadding(false);
        }
    }
    /**
     * The first argument counts gutters and the second counts columns. The float sum is truncated:
     * a gutter of 12.5 and a column of 40.3 with (3, 4) give 37.5 + 161.2 = 198.7, which becomes
     * 198.
     */
    public final int calcColumnWidth(int gutter, int gutters) {
        HwColumnSystem columnSystem = new HwColumnSystem(context);
        columnSystem.setColumnType(19);
        VaLog.info(TAG, "getGutter:{} getSingleColumnWidth:{}",
                columnSystem.getGutter(), columnSystem.getSingleColumnWidth());
        return (int) (columnSystem.getGutter() * gutter + columnSystem.getSingleColumnWidth() * gutters);
    }

    /**
     * An 8-column grid gives 1 gutter plus 1 column, and a 12-column grid gives 3 plus 3. Any
     * other count leaves both at 0, so the result is 0.
     */
    public final int calcLandscapeControlWidth() {
        int columnCount = getColumnCount();
        int gutter = 0;
        int column = 0;
        if (columnCount == COLUMN_COUNT_PAD_PORTRAITSCAPE) {
            gutter = 1;
            column = 1;
            VaLog.info(TAG, "COLUMN_COUNT_PAD_PORTRAITSCAPE");
        } else if (columnCount == COLUMN_COUNT_PAD_LANDSCAPE) {
            gutter = 3;
            column = 3;
            VaLog.info(TAG, "COLUMN_COUNT_PAD_LANDSCAPE");
        } else {
            VaLog.info(TAG, "calcControlViewWidth default");
        }
        return calcColumnWidth(gutter, column);
    }

    /**
     * Any grid of 8 or more columns gives 2 gutters plus 2 columns. Fewer columns give 0, so the
     * inner list gets no end padding.
     */
    public final int calcControlViewWidth() {

        int columnCount = getColumnCount();
        int gutter = 0;
        int column = 0;
        if (columnCount >= COLUMN_COUNT_PAD_PORTRAITSCAPE) {
            gutter = 2;
            column = 2;
            VaLog.info(TAG, "COLUMN_COUNT_PAD_PORTRAITSCAPE");
        } else {
            VaLog.info(TAG, "calcControlViewWidth default");
        }
        return calcColumnWidth(gutter, column);
    }

    public final void setUniformViewMargins(int margin, View view) {
        setViewMargins(view, margin, margin);
    }

    public final void updatePagerPadding() {
        viewPager.ifPresent(this::applyPagerPadding);
    }

    public final void updateButtonWidth() {
        // 设置按钮宽度
        ViewGroup.LayoutParams params = button.getLayoutParams();
        if (VaUtils.isPhoneVertical()) {
            // 水平铺满父容器
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        } else {
            // Three gutters plus four columns, recomputed from the current grid on each call.
            params.width = calcColumnWidth(3, 4);
        }
        button.setLayoutParams(params);
    }

    public final void updateCustomListPadding() {
        // 更新自定义列表padding
        if (VaUtils.isPhoneVertical()) {
            // Both branches reset start, top and bottom padding to 0. Only the end padding
            // differs.
            customList.setPadding(0, 0, 0, 0);
        } else {
            int parentPaddingEnd = AppConfig.getAppContext().getResources().getDimensionPixelOffset(
                R.dimen.emui_dimens_default_start);
            customList.setPadding(0, 0, parentPaddingEnd, 0);
        }
    }

    /**
     * 更新外层margin
     */
    public final void updateLayoutMargin() {
        // The same value is used for start and end. On grids other than 8 or 12 columns it is 0,
        // which removes the side margins.
        int layoutMarginStartAndEnd = calcLandscapeControlWidth();
        VaLog.info(TAG, "updateLayoutMargin:{}", layoutMarginStartAndEnd);
        slidingLayout.ifPresent(view -> setUniformViewMargins(layoutMarginStartAndEnd, view));
    }

    /**
     * 更新标题的margin设置
     */
    public final void updateTitleMargins() {
        int startAndEndMargin;
        // The same max/default dimension pair as the pager padding, here applied to both sides of
        // both titles.
        if (VaUtils.isPhoneVertical()) {
            startAndEndMargin = AppConfig.getAppContext().getResources().getDimensionPixelOffset(R.dimen.emui_dimens_max_start);
        } else {
            startAndEndMargin = AppConfig.getAppContext().getResources().getDimensionPixelOffset(
                R.dimen.emui_dimens_default_start);
        }

        ViewUtil.setMarginStart2(officialTitleView, startAndEndMargin);
        ViewUtil.setMarginEnd2(officialTitleView, startAndEndMargin);

        ViewUtil.setMarginStart2(customTitleView, startAndEndMargin);
        ViewUtil.setMarginEnd2(customTitleView, startAndEndMargin);
    }
}
