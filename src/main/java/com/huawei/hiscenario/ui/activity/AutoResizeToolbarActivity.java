/*
 * Lays out a toolbar page whose title and content margins follow the screen's column metrics.
 * onCreateImpl installs an AutoScreenColumn before the superclass hook, and setContentView later
 * reads it. setContentView sets the title margins and builds full-size content layout params with
 * edge margins. On screens that are not normal, it also caps the title width and shifts the
 * content margins. Any configuration change delivered here recreates the activity, so every value
 * is computed afresh.
 */
package com.huawei.hiscenario.ui.activity;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.huawei.hiscenario.util.ScreenUtils;
import com.huawei.hiscenario.common.util.FindBugs;
import com.huawei.hiscenario.common.util.SizeUtils;
import com.huawei.hiscenario.common.view.GeneralTitleView;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.common.multiscreen.AutoScreenColumn;
import com.huawei.hiscenario.common.multiscreen.DensityUtils;
import com.huawei.hiscenario.common.multiscreen.HorizontalPaddingUtil;

public class AutoResizeToolbarActivity extends AutoResizeBaseActivity {
    public GeneralTitleView titleView;

    public void applyHorizontalEdgeMargins(RelativeLayout.LayoutParams layoutParams) {
        layoutParams.setMarginStart(
            HorizontalPaddingUtil.getInstance().getLeftEdgeWidth());
        layoutParams.setMarginEnd(
            HorizontalPaddingUtil.getInstance().getRightEdgeWidth());
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Recreating, rather than adjusting in place, reruns setContentView, so the margins and
        // title width are recomputed for the new configuration.
        recreate();
    }

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        // Assigned before super.onCreateImpl, so subclasses that call setContentView right after
        // the superclass hook already find screenColumn set.
        super.screenColumn = new AutoScreenColumn(this);
        super.onCreateImpl(savedInstanceState);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.hiscenario_activity_auto_resize_toolbar;
    }

    @NonNull
    public RelativeLayout.LayoutParams createContentLayoutParams() {
        RelativeLayout.LayoutParams layoutParams =
                new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        applyHorizontalEdgeMargins(layoutParams);
        return layoutParams;
    }

    public void applyToolbarContentMargin() {
        FindBugs.cast(container.getLayoutParams());
        // The container's layout params must be LinearLayout params, otherwise this cast throws
        // ClassCastException. Both sides get the toolbar-content margin less 12 dp; at a density
        // where 12 dp is 36 px, a margin of 72 px becomes 36 px.
        LinearLayout.LayoutParams tempParam = (LinearLayout.LayoutParams) container.getLayoutParams();
        tempParam.setMarginStart(
            super.screenColumn.getLrMarginForToolbarContent() - SizeUtils.dp2px(12.0F));
        tempParam.setMarginEnd(
            super.screenColumn.getLrMarginForToolbarContent() - SizeUtils.dp2px(12.0F));
    }

    public void applyTitleMargin() {
        FindBugs.cast(titleView.getLayoutParams());
        LinearLayout.LayoutParams tempParam = (LinearLayout.LayoutParams) titleView.getLayoutParams();
        tempParam.setMarginStart(
            super.screenColumn.getBasicLRMargin() - SizeUtils.dp2px(12.0F));
        tempParam.setMarginEnd(
            super.screenColumn.getBasicLRMargin() - SizeUtils.dp2px(12.0F));
    }

    @Override
    public void setContentView(int contentId) {
        super.setContentView(contentId);
        // Looked up only after super.setContentView, because applyTitleMargin on the next line
        // relies on titleView being set.
        this.titleView = rootView.findViewById(R.id.baseGeneralTitleView);
        applyTitleMargin();
        RelativeLayout.LayoutParams layoutParams = createContentLayoutParams();
        // Normal screens skip the title width limit, the toolbar content margin and the status
        // bar text colour.
        if (super.screenColumn.isScreenNormal()) {
            addContentToContainer(layoutParams);
            return;
        }
        // Example: a screen width of 1080 px, a card margin of 48 px and 96 dp at 288 px give a
        // maximum title width of 1080 - 96 - 288 = 696 px.
        titleView.getTitleTextView().setMaxWidth(DensityUtils.getActualScreenWidthPixel(this)
            - super.screenColumn.getCardLRMargin() * 2 - SizeUtils.dp2px(96.0F));
        applyToolbarContentMargin();
        addContentToContainer(layoutParams);
        ScreenUtils.getInstance().autoSetStatusBarTextColorForLightBg(this);
    }
}
