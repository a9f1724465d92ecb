/*
 * Sizes a view to the width that the UI kit's column system suggests for the current window. It
 * builds a column system from the activity's window width, height and density, then sets the
 * view's layout width to the suggested width plus one gutter on each side.
 */
package com.huawei.vassistant.transcription.util;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.huawei.uikit.hwcolumnsystem.widget.HwColumnSystem;
import com.huawei.vassistant.base.util.VaLog;

/**
 * HwColumn support
 *
 */
public class HwColumnUtils {
    public static void setColumnWidth(Activity activity, View targetView, int columnType) {
        if (targetView == null) {
            VaLog.e("HwColumnUtils", "targetView null");
            return;
        }

        ViewGroup.LayoutParams lp = targetView.getLayoutParams();
        // A view with no layout params has nothing to resize, so it is left as it is.
        if (lp == null) {
            return;
        }

        HwColumnSystem columnSys = createColumnSystem(activity, columnType);
        int margin = columnSys.getGutter();

        // apply uikit hwcolumn
        lp.width = columnSys.getSuggestWidth() + (2 * margin);
        targetView.setLayoutParams(lp);
    }

    public static HwColumnSystem createColumnSystem(Activity activity, int columnType) {
        int screenWidth = ScreenUtils.getWindowWidth(activity);
        int screenHeight = ScreenUtils.getWindowHeight(activity);
        float density = ScreenUtils.getDensity(activity);
        HwColumnSystem columnSystem = new HwColumnSystem(activity);
        columnSystem.setColumnType(columnType);
        // The configuration is updated with the current window size before the caller reads the
        // gutter or suggested width.
        columnSystem.updateConfigation(activity, screenWidth, screenHeight, density);
        return columnSystem;
    }
}
