/*
 * Computes a content width in pixels from an activity's HwColumnSystem grid, returning 0 whenever
 * the window mode or device shape means no width applies.
 */
package com.huawei.vassistant.platform.ui.common.util;

import android.app.Activity;

import com.huawei.uikit.hwcolumnsystem.widget.HwColumnSystem;
import com.huawei.vassistant.base.util.AmsUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.util.ActivityUtil;
import com.huawei.vassistant.phonebase.util.IaUtils;

/**
 * 获取分栏宽度
 *
 **/
public class ColumnSystemSettingHelper {
    private static final String TAG = "ColumnSystemSettingHelper";
    private static final int NUM_TWO = 2;
    private static final int NUM_FOUR = 4;

    /**
     * 获取默认分栏宽度
     *
     * @param activity activity
     * @return 可视宽度
     */
    public static int getDefaultColumnWidth(Activity activity) {
        // Uses two gutters and two columns in landscape.
        return calculateColumnWidth(activity, NUM_TWO, NUM_TWO);
    }

    /**
     * calculateColumnWidth
     *
     * @param activity activity
     * @param landMultiple landMultiple
     * @param portMultiple portMultiple
     * @return calculateColumnWidth
     */
    public static int calculateColumnWidth(Activity activity, int landMultiple, int portMultiple) {
        if (activity == null) {
            VaLog.w(TAG, "activity null");
            return 0;
        }

        // Magic window, split and multi-window modes return 0 before any column metrics are read.
        if (AmsUtil.isMagicWindowMode(activity) || VaUtils.isSplitMode(activity)) {
            return 0;
        }
        if (ActivityUtil.isActivityMultiWindow(activity)) {
            return 0;
        }
        HwColumnSystem hwColumnSystem = new HwColumnSystem(activity);
        hwColumnSystem.setColumnType(3);
        int gutterWidth = hwColumnSystem.getGutter();
        float defaultSize = hwColumnSystem.getSingleColumnWidth();

        // Portrait aspect ratios get one gutter plus one column; gutter 24 and column 60.5 give 84
        // after truncation.
        if (IaUtils.isPortraitAspectRatio()) {
            return (int) (gutterWidth + defaultSize);
        }

        int columnCount = hwColumnSystem.getTotalColumnCount();
        // True only when the grid has more than four columns, so a four-column grid returns 0.
        boolean isEqualOrBiggerThanFour = columnCount > NUM_FOUR;
        if (!isEqualOrBiggerThanFour) {
            return 0;
        }
        if (!IaUtils.isTabletDevice() && !IaUtils.isFoldScreenDevice()) {
            return 0;
        }

        // 非竖屏宽高比下且是平板或折叠屏继续走下述逻辑
        boolean isLandscape = IaUtils.isLandscape();
        // In landscape the gutter is multiplied by portMultiple and the column width by
        // landMultiple; otherwise one of each is used. With the defaults, gutter 24 and column
        // 60.5 give 48 + 121 = 169.
        return (int) (gutterWidth * (isLandscape ? portMultiple : 1) + defaultSize * (isLandscape ? landMultiple : 1));
    }
}
