/*
 * Sizes and spaces the custom-sound screens on a column grid. Each width comes from an
 * HwColumnSystem built for the stored context with column type 19, combining its gutter and
 * single-column width according to the screen type IaUtils reports. The adjust methods look up
 * views by id in an inflated layout and rewrite their LayoutParams widths and horizontal margins.
 * They then reassign the params so the change takes effect. applyColumnLayout runs the root,
 * bubble and know-button steps in that order; adjustSubmitButton is called on its own with a
 * button column view.
 */
package com.huawei.vassistant.sondclone.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.huawei.uikit.hwcolumnsystem.widget.HwColumnSystem;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.phonebase.util.ScreenSizeUtil;
import com.huawei.vassistant.sondclone.R;

import java.util.Optional;

/**
 * CustomSoundColumnSystem
 *
 */
public class CustomSoundColumnSystem {
    private static final String TAG = "CustomSoundColumnSystem";
    public Context context;

    public CustomSoundColumnSystem(Context context) {
        this.context = context;
    }

    public final int getDialogWidth() {
        HwColumnSystem columnSystem = createColumnSystem();
        VaLog.i(TAG, "getGutter:{} getSingleColumnWidth:{}", columnSystem.getGutter(),
            columnSystem.getSingleColumnWidth());
        // Example with a 24px gutter and a 60px column: a landscape large screen gives 3*24 + 4*60
        // = 312px, otherwise 2*24 + 3*60 = 228px; the int cast truncates any fractional result.
        if (IaUtils.isLandscapeLargeScreen()) {
            // 横屏：3个间距，4个栏宽。
            return (int) (3 * columnSystem.getGutter() + 4 * columnSystem.getSingleColumnWidth());
        }
        // 其他：2个间距，3个栏宽。
        return (int) (2 * columnSystem.getGutter() + 3 * columnSystem.getSingleColumnWidth());
    }

    public final int getRootColumnWidth() {
        HwColumnSystem columnSystem = createColumnSystem();
        VaLog.i(TAG, "getGutter:{} getSingleColumnWidth:{}", columnSystem.getGutter(),
                columnSystem.getSingleColumnWidth());
        // A landscape large screen keeps the screen width minus part of the grid, e.g. 2000 - 6*24
        // - 4*60 = 1616px. Otherwise the width is built up from the grid, e.g. 5*24 + 6*60 = 480px
        // with the same gutter and column.
        if (IaUtils.isLandscapeLargeScreen()) {
                // 横屏：屏宽减去6个间距和4个栏宽。
            return (int) (IaUtils.getScreenWidth() - 6 * columnSystem.getGutter()
                    - 4 * columnSystem.getSingleColumnWidth());
        }
                // 其他：5个间距，6个栏宽。
        return (int) (5 * columnSystem.getGutter() + 6 * columnSystem.getSingleColumnWidth());
    }

    public final void adjustBubbleLayouts(View contentView) {
        // A null root view skips all adjustment; missing bubble views are skipped through
        // getMarginParams, but drag_content is dereferenced directly and must exist in the layout.
        if (contentView == null) {
            return;
        }
        View bottomLayout = contentView.findViewById(R.id.bottom_layout);
        View soundBubbleLayout = contentView.findViewById(R.id.sound_bubble_layout);
        View submitBubbleLayout = contentView.findViewById(R.id.submit_bubble_layout);
        // 按设备类型重置左右margin。
        if (IaUtils.isLargeScreenDevice()) {
            // Large screens clear both side margins of all three views. Other devices give the
            // bottom bar 24dp on both sides, the sound bubble 24dp only at its start and the
            // submit bubble 24dp only at its end, so the two bubbles sit against opposite edges.
            getMarginParams(bottomLayout).ifPresent(params -> zeroMarginsBottom(bottomLayout, params));
            getMarginParams(soundBubbleLayout).ifPresent(params -> zeroMarginsSoundBubble(soundBubbleLayout, params));
            getMarginParams(submitBubbleLayout).ifPresent(params -> zeroMarginsSubmitBubble(submitBubbleLayout, params));
        } else {
            getMarginParams(bottomLayout).ifPresent(params -> setBothMargins(bottomLayout, params));
            getMarginParams(soundBubbleLayout).ifPresent(params -> setStartMargin(soundBubbleLayout, params));
            getMarginParams(submitBubbleLayout).ifPresent(params -> setEndMargin(submitBubbleLayout, params));
        }
        View dragContent = contentView.findViewById(R.id.drag_content);
        HwColumnSystem columnSystem = createColumnSystem();
        columnSystem.setColumnType(19);
        // The drag area takes the grid's suggested width, replacing whatever width the layout
        // declared.
        ViewGroup.LayoutParams params = dragContent.getLayoutParams();
        params.width = columnSystem.getSuggestWidth();
        dragContent.setLayoutParams(params);
    }

    public final void adjustKnowButton(View contentView) {
        if (contentView == null) {
            return;
        }
        View knowBtnColumn = contentView.findViewById(R.id.know_btn_column);
        // The know button column is sized to the dialog width and wraps its content height;
        // know_btn_column must exist, while know_btn may be absent.
        ViewGroup.LayoutParams columnParams = knowBtnColumn.getLayoutParams();
        columnParams.width = getDialogWidth();
        columnParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        knowBtnColumn.setLayoutParams(columnParams);
        // 清除knowBtn的左右margin
        View knowBtn = contentView.findViewById(R.id.know_btn);
        getMarginParams(knowBtn).ifPresent(params -> zeroMarginsKnowBtn(knowBtn, params));
    }

    /**
     * adjustSubmitButton
     *
     * @param submitBtnColumn submitBtnColumn
     */
    public void adjustSubmitButton(View submitBtnColumn) {
        if (submitBtnColumn == null) {
            return;
        }
        ViewGroup.LayoutParams params = submitBtnColumn.getLayoutParams();
        // Same sizing as the know button, dialog width and content height; the inner submit_btn is
        // looked up inside the given column view, not the activity root.
        params.width = getDialogWidth();
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        submitBtnColumn.setLayoutParams(params);
        // 清除submitButton的左右margin
        View submitBtn = submitBtnColumn.findViewById(R.id.submit_btn);
        getMarginParams(submitBtn).ifPresent(params1 -> zeroMarginsSubmitBtn(submitBtn, params1));
    }

    /**
     * Sets start and end margins to 0 and reassigns the params so the view requests a new layout;
     * each of the other zeroMargins helpers does the same for its own view.
     */
    public static void zeroMarginsSubmitBtn(View submitBtn,
        ViewGroup.MarginLayoutParams marginParams) {
        marginParams.setMarginStart(0);
        marginParams.setMarginEnd(0);
        submitBtn.setLayoutParams(marginParams);
    }

    public final void adjustRootColumn(View contentView) {
        if (contentView == null) {
            return;
        }
        // root_column takes its width from getRootColumnWidth and fills the parent height; its
        // pager and record children then lose their side margins so their content spans the whole
        // column.
        View rootColumn = contentView.findViewById(R.id.root_column);
        ViewGroup.LayoutParams params = rootColumn.getLayoutParams();
        params.width = getRootColumnWidth();
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        rootColumn.setLayoutParams(params);

        View pagerLayout = contentView.findViewById(R.id.pager_layout);
        getMarginParams(pagerLayout).ifPresent(params1 -> zeroMarginsPager(pagerLayout, params1));

        View recordLayout = contentView.findViewById(R.id.record_layout);
        getMarginParams(recordLayout).ifPresent(params1 -> zeroMarginsRecord(recordLayout, params1));
    }

    public static void zeroMarginsPager(View pagerLayout, ViewGroup.MarginLayoutParams params) {
        params.setMarginStart(0);
        params.setMarginEnd(0);
        pagerLayout.setLayoutParams(params);
    }

    public static void zeroMarginsRecord(View recordLayout, ViewGroup.MarginLayoutParams params) {
        params.setMarginStart(0);
        params.setMarginEnd(0);
        recordLayout.setLayoutParams(params);
    }

    public static void zeroMarginsKnowBtn(View knowBtn, ViewGroup.MarginLayoutParams params) {
        params.setMarginStart(0);
        params.setMarginEnd(0);
        knowBtn.setLayoutParams(params);
    }

    public static void zeroMarginsBottom(View bottomLayout, ViewGroup.MarginLayoutParams params) {
        params.setMarginStart(0);
        params.setMarginEnd(0);
        bottomLayout.setLayoutParams(params);
    }

    public static void zeroMarginsSoundBubble(View soundBubbleLayout,
        ViewGroup.MarginLayoutParams params) {
        params.setMarginStart(0);
        params.setMarginEnd(0);
        soundBubbleLayout.setLayoutParams(params);
    }

    public static void zeroMarginsSubmitBubble(View submitBubbleLayout,
        ViewGroup.MarginLayoutParams params) {
        params.setMarginStart(0);
        params.setMarginEnd(0);
        submitBubbleLayout.setLayoutParams(params);
    }

    /**
     * applyColumnLayout
     *
     * @param contentView contentView
     */
    public void applyColumnLayout(View contentView) {
        adjustRootColumn(contentView);
        adjustBubbleLayouts(contentView);
        adjustKnowButton(contentView);
    }

    public final HwColumnSystem createColumnSystem() {
        HwColumnSystem hwColumnSystem = new HwColumnSystem(context);
        // Every width in this class is computed on a grid configured with column type 19.
        hwColumnSystem.setColumnType(19);
        return hwColumnSystem;
    }

    /**
     * Returns empty for a null view or for params that are not MarginLayoutParams, so the margin
     * helpers run only on views that support margins; the instanceof check also rules out null
     * params.
     */
    public final Optional<ViewGroup.MarginLayoutParams> getMarginParams(View view) {
        if (view == null) {
            return Optional.empty();
        }
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params instanceof ViewGroup.MarginLayoutParams) {
            return Optional.ofNullable((ViewGroup.MarginLayoutParams) params);
        }
        return Optional.empty();
    }

    public final void setBothMargins(View view, ViewGroup.MarginLayoutParams params) {
        // 24dp is converted to pixels with the stored context, e.g. 72px at a density of 3.
        params.setMarginStart(ScreenSizeUtil.dpToPx(24.0F, context));
        params.setMarginEnd(ScreenSizeUtil.dpToPx(24.0F, context));
        view.setLayoutParams(params);
    }

    public final void setStartMargin(View view, ViewGroup.MarginLayoutParams params) {
        params.setMarginStart(ScreenSizeUtil.dpToPx(24.0F, context));
        params.setMarginEnd(0);
        view.setLayoutParams(params);
    }

    public final void setEndMargin(View view, ViewGroup.MarginLayoutParams params) {
        params.setMarginStart(0);
        params.setMarginEnd(ScreenSizeUtil.dpToPx(24.0F, context));
        view.setLayoutParams(params);
    }
}
