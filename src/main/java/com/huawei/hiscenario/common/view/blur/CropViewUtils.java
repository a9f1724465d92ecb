package com.huawei.hiscenario.common.view.blur;

import android.view.View;

import com.huawei.hiscenario.util.ScreenUtils;

/**
 * Crops views to the rounded shape of the scenario sheets.
 */
public final class CropViewUtils {
    private CropViewUtils() {
    }

    /**
     * Rounds the top corners of the view and clips its content to them.
     */
    public static void setTopRoundRect(View view) {
        ScreenUtils.getInstance().clipViewBackground(view);
    }
}
