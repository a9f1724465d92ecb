/*
 * A view pager whose measured height is forced to the tallest of its assigned page views, and
 * never less than 355 dp.
 */
package com.huawei.vassistant.voiceprint;

import android.view.View;

import com.huawei.uikit.hwviewpager.widget.HwViewPager;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.platform.ui.common.util.VaUtils;

import java.util.List;

/**
 * class SettingsViewPager
 *
 */
public class SettingsViewPager extends HwViewPager {
    private static final String TAG = "SettingsViewPager";

    public static final int DEFAULT_HEIGHT_PX = VaUtils.dp2px(
        AppConfig.getAppContext(), 355.0F);

    public List<View> views;

    protected SettingsViewPager() {
        super(null);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int measureHeight = DEFAULT_HEIGHT_PX;
        if (views == null) {
            VaLog.e(TAG, "views is null!");
            // With no views set, the pager is exactly the default height.
            super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(measureHeight, MeasureSpec.EXACTLY));
            return;
        }
        for (int i = 0, size = views.size(); i < size; i++) {
            View tempView = views.get(i);
            // UNSPECIFIED height lets each page report its natural height.
            tempView.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            int tempHeight = tempView.getMeasuredHeight();
            // Example: pages measuring 300 dp and 420 dp give 420 dp; if every page is under 355
            // dp, the default is kept.
            if (tempHeight > measureHeight) {
                measureHeight = tempHeight;
            }
        }
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(measureHeight, MeasureSpec.EXACTLY));
    }

    public void setViews(List<View> viewList) {
        views = viewList;
    }
}
