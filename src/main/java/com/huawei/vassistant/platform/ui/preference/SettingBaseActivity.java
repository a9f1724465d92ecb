/*
 * Activity base that sets the start and end margins of the fl_container view from the column width
 * given by ColumnSystemSettingHelper. The margins are recomputed after each setContentView and
 * after each configuration change the activity receives. Subclasses supply a fallback margin
 * through getDefaultMargin.
 */
package com.huawei.vassistant.platform.ui.preference;

import android.content.res.Configuration;
import android.view.View;
import android.view.ViewGroup;

import com.huawei.vassistant.platform.ui.R;
import com.huawei.vassistant.platform.ui.common.base.ToolBarBaseActivity;
import com.huawei.vassistant.platform.ui.common.util.ColumnSystemSettingHelper;

public class SettingBaseActivity extends ToolBarBaseActivity {
    /**
     * 获取默认边距，不同页面可覆盖
     *
     * @return default margin
     */
    public int getDefaultMargin() {
        // The base fallback is 0, meaning no side margin when the helper reports no width.
        return 0;
    }

    /**
     * 页面内容fl_container根据分栏宽度处理边距，为0时使用默认边距
     */
    private void handleContentMargin() {
        View contentFrameLayout = findViewById(R.id.fl_container);
        if (contentFrameLayout == null) {
            return;
        }
        int defaultWidth = ColumnSystemSettingHelper.getDefaultColumnWidth(this);
        // A helper result of 0 falls back to the subclass margin, and the same value is then used
        // for both sides.
        if (defaultWidth == 0) {
            defaultWidth = getDefaultMargin();
        }
        ViewGroup.LayoutParams layoutParams = contentFrameLayout.getLayoutParams();
        // Only views whose layout params support margins are adjusted; any other view is left as
        // it is.
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) layoutParams;
            marginLayoutParams.setMarginStart(defaultWidth);
            marginLayoutParams.setMarginEnd(defaultWidth);
            // Setting the params again requests a new layout so that the changed margins take
            // effect.
            contentFrameLayout.setLayoutParams(marginLayoutParams);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        handleContentMargin();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        handleContentMargin();
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        handleContentMargin();
    }
}
