/*
 * Full-screen modal variant: the content fills the container, and on finish the background and
 * mask are hidden before the exit transition plays.
 */
package com.huawei.hiscenario.base.activity;

import android.view.View;
import android.widget.RelativeLayout;

import com.huawei.hiscenario.core.R;

public class AutoResizeModalActivity extends AutoResizeBaseActivity {

    @Override
    public void finish() {
        super.finish();
        // Both views must exist before either is hidden, so a layout missing one of them leaves
        // both visible.
        if (null != mBackgroundImageView && null != mMaskView) {
            mBackgroundImageView.setVisibility(View.GONE);
            mMaskView.setVisibility(View.GONE);
        }
        if (null != mAutoScreenColumn) {
            // Enter animation 0 means none; only the exit animation supplied by AutoScreenColumn
            // plays.
            overridePendingTransition(0, mAutoScreenColumn.getPendingTransitionExitAnim());
        }
    }

    @Override
    public final int getLayoutResId() {
        return R.layout.hiscenario_activity_auto_resize_scenario;
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // -1, -1 are MATCH_PARENT for width and height, so the content fills the container.
        setContentViewReal(new RelativeLayout.LayoutParams(-1, -1));
    }
}
