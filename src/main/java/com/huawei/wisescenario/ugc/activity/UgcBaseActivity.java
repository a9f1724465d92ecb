/*
 * Base for modal UGC pages. It records the page id passed in the "from" extra, applies the modal
 * theme, and sets side margins on the content layout in setContentView. On any configuration
 * change it rebuilds the whole activity, so these values are worked out again for the new screen.
 */
package com.huawei.wisescenario.ugc.activity;

import android.content.res.Configuration;
import android.os.Bundle;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.huawei.hiscenario.ThemeManager;
import com.huawei.hiscenario.util.ScreenUtils;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.multiscreen.DensityUtils;
import com.huawei.hiscenario.ui.activity.AuthorResizeModalActivity;
import com.huawei.secure.android.common.intent.SafeIntent;

/**
 * 基类，处理横竖屏切换
 */
public class UgcBaseActivity extends AuthorResizeModalActivity {
    public String fromPageId;

    @Override
    public String getLastPageId() {
        // Null until onCreateImpl has read the intent, and null whenever the caller passes no
        // "from" extra.
        return fromPageId;
    }

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        SafeIntent intent = new SafeIntent(getIntent());
        fromPageId = intent.getStringExtra("from");
        ThemeManager.getInstance().updateModalStyle(this, screenColumn.isScreenNormal());
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Recreation reruns onCreateImpl, so subclasses that call setContentView there get their
        // margins and modal style computed again.
        recreate();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        int realSpace = screenColumn.getLrMarginForModal();
        // -1 is MATCH_PARENT for both width and height.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(-1, -1);
        if (DensityUtils.isPad(this)) {
            ThemeManager.getInstance().updateModalStyle(this, screenColumn.isScreenNormal());
            // On a pad, the left and right margins come from screenColumn and the top margin comes
            // from the theme; these params then replace those of the inherited contentView.
            layoutParams.setMargins(realSpace, ThemeManager.getInstance().getTopMargin(), realSpace, 0);
            contentView.setLayoutParams(layoutParams);
        } else {
            layoutParams.setMargins(realSpace, 0, realSpace, 0);
            ScreenUtils.getInstance().setNavAndStatusBarColor(
                ContextCompat.getColor(this, R.color.hiscenario_color_sub_background), this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
