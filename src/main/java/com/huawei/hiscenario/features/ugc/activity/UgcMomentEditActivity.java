/*
 * Builds the "my moments" page: a collapsing app bar shows the user's avatar and name, and two
 * sub-tabs sit below it. Each tab is backed by an UgcPostFragment for the same UID, one with type
 * code 2 and one with 3. The avatar path, name and UID all come from the HiScenario shared-data
 * map. onCreateImpl inflates the layout, binds the views and adjusts the scroll margins on
 * non-normal screens, then wires the pager adapter and the app-bar offset listener. A
 * configuration change rebuilds the whole activity instead of adjusting views in place.
 */
package com.huawei.hiscenario.features.ugc.activity;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.huawei.hiscenario.AppBarOffsetListener;
import com.huawei.hiscenario.HiScenario;
import com.huawei.hiscenario.common.multiscreen.AutoScreenColumn;
import com.huawei.hiscenario.common.newlog.FastLogger;
import com.huawei.hiscenario.common.util.FindBugs;
import com.huawei.hiscenario.common.util.SizeUtils;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.create.view.MyViewPager;
import com.huawei.hiscenario.discovery.view.HwRoundImageView;
import com.huawei.hiscenario.features.ugc.fragment.UgcPostFragment;
import com.huawei.hiscenario.ui.activity.BaseActivity;
import com.huawei.hiscenario.util.GlideUtils;
import com.huawei.hiscenario.util.ScreenUtils;
import com.huawei.uikit.hwsubtab.widget.HwSubTab;
import com.huawei.uikit.hwsubtab.widget.HwSubTabFragmentPagerAdapter;
import com.huawei.uikit.hwtextview.widget.HwTextView;
import com.huawei.uikit.phone.hwsubtab.widget.HwSubTabWidget;

/**
 * The public view and data fields are all assigned in onCreateImpl, so they are null before it
 * runs.
 */
public class UgcMomentEditActivity extends BaseActivity {
    public HwRoundImageView backButton;
    public HwTextView authorName;
    public ImageView authorIcon;
    public CollapsingToolbarLayout collapsingToolbar;
    public AppBarLayout appBarLayout;
    public TextView toolbarTitle;
    public LinearLayout headLayout;
    public ImageView appBarImage;
    public HwSubTabWidget subTabWidget;
    public MyViewPager viewPager;
    public String avatarPath;
    public String userName;
    public String uid;
    /**
     * Its isScreenNormal result selects both the status-bar mode and whether the wide-screen
     * margin adjustment applies.
     */
    public AutoScreenColumn screenColumn;

    @Override
    public final String getPageId() {
        // Fixed page identifier that this override supplies to BaseActivity.
        return "page_ugc_moment_edit_scenario";
    }

    @Override
    public final String getContent() {
        return "";
    }

    @Override
    public final void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // recreate() discards the current views so the layout, the margins and the
        // AutoScreenColumn checks are rebuilt for the new screen size.
        recreate();
    }

    @Override
    public final void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        // The layout must be set before any of the findViewById calls below, or they find nothing.
        setContentView(R.layout.hiscenario_ugc_moment_edit_page);
        screenColumn = new AutoScreenColumn(this);
        ScreenUtils.getInstance().makeStatusBarTransparent(this, screenColumn.isScreenNormal());
        ScreenUtils.getInstance().setNavAndStatusBarColor(ContextCompat.getColor(this, R.color.hiscenario_color_sub_background), this);
        backButton = findViewById(R.id.detail_toolbar_back);
        authorName = findViewById(R.id.ugc_author_name);
        authorIcon = findViewById(R.id.ugc_author_icon);
        collapsingToolbar = findViewById(R.id.collapsingToolbarLayout);
        appBarLayout = findViewById(R.id.app_bar_layout);
        toolbarTitle = findViewById(R.id.toolbar_title);
        toolbarTitle.setText(R.string.hiscenario_my_moment);
        headLayout = findViewById(R.id.head_layout);
        appBarImage = findViewById(R.id.ugc_appBar_Image);
        subTabWidget = findViewById(R.id.ugc_moment_sub_tab);
        viewPager = findViewById(R.id.ugc_view_pager);
        if (!screenColumn.isScreenNormal()) {
            // Align the scroll content with the toolbar content margins on wide screens
            NestedScrollView nsv = findViewById(R.id.nsv);
            // The cast requires the scroll view's parent to be a CoordinatorLayout; any other
            // parent makes it throw ClassCastException.
            ViewGroup.MarginLayoutParams layoutParams =
                    (CoordinatorLayout.LayoutParams) FindBugs.cast(nsv.getLayoutParams());
            // Example: a toolbar-content margin of 48 px with dp2px(12) returning 36 px (density
            // 3) leaves a 12 px margin on each side.
            layoutParams.setMarginStart(screenColumn.getLrMarginForToolbarContent() - SizeUtils.dp2px(12.0F));
            layoutParams.setMarginEnd(screenColumn.getLrMarginForToolbarContent() - SizeUtils.dp2px(12.0F));
            // The modified params are set back so the new margins take effect on the next layout
            // pass.
            nsv.setLayoutParams(layoutParams);
        }
        bindBackButton();
        // Each shared-data value is cast to String, so a non-String stored under one of these keys
        // throws ClassCastException.
        userName = (String) HiScenario.INSTANCE.getSharedData().get("UserName");
        avatarPath = (String) HiScenario.INSTANCE.getSharedData().get("AvatarPath");
        // The default person image is passed as the placeholder for the avatar image view.
        GlideUtils.loadWithPlaceholder(avatarPath, authorIcon, R.drawable.hiscenario_default_person_image);
        authorName.setText(userName);

        HwSubTab ugcReleaseTab = new HwSubTab(subTabWidget, getString(R.string.hiscenario_ugc_release_tabitem));
        HwSubTab ugcToBeReleaseTab = new HwSubTab(subTabWidget, getString(R.string.hiscenario_ugc_to_be_release_tabitem));
        uid = (String) HiScenario.INSTANCE.getSharedData().get("UID");

        // Both fragments query the same UID and differ only in the type code: 2 for the release
        // tab and 3 for the to-be-released tab.
        UgcPostFragment ugcPostFragment = new UgcPostFragment(uid, 2);
        UgcPostFragment ugcToBePostFragment = new UgcPostFragment(uid, 3);
        HwSubTabFragmentPagerAdapter ugcHwSubTabFragmentPagerAdapter = new HwSubTabFragmentPagerAdapter(this, viewPager, subTabWidget);
        // The adapter links the tabs to the pages in the order they are added, so the release tab
        // is page 0 and the to-be-released tab is page 1.
        ugcHwSubTabFragmentPagerAdapter.addSubTab(ugcReleaseTab, ugcPostFragment, null, true);
        ugcHwSubTabFragmentPagerAdapter.addSubTab(ugcToBeReleaseTab, ugcToBePostFragment, null, false);

        // The listener receives the app bar's vertical offset as the collapsing toolbar expands or
        // collapses.
        appBarLayout.addOnOffsetChangedListener(new AppBarOffsetListener(this));
        FastLogger.info("UgcMomentEditActivity onCreate()");
    }

    public final void bindBackButton() {
        // The toolbar back button takes the same path as the system back key.
        backButton.setOnClickListener(v -> onBackPressed());
    }
}
