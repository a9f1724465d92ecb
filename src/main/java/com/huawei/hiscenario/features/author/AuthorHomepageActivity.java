/*
 * Shows an author's home page from a SceneAuthorInfo passed as JSON in the launching intent. The
 * header shows the logo, name, title and formatted counts, and two sub-tabs page between a scene
 * list fragment and a theme list fragment for that author. onCreateImpl binds the views, parses
 * the extra, builds the tabs only when parsing produced an author, sizes the content for pad or
 * phone, and subscribes to a LifeCycleBus event that switches tabs. The author id and name parsed
 * here are shared with the fragments and with the analytics content string.
 */
package com.huawei.hiscenario.features.author;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.huawei.hiscenario.AppBarOffsetListener;
import com.huawei.hiscenario.CountFormatter;
import com.huawei.hiscenario.common.gson.GsonUtilException;
import com.huawei.hiscenario.common.gson.GsonUtils;
import com.huawei.hiscenario.common.multiscreen.DensityUtils;
import com.huawei.hiscenario.common.newlog.FastLogger;
import com.huawei.hiscenario.common.util.LifeCycleBus;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.create.view.MyViewPager;
import com.huawei.hiscenario.discovery.view.HwRoundImageView;
import com.huawei.hiscenario.features.author.fragment.AuthorScenarioFragment;
import com.huawei.hiscenario.service.bean.SceneAuthorInfo;
import com.huawei.hiscenario.service.common.hianalytics.BiUtils;
import com.huawei.hiscenario.ui.activity.AuthorResizeModalActivity;
import com.huawei.hiscenario.util.GlideUtils;
import com.huawei.hiscenario.util.ScreenUtils;
import com.huawei.secure.android.common.intent.SafeIntent;
import com.huawei.uikit.hwsubtab.widget.HwSubTab;
import com.huawei.uikit.hwsubtab.widget.HwSubTabFragmentPagerAdapter;
import com.huawei.uikit.phone.hwsubtab.widget.HwSubTabWidget;

public class AuthorHomepageActivity extends AuthorResizeModalActivity {
    public HwRoundImageView backButton;

    public TextView authorNameView;

    public TextView authorSignView;

    public ImageView authorHeadImage;

    public TextView scenarioViewsView;

    public TextView themeNumView;

    public TextView scenarioSiteView;

    public CollapsingToolbarLayout collapsingToolbar;

    public AppBarLayout appBarLayout;

    public TextView toolbarTitleView;

    public LinearLayout headLayout;

    public ImageView appBarImage;

    public HwSubTabWidget subTabWidget;

    public MyViewPager viewPager;

    public HwSubTab sceneTab;

    public HwSubTab themeTab;

    public AuthorScenarioFragment sceneFragment;

    public AuthorScenarioFragment themeFragment;

    /**
     * Filled from authorInfo in onCreateImpl and reused by getContent for analytics.
     */
    public String authorId;

    public String authorName;

    /**
     * Read from the intent's "from" extra and reported as the previous page id.
     */
    public String fromPage;

    public SceneAuthorInfo authorInfo;

    @Override
    public final void onCreateImpl(@Nullable Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        // The layout must be inflated before the findViewById calls that follow, and bindListeners
        // needs backButton to be found first.
        setContentView(R.layout.hiscenario_author_homepage);
        backButton = findViewById(R.id.detail_toolbar_back);
        authorNameView = findViewById(R.id.author_user_name);
        authorSignView = findViewById(R.id.author_sighn);
        authorHeadImage = findViewById(R.id.author_HeadImage);
        scenarioViewsView = findViewById(R.id.author_scenario_view);
        themeNumView = findViewById(R.id.author_theme_num);
        scenarioSiteView = findViewById(R.id.author_scenario_site);
        collapsingToolbar = findViewById(R.id.collapsingToolbarLayout);
        appBarLayout = findViewById(R.id.app_bar_layout);
        toolbarTitleView = findViewById(R.id.toolbar_title);
        headLayout = findViewById(R.id.head_layout);
        appBarImage = findViewById(R.id.author_appBar_Image);
        subTabWidget = findViewById(R.id.author_homepage_sub_tab);
        viewPager = findViewById(R.id.author_view_pager);
        bindListeners();
        fromPage = new SafeIntent(getIntent()).getStringExtra("from");
        ScreenUtils.getInstance().makeStatusBarTransparent(this, mAutoScreenColumn.isScreenNormal());
        try {
            // If the JSON fails to parse, the error is only logged and authorInfo stays null. The
            // header then keeps its layout defaults and the tab block below is skipped.
            authorInfo = GsonUtils.fromJson(getIntent().getStringExtra(
                "authorDetail"), SceneAuthorInfo.class);
            GlideUtils.loadWithPlaceholder(authorInfo.getAuthorLogo(), authorHeadImage, R.drawable.hiscenario_default_person_image);
            authorNameView.setText(authorInfo.getAuthorName());
            authorSignView.setText(authorInfo.getTitle());
            scenarioViewsView.setText(CountFormatter.formatCount(authorInfo
                .getScenarioViews()));
            themeNumView.setText(CountFormatter.formatCount(authorInfo.getEssayViews()));
            scenarioSiteView.setText(CountFormatter.formatCount(authorInfo.getSubscription()));
        } catch (GsonUtilException e) {
            FastLogger.error("Get author Id Gson failed");
        }
        if (authorInfo != null) {
            sceneTab = new HwSubTab(subTabWidget,
                getString(R.string.hiscenario_author_scene_tabitem));
            themeTab = new HwSubTab(subTabWidget,
                getString(R.string.hiscenario_author_theme_tabitem));
            // Tab badges cap at three digits: a count of 1500 shows "999+", and a count of 42
            // shows "42".
            if (authorInfo.getScenarioCount() >= 1000) {
                sceneTab.setText(getString(R.string.hiscenario_author_scene_tabitem), "999+");
            } else {
                sceneTab.setText(getString(R.string.hiscenario_author_scene_tabitem), Long.toString(authorInfo.getScenarioCount()));
            }
            if (authorInfo.getEssayCount() >= 1000) {
                themeTab.setText(getString(R.string.hiscenario_author_theme_tabitem), "999+");
            } else {
                themeTab.setText(getString(R.string.hiscenario_author_theme_tabitem), Long.toString(authorInfo.getEssayCount()));
            }
            authorId = authorInfo.getAuthorId();
            authorName = authorInfo.getAuthorName();
            // The two fragments differ only in their third argument, 1 for the scene tab and 2 for
            // the theme tab.
            sceneFragment = new AuthorScenarioFragment(authorId,authorName, 1);
            themeFragment = new AuthorScenarioFragment(authorId,authorName, 2);
            HwSubTabFragmentPagerAdapter pagerAdapter =
                new HwSubTabFragmentPagerAdapter(this, viewPager, subTabWidget);
            // Tabs are added scene first and theme second, so the pager pages follow that order;
            // only the scene tab is added with the flag set.
            pagerAdapter.addSubTab(sceneTab, sceneFragment, null, true);
            pagerAdapter.addSubTab(themeTab, themeFragment, null, false);
            // Registered only when author data exists, together with the tabs.
            appBarLayout.addOnOffsetChangedListener(new AppBarOffsetListener(this));
        }
        int lrMargin = mAutoScreenColumn.getLrMarginForModal();
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // On pads the status bar is made transparent again and the content gets a top margin equal
        // to the status bar height, so it sits below that bar. On phones there is no top margin,
        // and the status and navigation bars take the sub-background color. Both cases keep the
        // modal left and right margins.
        if (DensityUtils.isPad(this)) {
            ScreenUtils.getInstance().makeStatusBarTransparent(this, mAutoScreenColumn.isScreenNormal());
            layoutParams.setMargins(lrMargin, ScreenUtils.getInstance().getStatusBarHeight(),
                lrMargin, 0);
            mContentView.setLayoutParams(layoutParams);
        } else {
            layoutParams.setMargins(lrMargin, 0, lrMargin, 0);
            mContentView.setLayoutParams(layoutParams);
            ScreenUtils.getInstance().setNavAndStatusBarColor(ContextCompat.getColor(this,
                            R.color.hiscenario_color_sub_background), this);
        }
        // The event value is cast to boolean, so publishers must send a Boolean or the cast
        // throws.
        LifeCycleBus.getInstance().subscribe(this, "ADD_SCENARIO_SWITCH_TAB",
            value -> userAwareObserve((boolean) value));
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
    }

    @Override
    public final void onActivityResultImpl(int requestCode, int resultCode, SafeIntent intent) {
        super.onActivityResultImpl(requestCode, resultCode, intent);
    }

    private void userAwareObserve(boolean isSwitch) {
        // Chooses the tab by its label text: true selects the theme tab and false the scene tab.
        // Both tabs exist only when authorInfo was parsed.
        subTabWidget.setCurrentTabFromLabel(
            isSwitch ? themeTab.getText() : sceneTab.getText(), true);
    }

    public final void bindListeners() {
        backButton.setOnClickListener((v) -> finish());
    }

    @Override
    public final void onConfigurationChanged (@NonNull Configuration newConfig) {
        super.onConfigurationChanged (newConfig);
        // Recreating rebuilds the activity from the same intent, so the layout, margins and
        // column-based sizes are computed again for the new configuration.
        recreate();
    }

    @Override
    public final String getPageId() {
        // Fixed analytics id for this page.
        return "page_author_home_page";
    }

    @Override
    public final String getLastPageId() {
        return fromPage;
    }

    @Override
    public final String getContent() {
        // Analytics content that carries the author id and name; both are null if the author info
        // was not parsed.
        return BiUtils.getAuthorIdNameJson(authorId, authorName);
    }
}
