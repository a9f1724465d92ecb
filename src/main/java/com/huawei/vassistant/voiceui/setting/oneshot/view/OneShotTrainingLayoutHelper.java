/*
 * Sizes and positions the views of a one-shot training screen. Horizontal margins come from an
 * HwColumnSystem grid, and split mode can force the column count. Vertical margins and header
 * height depend on whether the device is a tablet, a non-phone screen layout or a phone, and on
 * orientation. updateMargins is the entry point: it runs the horizontal step and then the vertical
 * step on the same RelativeLayout.LayoutParams, and each step reapplies the params to the view.
 * The helper keeps no state between calls, so the methods can run in any order.
 */
package com.huawei.vassistant.voiceui.setting.oneshot.view;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.huawei.uikit.hwcolumnsystem.widget.HwColumnSystem;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.phonebase.util.ScreenSizeUtil;
import com.huawei.vassistant.platform.ui.common.util.VaUtils;
import com.huawei.vassistant.voiceui.R;

/**
 * 一键唤醒录制界面布局帮助类
 *
 */
public class OneShotTrainingLayoutHelper {

    private static final String TAG = "OneShotTrainingLayoutHelper";

    /**
     * Any Context that is not an Activity, such as an application context, always counts as not
     * split, because VaUtils needs an Activity.
     */
    public final boolean isSplitMode(Context context) {
        return (context instanceof Activity) && VaUtils.isSplitMode((Activity) context);
    }

    /**
     * 重置顶部间距
     *
     * @param view 重置的view
     */
    public void resetTopMargin(View view) {
        // Only RelativeLayout params are touched, and only their top margin is changed, to the
        // oneshot_margin_8 dimension. Views with other param types, or with no context, are left
        // as they are.
        if (view != null && view.getContext() != null) {
            Context context = view.getContext();
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            if (layoutParams instanceof RelativeLayout.LayoutParams) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) layoutParams;
                params.topMargin = context.getResources()
                    .getDimensionPixelSize(R.dimen.oneshot_margin_8);
                view.setLayoutParams(params);
            }
        }
    }

    /**
     * 更新margin
     *
     * @param view 更新的view
     * @param hasHeader 顶部是否有header
     */
    public void updateMargins(View view, boolean hasHeader) {
        // Returns early so that a detached or missing view gets no margin changes at all.
        if (view == null || view.getContext() == null) {
            return;
        }

        Context context = view.getContext();
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        // Both steps write into this one params object; the vertical step runs second, so its
        // setLayoutParams call applies the final combined result.
        if (layoutParams instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) layoutParams;
            updateHorizontalMargins(view, context, params);
            updateVerticalMargins(view, context, params, hasHeader);
        }
    }

    /**
     * 更新header高度
     *
     * @param view Header父view
     */
    public void updateHeaderHeight(View view) {
        if (view == null || view.getContext() == null) {
            return;
        }
        Context context = view.getContext();
        int layoutHeight;
        // A tablet picks a landscape or portrait header dimension. A non-tablet that does not use
        // the phone screen layout always gets the portrait header height. A phone lets the header
        // wrap its content.
        if (IaUtils.isTabletDevice()) {
            if (IaUtils.isLandscape()) {
                layoutHeight = context.getResources()
                    .getDimensionPixelSize(R.dimen.oneshot_header_land_height);
            } else {
                layoutHeight = context.getResources()
                    .getDimensionPixelSize(R.dimen.oneshot_header_height);
            }
        } else if (!IaUtils.isPhoneScreenLayout()) {
            layoutHeight = context.getResources()
                .getDimensionPixelSize(R.dimen.oneshot_header_height);
        } else {
            layoutHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        // The view must already have layout params here: this method only replaces their height
        // and does not create new ones.
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.height = layoutHeight;
        view.setLayoutParams(layoutParams);
    }

    public final void updateHorizontalMargins(View view, Context context,
        RelativeLayout.LayoutParams params) {
        int columnCount;
        columnCount = ScreenSizeUtil.getGridColumnCount(context);
        // Split mode ignores the grid count from ScreenSizeUtil. A landscape tablet uses 8 columns
        // and every other split layout uses 4, so the 8-column branch below can still apply.
        if (isSplitMode(context)) {
            if (IaUtils.isTabletDevice() && IaUtils.isLandscape()) {
                columnCount = 8;
            } else {
                columnCount = 4;
            }
        }
        int marginResult;
        HwColumnSystem columnSystem = new HwColumnSystem(context, columnCount);
        int margin = columnSystem.getMargin();
        int singleColumnWidth = (int) columnSystem.getSingleColumnWidth();
        int gutter = columnSystem.getGutter();
        VaLog.debug(TAG, "{}:{}:{} count:{}", margin, gutter, singleColumnWidth, columnCount);
        // For example, with margin 24, gutter 12 and column width 40, 8 columns give 24+12+40=76
        // and 12 columns give 24+2*12+2*40=128. The content is inset by one or two whole columns,
        // while 4 columns keep the plain margin of 24.
        if (columnCount == 8) {
            // 如果是8栏布局，则在margin和gutter基础上多加出1个单栏宽度
            marginResult = (margin + gutter) + singleColumnWidth;
        } else if (columnCount == 12) {
            // 如果是12栏布局，则在margin和2个gutter基础上多加出2个单栏宽度
            marginResult = (margin + 2 * gutter) + 2 * singleColumnWidth;
        } else {
            // 其他栏数使用默认的margin
            marginResult = margin;
        }
        // The same value goes on both sides so the content stays centred, and start/end keep the
        // layout correct in right-to-left text.
        params.setMarginStart(marginResult);
        params.setMarginEnd(marginResult);
        view.setLayoutParams(params);
    }

    public final void updateVerticalMargins(View view, Context context,
        RelativeLayout.LayoutParams params, boolean hasHeader) {
        int topMargin;
        int bottomMargin;
        // Landscape is checked before the header flag, so a landscape tablet always has a bottom
        // margin of 36. Portrait tablets without a header get the largest bottom margin (80).
        if (IaUtils.isTabletDevice()) {
            VaLog.debug(TAG, "setTrainingMarginTopAndBottom: isTablet");
            if (IaUtils.isLandscape() && hasHeader) {
                topMargin = context.getResources()
                    .getDimensionPixelSize(R.dimen.oneshot_margin_30);
                bottomMargin = context.getResources()
                    .getDimensionPixelSize(R.dimen.oneshot_margin_36);
            } else if (IaUtils.isLandscape() && !hasHeader) {
                topMargin = context.getResources()
                    .getDimensionPixelSize(R.dimen.oneshot_margin_8);
                bottomMargin = context.getResources()
                    .getDimensionPixelSize(R.dimen.oneshot_margin_36);
            } else if (hasHeader) {
                topMargin = context.getResources()
                    .getDimensionPixelSize(R.dimen.oneshot_margin_60);
                bottomMargin = context.getResources()
                    .getDimensionPixelSize(R.dimen.oneshot_margin_36);
            } else {
                topMargin = context.getResources()
                    .getDimensionPixelSize(R.dimen.oneshot_margin_36);
                bottomMargin = context.getResources()
                    .getDimensionPixelSize(R.dimen.oneshot_margin_80);
            }
        } else if (!IaUtils.isPhoneScreenLayout()) {
            VaLog.debug(TAG, "setTrainingMarginTopAndBottom: isWideScreen");
            if (hasHeader) {
                topMargin = context.getResources()
                    .getDimensionPixelSize(R.dimen.oneshot_margin_40);
                bottomMargin = context.getResources()
                    .getDimensionPixelSize(R.dimen.oneshot_margin_36);
            } else {
                topMargin = context.getResources()
                    .getDimensionPixelSize(R.dimen.oneshot_margin_24);
                bottomMargin = context.getResources()
                    .getDimensionPixelSize(R.dimen.oneshot_margin_80);
            }
        } else {
            // Phone layouts clear both margins. Any value set earlier, including one from
            // resetTopMargin, is overwritten with 0.
            topMargin = 0;
            bottomMargin = 0;
        }
        // Left and right margins already set on params by updateHorizontalMargins are kept,
        // because only the vertical fields are written.
        params.topMargin = topMargin;
        params.bottomMargin = bottomMargin;
        view.setLayoutParams(params);
    }
}
