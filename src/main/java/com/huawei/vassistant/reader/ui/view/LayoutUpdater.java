/*
 * Fits the reader page to the screen's column grid. The constructor looks up the sliding sheet,
 * control bar, bottom bar, list and content frame in an inflated view. updateLayouts then derives
 * side margins, the control bar width, the list item indent and the content top margin from the
 * current column count. The branches handle 4, 8 and 12 columns. Widths are sums of gutter and
 * column sizes from the column system, so screens with 8 or 12 columns get a narrower control bar,
 * while a 4-column screen keeps it at full width.
 */
package com.huawei.vassistant.reader.ui.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.uikit.hwcolumnsystem.widget.HwColumnSystem;
import com.huawei.uikit.phone.hwbottomsheet.widget.HwBottomSheet;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.util.ScreenSizeUtil;
import com.huawei.vassistant.reader.R;
import com.huawei.vassistant.reader.ui.adapter.ReaderAdapter;

import java.util.Optional;

/**
 * 文章页面个性化适应
 */
public class LayoutUpdater {
    public Context context;
    public HwBottomSheet slidingLayout;
    public View controlLayout;
    public View bottomLayout;
    public RecyclerView recyclerContent;
    public View frameContent;

    /**
     * 文章页面个性化适应构造方法
     *
     * @param context 上下文
     * @param view 视图
     */
    public LayoutUpdater(Context context, View view) {
        // Every field, context included, is set only when the view is non-null, and all update
        // methods rely on them, so updateLayouts needs a non-null view here.
        if (view != null) {
            slidingLayout = view.findViewById(R.id.sliding_layout);
            controlLayout = view.findViewById(R.id.control_layout);
            bottomLayout = view.findViewById(R.id.bottom_layout);
            recyclerContent = view.findViewById(R.id.rv_content);
            frameContent = view.findViewById(R.id.fl_content);
            this.context = context;
        }
    }

    /**
     * The params are set on the view again after the change so that it lays itself out again with
     * the new margin.
     */
    public static void setTopMargin(int topMargin, View view, ViewGroup.MarginLayoutParams params) {
        params.topMargin = topMargin;
        view.setLayoutParams(params);
    }

    public static void setHorizontalMargins(int leftMargin, int rightMargin, View view,
            ViewGroup.MarginLayoutParams layoutParams) {
        layoutParams.setMarginStart(leftMargin);
        layoutParams.setMarginEnd(rightMargin);
        view.setLayoutParams(layoutParams);
    }

    /**
     * Sums gutterCount gutters and singleColumnCount columns and truncates to int: a gutter of 24
     * and a column of 60 with counts 3 and 3 give 72 + 180 = 252 px. The column type matches the
     * one createColumnSystem sets.
     */
    public final int calcColumnWidth(int gutterCount, int singleColumnCount) {
        HwColumnSystem columnSystem = new HwColumnSystem(context);
        columnSystem.setColumnType(3);
        return (int) (columnSystem.getGutter() * gutterCount + columnSystem.getSingleColumnWidth() * singleColumnCount);
    }

    public final int calcControlViewWidth() {
        int columnCount = getColumnCount();
        int gutterCount;
        int singleColumnCount;
        // 8 columns give 3 gutters plus 3 columns, and 12 columns give 4 of each. Any other count
        // gives width 0, which updateControlWidth raises to its 264 dp floor when the screen
        // counts as multi-column.
        if (columnCount == 8) {
            gutterCount = 3;
            singleColumnCount = 3;
        } else if (columnCount == 12) {
            gutterCount = 4;
            singleColumnCount = 4;
        } else {
            gutterCount = 0;
            singleColumnCount = 0;
            VaLog.info("LayoutUpdater", "calcControlViewWidth default");
        }
        return calcColumnWidth(gutterCount, singleColumnCount);
    }

    public final int calcSideMargin() {
        int gutterCount = 0;
        int columnCount = getColumnCount();
        int singleColumnCount = 0;
        // Each side gets 1 gutter plus 1 column on 8 columns and 2 of each on 12; any other count,
        // 4 included, gives a margin of 0.
        if (columnCount == 8) {
            gutterCount = 1;
            singleColumnCount = 1;
        } else if (columnCount == 12) {
            gutterCount = 2;
            singleColumnCount = 2;
        } else {
            VaLog.info("LayoutUpdater", "calcControlViewWidth default");
        }
        return calcColumnWidth(gutterCount, singleColumnCount);
    }

    /**
     * 更新布局
     */
    public void updateLayouts() {
        // Each step queries the column system again, so every step reflects the configuration at
        // the moment of the call.
        updateSlidingLayout();
        updateBottomLayout();
        updateControlWidth();
        updateAdapterMargin();
        updateContentMargin();
    }

    public final void setViewTopMargin(View view, int topMargin) {
        getMarginParams(view).ifPresent(
                layoutParams -> setTopMargin(topMargin, view, layoutParams));
    }

    public final void setViewHorizontalMargins(View view, int leftMargin, int rightMargin) {
        getMarginParams(view).ifPresent(
                layoutParams -> setHorizontalMargins(leftMargin, rightMargin, view, layoutParams));
    }

    public final HwColumnSystem createColumnSystem() {
        HwColumnSystem columnSystem = new HwColumnSystem(context);
        columnSystem.setColumnType(3);
        return columnSystem;
    }

    /**
     * Returns empty when the params carry no margins or are null, so the margin setters quietly
     * leave such views unchanged.
     */
    public final Optional<ViewGroup.MarginLayoutParams> getMarginParams(View view) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            return Optional.ofNullable((ViewGroup.MarginLayoutParams) layoutParams);
        }
        return Optional.empty();
    }

    public final int getColumnCount() {
        return createColumnSystem().getTotalColumnCount();
    }

    public final boolean isMultiColumn() {
        // Any count other than 4 counts as multi-column, so 8, 12 and unexpected counts are all
        // treated alike here.
        return getColumnCount() != 4;
    }

    public final void updateBottomLayout() {
        int margin = calcSideMargin();
        setViewHorizontalMargins(bottomLayout, margin, margin);
    }

    public final void updateAdapterMargin() {
        RecyclerView.Adapter adapter = recyclerContent.getAdapter();
        // Only the reader adapter takes an item start margin: 24 dp on multi-column screens, 36 dp
        // otherwise. The full rebind makes items already on screen pick up the new indent.
        if (adapter instanceof ReaderAdapter) {
            int defaultMargin = context.getResources().getDimensionPixelSize(R.dimen.reader_margin_36dp);
            int adaptiveMargin = isMultiColumn()
                    ? context.getResources().getDimensionPixelSize(R.dimen.reader_margin_24dp)
                    : defaultMargin;
            ReaderAdapter readerAdapter = (ReaderAdapter) adapter;
            readerAdapter.setItemMarginStart(adaptiveMargin);
            readerAdapter.notifyDataSetChanged();
        }
    }

    public final void updateContentMargin() {
        int defaultMargin = context.getResources().getDimensionPixelSize(R.dimen.reader_margin_8dp);
        // The content frame loses its 8 dp top margin on multi-column screens.
        int adaptiveMargin = isMultiColumn() ? 0 : defaultMargin;
        setViewTopMargin(frameContent, adaptiveMargin);
    }

    public final void updateControlWidth() {
        int width;
        if (isMultiColumn()) {
            width = calcControlViewWidth();
            // A 264 dp floor keeps the control bar usable when the column-based width is small or
            // 0.
            if (width < ScreenSizeUtil.dpToPx(264.0F, context)) {
                width = ScreenSizeUtil.dpToPx(264.0F, context);
            }
        } else {
            // Single-column screens stretch the control bar to its parent's width; the bar's
            // layout params must already exist.
            width = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        ViewGroup.LayoutParams layoutParam = controlLayout.getLayoutParams();
        layoutParam.width = width;
        controlLayout.setLayoutParams(layoutParam);
    }

    public final void updateSlidingLayout() {
        int margin = calcSideMargin();
        setViewHorizontalMargins(slidingLayout, margin, margin);
    }
}
