package com.huawei.hiscenario;

import android.app.Activity;
import android.view.View;

import com.google.android.material.appbar.AppBarLayout;
import com.huawei.hiscenario.core.R;

/**
 * The collapsing header of the author and moment pages: the head layout fades out while the app
 * bar collapses, and the toolbar title shows once it is fully collapsed.
 */
public class AppBarOffsetListener implements AppBarLayout.OnOffsetChangedListener {
    public final Activity activity;

    public AppBarOffsetListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        int range = appBarLayout.getTotalScrollRange();
        float collapsed = range == 0 ? 0.0F : Math.abs(verticalOffset) / (float) range;
        View headLayout = activity.findViewById(R.id.head_layout);
        if (headLayout != null) {
            headLayout.setAlpha(1.0F - collapsed);
        }
        View toolbarTitle = activity.findViewById(R.id.toolbar_title);
        if (toolbarTitle != null) {
            toolbarTitle.setVisibility(collapsed >= 1.0F ? View.VISIBLE : View.INVISIBLE);
        }
    }
}
