/*
 * Shows an FAQ page as a modal screen with a back-style title bar. On creation it makes the
 * content view fill its parent, with side margins taken from the inherited screen column. On a
 * tablet it adjusts the modal window and adds a top margin from ThemeManager. On a phone it uses
 * no top margin and tints the navigation and status bars with the sub-background color.
 */
package com.huawei.wisescenario.fragment.faq;

import android.os.Bundle;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import com.huawei.hiscenario.ThemeManager;
import com.huawei.hiscenario.util.ScreenUtils;
import com.huawei.hiscenario.common.view.GeneralTitleView;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.multiscreen.DensityUtils;
import com.huawei.hiscenario.ui.activity.AutoResizeModalActivity;

/**
 * Faq activity
 *
 */
public class FaqActivity extends AutoResizeModalActivity {
    public GeneralTitleView titleView;

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        // Theme state is set up before the layout is inflated and before the tablet branch reads
        // the top margin from ThemeManager.
        ThemeManager.init();
        setContentView(R.layout.hiscenario_activity_faq);
        titleView = findViewById(R.id.faq_title);
        titleView.setButtonStyle(GeneralTitleView.ButtonStyle.BACK);
        titleView.setTitle("FAQ");
        titleView.setRightBtnEnabled(false);
        // The listener is on the whole title view, so a tap anywhere on it goes back.
        titleView.setOnClickListener(view -> onBackClicked());
        int margin = screenColumn.getLrMarginForModal();
        // -1 is MATCH_PARENT for both width and height; only the margins differ between the two
        // branches below.
        RelativeLayout.LayoutParams contentViewLayoutParams = new RelativeLayout.LayoutParams(-1, -1);
        if (DensityUtils.isPad(this)) {
            ThemeManager.getInstance().adjustModalWindow(this, screenColumn.isScreenNormal());
            contentViewLayoutParams.setMargins(margin, ThemeManager.getInstance().getTopMargin(), margin, 0);
            contentView.setLayoutParams(contentViewLayoutParams);
        } else {
            contentViewLayoutParams.setMargins(
                margin, 0, margin, 0);
            contentView.setLayoutParams(contentViewLayoutParams);
            ScreenUtils.getInstance().setNavAndStatusBarColor(ContextCompat.getColor(this, R.color.hiscenario_color_sub_background), this);
        }
    }

    private void onBackClicked() {
        onBackPressed();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
