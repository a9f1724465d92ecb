/*
 * Sets a view's layout width in pixels from the HwColumnSystem grid, from the screen width, or to
 * MATCH_PARENT. Each setter quietly returns if the view or its LayoutParams is null. Otherwise it
 * computes the width, writes it into the existing LayoutParams and calls setLayoutParams so the
 * view is laid out again. setColumnWidth reads the grid through the view's own context. The other
 * grid setters use the application context, so they do not depend on the view's window.
 */
package com.huawei.vassistant.platform.ui.common.util;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;

import com.huawei.uikit.hwcolumnsystem.widget.HwColumnSystem;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.platform.ui.R;

/**
 * 栅格辅助类
 */
public class HwColumnSystemHelper {
    private static final String TAG = "HwColumnSystemHelper";
    /**
     * Dialog width in dp; it is turned into pixels with IaUtils.dpToPx before use.
     */
    private static final int PHONE_DIALOG_WIDTH = 336;

    public static void setColumnWidth(View targetView, int type, int gutterNum) {
        if (targetView == null) {
            VaLog.error(TAG, "targetView null");
            return;
        }

        ViewGroup.LayoutParams layoutParams = targetView.getLayoutParams();
        if (layoutParams == null) {
            return;
        }

        // Unlike the other grid setters, this one uses the view's context, which can differ from
        // the application context.
        HwColumnSystem hwColumnSystem = new HwColumnSystem(targetView.getContext());
        hwColumnSystem.setColumnType(type);
        // Suggested grid width minus whole gutters, for example 600 minus 24 times 1 gives 576 px.
        int width = hwColumnSystem.getSuggestWidth() - hwColumnSystem.getGutter() * gutterNum;
        layoutParams.width = width;
        targetView.setLayoutParams(layoutParams);
    }

    /**
     * 设置栅格3列
     *
     * @param targetView 目标视图
     */
    public static void setColumnWidth3(View targetView) {
        setColumnWidth(targetView, 3, 0);
    }

    /**
     * 设置栅格19列
     *
     * @param targetView 目标视图
     */
    public static void setColumnWidth19(View targetView) {
        setColumnWidth(targetView, 19, 0);
    }

    /**
     * 设置栅格手机dialog列宽
     *
     * @param targetView 目标视图
     */
    public static void setPhoneDialogWidth(View targetView) {
        if (targetView == null) {
            VaLog.error(TAG, "targetView null");
            return;
        }

        ViewGroup.LayoutParams layoutParams = targetView.getLayoutParams();
        Context context = AppConfig.getAppContext();
        if (layoutParams == null || context == null) {
            return;
        }
        Resources resources = context.getResources();
        if (resources == null) {
            return;
        }

        // Pixel offset of the standard start margin; it is taken off both sides of the screen
        // below.
        int defaultStartMargins = resources.getDimensionPixelOffset(R.dimen.emui_dimens_default_start);

        int calMinWidth = IaUtils.dpToPx(context, PHONE_DIALOG_WIDTH);
        // Screen width minus a margin on each side, for example 1080 minus 2 times 48 gives 984.
        int screenWidth = IaUtils.getScreenWidth() - defaultStartMargins * 2;

        // The width is clamped to the screen only in phone portrait. Example: 336 dp at density 3
        // is 1008 px, which is more than 984, so the width becomes 984. In other orientations 1008
        // is kept even if it overflows.
        if (calMinWidth > screenWidth && VaUtils.isPhoneVertical()) {
            layoutParams.width = screenWidth;
        } else {
            layoutParams.width = calMinWidth;
        }
        targetView.setLayoutParams(layoutParams);
    }

    /**
     * 设置View宽度为若干间隙宽度加若干单列宽度
     *
     * @param targetView 目标视图
     * @param columnCount 栅格类型
     * @param gutterNum 间隙个数
     * @param gutterMultiple 单列个数
     */
    public static void setGutterPlusColumnsWidth(View targetView, int columnCount, int gutterNum, int gutterMultiple) {
        if (targetView == null) {
            VaLog.error(TAG, "targetView null");
            return;
        }

        ViewGroup.LayoutParams layoutParams = targetView.getLayoutParams();
        if (layoutParams == null) {
            return;
        }

        HwColumnSystem hwColumnSystem = new HwColumnSystem(AppConfig.getAppContext());
        hwColumnSystem.setColumnType(columnCount);
        // Gutters times gutterNum plus single columns times gutterMultiple, cut down to an int.
        // Example: 24 times 3 plus 60.5 times 4 gives 314.
        int width = (int) (hwColumnSystem.getGutter() * gutterNum
                + hwColumnSystem.getSingleColumnWidth() * gutterMultiple);
        layoutParams.width = width;
        targetView.setLayoutParams(layoutParams);
    }

    /**
     * 设置View宽度为屏幕宽度减去若干间隙和若干单列宽度
     *
     * @param targetView 目标视图
     * @param gutterNum 单列个数
     * @param gutterMultiple 间隙个数
     */
    public static void setScreenWidthMinusColumns(View targetView, int gutterNum, int gutterMultiple) {
        if (targetView == null) {
            VaLog.error(TAG, "targetView null");
            return;
        }

        ViewGroup.LayoutParams layoutParams = targetView.getLayoutParams();
        if (layoutParams == null) {
            return;
        }

        HwColumnSystem hwColumnSystem = new HwColumnSystem(AppConfig.getAppContext());
        // Here gutterMultiple scales the gutter and gutterNum scales the single column width, the
        // opposite pairing from setGutterPlusColumnsWidth. No column type is set, so the grid's
        // default type is used.
        int width = (int) (IaUtils.getScreenWidth() - hwColumnSystem.getGutter()
                * gutterMultiple - hwColumnSystem.getSingleColumnWidth() * gutterNum);
        layoutParams.width = width;
        targetView.setLayoutParams(layoutParams);
    }


    /**
     * 设置栅格3列：总列数12时占8/12屏，总列数8时占6/8屏，其余全屏
     *
     * @param targetView 目标视图
     */
    public static void setColumnWidthByCount3(View targetView) {
        setColumnWidthByCount(targetView, 3);
    }

    public static void setColumnWidthByCount(View targetView, int type) {
        if (targetView == null) {
            VaLog.error(TAG, "targetView null");
            return;
        }

        ViewGroup.LayoutParams layoutParams = targetView.getLayoutParams();
        if (layoutParams == null) {
            return;
        }

        // Screen width comes from VaUtils here, while the other methods use IaUtils.
        int screenWidth = VaUtils.getScreenWidth();
        HwColumnSystem hwColumnSystem = new HwColumnSystem(AppConfig.getAppContext());
        hwColumnSystem.setColumnType(type);
        int totalColumnCount = hwColumnSystem.getTotalColumnCount();
        // The multiplication runs before the integer division. Example on a 1200 px screen: 12
        // total columns give 800, 8 give 900, and any other count gives 1200.
        switch (totalColumnCount) {
            case 12:
                layoutParams.width = screenWidth * 8 / 12;
                break;
            case 8:
                layoutParams.width = screenWidth * 6 / 8;
                break;
            default:
                layoutParams.width = screenWidth;
        }
        targetView.setLayoutParams(layoutParams);
    }

    /**
     * setAdaptiveWidth
     *
     * @param targetView targetView
     */
    public static void setAdaptiveWidth(View targetView) {
        // Phone portrait fills the parent. Otherwise the width is 3 gutters plus 4 single columns
        // of column type 3.
        if (VaUtils.isPhoneVertical()) {
            setMatchParentWidth(targetView);
        } else {
            setGutterPlusColumnsWidth(targetView, 3, 3, 4);
        }
    }

    /**
     * getDefaultStartMargin
     *
     * @return 值
     */
    public static int getDefaultStartMargin() {
        Context context = AppConfig.getAppContext();
        if (context == null) {
            // Falls back to 0 px when there is no application context or no resources.
            return 0;
        }
        Resources resources = context.getResources();
        if (resources == null) {
            return 0;
        }
        return resources.getDimensionPixelOffset(R.dimen.emui_dimens_default_start);
    }

    /**
     * 设置宽度 MATCH_PARENT
     *
     * @param targetView view
     */
    public static void setMatchParentWidth(View targetView) {
        if (targetView == null) {
            VaLog.error(TAG, "targetView null");
            return;
        }

        ViewGroup.LayoutParams layoutParams = targetView.getLayoutParams();
        if (layoutParams == null) {
            return;
        }

        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        targetView.setLayoutParams(layoutParams);
    }
}
