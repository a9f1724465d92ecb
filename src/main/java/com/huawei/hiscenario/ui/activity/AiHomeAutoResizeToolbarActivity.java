/*
 * Activity base that lays out a title bar, a title mask and a status mask above an auto-resizing
 * content area. setContentView finds the title views and pulls the title view and the title mask
 * in from both sides by the basic margin less 12 dp. It then adds the content to the container
 * with full-size params whose side margins are the screen edge widths. On a non-normal screen it
 * also makes the masks take clicks, caps the title width, narrows the toolbar content and lets
 * ThemeManager adapt the activity. Any configuration change recreates the activity, so all of this
 * is computed again.
 */
package com.huawei.hiscenario.ui.activity;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.huawei.hiscenario.ThemeManager;
import com.huawei.hiscenario.common.util.FindBugs;
import com.huawei.hiscenario.common.util.SizeUtils;
import com.huawei.hiscenario.common.view.GeneralTitleView;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.common.multiscreen.AutoScreenColumn;
import com.huawei.hiscenario.common.multiscreen.DensityUtils;
import com.huawei.hiscenario.common.multiscreen.HorizontalPaddingUtil;

public class AiHomeAutoResizeToolbarActivity extends AutoResizeBaseActivity {

    public GeneralTitleView titleView;

    public View statusMask;

    public View titleMask;

    public View viewLeft;

    public View viewRight;

    /**
     * set start and end margins to the screen edge widths
     *
     * @param params layout params to adjust
     */
    public void setEdgeMargins(RelativeLayout.LayoutParams params) {
        params.setMarginStart(HorizontalPaddingUtil.getInstance().getLeftEdgeWidth());
        params.setMarginEnd(HorizontalPaddingUtil.getInstance().getRightEdgeWidth());
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Recreating reruns onCreateImpl and setContentView, so the margins and the title width
        // follow the new screen size.
        recreate();
    }

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        // screenColumn gets a value before super.onCreateImpl, and that call assigns a new
        // AutoScreenColumn and mirrors it into mAutoScreenColumn.
        screenColumn = new AutoScreenColumn(this);
        super.onCreateImpl(savedInstanceState);

    }

    @Override
    public int getLayoutResId() {
        return R.layout.hiscenario_activity_ai_home_auto_resize_toolbar;
    }

    @NonNull
    public RelativeLayout.LayoutParams createFullScreenParams() {
        RelativeLayout.LayoutParams params =
                new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Start and end margins come from the left and right edge widths in HorizontalPaddingUtil.
        setEdgeMargins(params);
        return params;
    }

    /**
     * adjust toolbar content margin
     */
    public void adjustToolbarContentMargin() {
        ViewGroup.LayoutParams layoutParams = container.getLayoutParams();
        // The cast requires the container's parent to have given it LinearLayout params.
        FindBugs.cast(layoutParams);
        LinearLayout.LayoutParams containerMarginParams = (LinearLayout.LayoutParams) layoutParams;
        // Each side is the toolbar content margin less 12 dp. At density 3, 12 dp is 36 px, so a
        // 60 px margin becomes 24 px.
        containerMarginParams.setMarginStart(screenColumn.getLrMarginForToolbarContent() - SizeUtils.dp2px(12.0F));
        containerMarginParams.setMarginEnd(screenColumn.getLrMarginForToolbarContent() - SizeUtils.dp2px(12.0F));
    }

    public void adjustTitleMaskMargin() {
        ViewGroup.LayoutParams layoutParams = titleMask.getLayoutParams();
        FindBugs.cast(layoutParams);
        FrameLayout.LayoutParams titleMaskMarginParams = (FrameLayout.LayoutParams) layoutParams;
        // The same basic margin less 12 dp is used in adjustTitleViewMargin, so the mask and the
        // title line up.
        titleMaskMarginParams.setMarginStart(screenColumn.getBasicLRMargin() - SizeUtils.dp2px(12.0F));
        titleMaskMarginParams.setMarginEnd(screenColumn.getBasicLRMargin() - SizeUtils.dp2px(12.0F));
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        titleView = rootView.findViewById(R.id.baseGeneralTitleView);
        titleMask = rootView.findViewById(R.id.title_mask);
        statusMask = rootView.findViewById(R.id.status_mask);
        viewLeft = rootView.findViewById(R.id.view_left);
        viewRight = rootView.findViewById(R.id.view_right);
        // Both margin steps need titleView and titleMask found above. They run before the content
        // is added.
        adjustTitleViewMargin();
        adjustTitleMaskMargin();
        RelativeLayout.LayoutParams params = createFullScreenParams();
        if (screenColumn.isScreenNormal()) {
            addContentToContainer(params);
        } else {
            // The empty click listeners make the masks consume taps, so taps don't fall through to
            // views underneath.
            titleMask.setOnClickListener(v -> FindBugs.nop());
            statusMask.setOnClickListener(v -> FindBugs.nop());
            // The cap is screen width minus the card margin on both sides minus 96 dp. For
            // example, 1080 px wide, a 48 px card margin and density 3 give 1080 − 96 − 288 = 696
            // px.
            titleView.getTitleTextView().setMaxWidth(DensityUtils.getActualScreenWidthPixel(this) - 2 * screenColumn.getCardLRMargin()
                    - SizeUtils.dp2px(96.0F));
            adjustToolbarContentMargin();
            addContentToContainer(params);
            // ThemeManager adapts the activity only after the content has been added to the
            // container.
            ThemeManager.getInstance().adaptActivity(this);
        }
    }

    /**
     * adjust title view margin
     */
    public void adjustTitleViewMargin() {
        ViewGroup.LayoutParams layoutParams = titleView.getLayoutParams();
        FindBugs.cast(layoutParams);
        FrameLayout.LayoutParams titleViewMarginParams = (FrameLayout.LayoutParams) layoutParams;
        titleViewMarginParams.setMarginStart(screenColumn.getBasicLRMargin() - SizeUtils.dp2px(12.0F));
        titleViewMarginParams.setMarginEnd(screenColumn.getBasicLRMargin() - SizeUtils.dp2px(12.0F));
    }
}
