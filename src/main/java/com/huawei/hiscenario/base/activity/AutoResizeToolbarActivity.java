package com.huawei.hiscenario.base.activity;

import android.content.res.Configuration;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.huawei.hiscenario.common.multiscreen.AutoScreenColumn;
import com.huawei.hiscenario.common.multiscreen.DensityUtils;
import com.huawei.hiscenario.common.multiscreen.HorizontalPaddingUtil;
import com.huawei.hiscenario.common.util.FindBugs;
import com.huawei.hiscenario.common.util.SizeUtils;
import com.huawei.hiscenario.common.view.GeneralTitleView;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.util.ScreenUtils;

/**
 * Toolbar variant of the auto-resizing activity. It inflates a layout with a GeneralTitleView,
 * offsets toolbar and content margins from AutoScreenColumn values, and applies horizontal edge
 * insets to the content. On non-normal screens it also caps the title width. Any configuration
 * change recreates the activity so these values are recomputed.
 */
public class AutoResizeToolbarActivity extends AutoResizeBaseActivity {
    protected GeneralTitleView mTitleView;

    public void setMarginForToolbar() {
        // The cast assumes the title view sits in a LinearLayout. Both margins are the basic
        // left/right margin minus 12 dp, which keeps the toolbar symmetric.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) FindBugs.cast(
                mTitleView.getLayoutParams());
        layoutParams
                .setMarginStart(this.mAutoScreenColumn.getBasicLRMargin() - SizeUtils.dp2px(12));
        layoutParams
                .setMarginEnd(this.mAutoScreenColumn.getBasicLRMargin() - SizeUtils.dp2px(12));
    }

    public void setMarginForContent() {
        // Same 12 dp reduction as the toolbar, but based on the toolbar-content margin. This
        // applies only on non-normal screens.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) FindBugs.cast(
                mContainerLayout.getLayoutParams());
        layoutParams.setMarginStart(
                this.mAutoScreenColumn.getLrMarginForToolbarContent() - SizeUtils.dp2px(12));
        layoutParams.setMarginEnd(
                this.mAutoScreenColumn.getLrMarginForToolbarContent() - SizeUtils.dp2px(12));
    }

    public void setEdges(RelativeLayout.LayoutParams layoutParams) {
        // Left and right edge widths may differ, so start and end margins are set separately.
        layoutParams.setMarginStart(HorizontalPaddingUtil.getInstance().getLeftEdgeWidth());
        layoutParams.setMarginEnd(HorizontalPaddingUtil.getInstance().getRightEdgeWidth());
    }

    @Override
    public int getLayoutResId() {
        return R.layout.hiscenario_activity_auto_resize_toolbar;
    }

    @NonNull
    public RelativeLayout.LayoutParams initLayoutParams() {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(-1, -1);
        setEdges(layoutParams);
        return layoutParams;
    }

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        // Assigned before super so the field is already set while super.onCreateImpl runs;
        // AutoResizeBaseActivity.onCreateImpl then assigns a new instance.
        this.mAutoScreenColumn = new AutoScreenColumn(this);
        super.onCreateImpl(savedInstanceState);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Looked up in mInflater, so the outer toolbar layout must contain baseGeneralTitleView;
        // otherwise setMarginForToolbar fails on null.
        this.mTitleView = mInflater.findViewById(R.id.baseGeneralTitleView);
        setMarginForToolbar();
        RelativeLayout.LayoutParams layoutParams = this.initLayoutParams();
        // On a normal screen only the toolbar margins and edge insets apply, and the title width
        // is left uncapped.
        if (this.mAutoScreenColumn.isScreenNormal()) {
            setContentViewReal(layoutParams);
            return;
        }
        // Example: a 1080 px screen, a 48 px card margin and a density of 3 (96 dp = 288 px) give
        // 1080 - 96 - 288 = 696 px as the maximum title width.
        this.mTitleView.getTitleTextView().setMaxWidth(
                DensityUtils.getActualScreenWidthPixel(AutoResizeToolbarActivity.this) - 2
                        * mAutoScreenColumn.getCardLRMargin() - SizeUtils.dp2px(96));
        setMarginForContent();
        setContentViewReal(layoutParams);
        ScreenUtils.getInstance().autoSetStatusBarTextColorForLightBg(this);
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Recreating rebuilds the layout, so the column, margin and width values computed at
        // creation match the new configuration.
        recreate();
    }
}
