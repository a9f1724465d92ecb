/*
 * Shows an author's home page: a collapsing header with the author's avatar, name, signature and
 * counts, and two tabs of that author's works. Everything comes from a JSON author record passed
 * in the launching intent under "authorDetail". When the record parses, the tabs, their fragments
 * and the app bar offset listener are set up; otherwise the header and tabs stay empty. The author
 * id and name are reported through getContent for analytics, along with the page ids. Any
 * configuration change recreates the activity, so the whole setup runs again from the same intent.
 */
package com.huawei.wisescenario.author;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.huawei.hiscenario.AnalyticsReporter;
import com.huawei.hiscenario.JsonParseException2;
import com.huawei.hiscenario.util.ScreenUtils;
import com.huawei.hiscenario.AppBarOffsetListener;
import com.huawei.hiscenario.ImageLoader2;
import com.huawei.hiscenario.common.util.GsonUtils;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.multiscreen.DensityUtils;
import com.huawei.hiscenario.ui.activity.AuthorResizeModalActivity;
import com.huawei.hiscenario.ui.bean.recyclerview.SceneAuthorInfo;
import com.huawei.hiscenario.ui.view.HwRoundImageView;
import com.huawei.hiscenario.create.view.MyViewPager;
import com.huawei.secure.android.common.intent.SafeIntent;
import com.huawei.uikit.hwsubtab.widget.HwSubTab;
import com.huawei.uikit.hwsubtab.widget.HwSubTabFragmentPagerAdapter;
import com.huawei.uikit.phone.hwsubtab.widget.HwSubTabWidget;
import com.huawei.wisescenario.author.fragment.AuthorScenarioFragment;

import java.util.Locale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/*
 *@describe 创作者主页类
 */
public class AuthorHomepageActivity extends AuthorResizeModalActivity {
    public static final Logger log = LoggerFactory.getLogger(AuthorHomepageActivity.class);

    public HwRoundImageView back;

    public TextView authorNameView;

    public TextView authorSignView;

    public ImageView authorHeadImage;

    public TextView scenarioViewsView;

    public TextView themeNumView;

    public TextView scenarioSiteView;

    public AuthorScenarioFragment sceneFragment;

    public AuthorScenarioFragment themeFragment;


    /**
     * Stays null when the intent's JSON fails to parse, which skips the tab setup below.
     */
    public SceneAuthorInfo authorInfo;

    /**
     * Set from authorInfo and passed to both fragments and to getContent; null when no author
     * record was parsed.
     */
    public String authorId;

    public String authorName;

    /**
     * Id of the page that opened this one, read from the intent's "from" extra and returned by
     * getLastPageId.
     */
    public String lastPageId;

    public CollapsingToolbarLayout collapsingToolbar;

    public AppBarLayout appBarLayout;

    public TextView toolbarTitle;

    public LinearLayout headLayout;

    public ImageView appBarImage;

    public HwSubTabWidget subTabWidget;

    public MyViewPager viewPager;

    public HwSubTab themeTab;

    public HwSubTab sceneTab;

    @Override
    public void onCreateImpl(@Nullable Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        setContentView(R.layout.hiscenario_author_homepage);
        back = findViewById(R.id.detail_toolbar_back);
        authorNameView = findViewById(R.id.author_user_name);
        authorSignView = findViewById(R.id.author_sighn);
        authorHeadImage = findViewById(R.id.author_HeadImage);
        scenarioViewsView = findViewById(R.id.author_scenario_view);
        themeNumView = findViewById(R.id.author_theme_num);
        scenarioSiteView = findViewById(R.id.author_scenario_site);
        collapsingToolbar = findViewById(R.id.collapsingToolbarLayout);
        appBarLayout = findViewById(R.id.app_bar_layout);
        toolbarTitle = findViewById(R.id.toolbar_title);
        headLayout = findViewById(R.id.head_layout);
        appBarImage = findViewById(R.id.author_appBar_Image);

        subTabWidget = findViewById(R.id.author_homepage_sub_tab);
        viewPager = findViewById(R.id.author_view_pager);

        // Must come after the views are found, since it sets the listener on back.
        setupBackButton();
        lastPageId = new SafeIntent(getIntent()).getStringExtra("from");
        ScreenUtils.getInstance().makeStatusBarTransparent(this, screenColumn.isScreenNormal());
        // A parse failure is logged and leaves authorInfo null; the rest of onCreateImpl still
        // runs, so layout margins are applied either way.
        try {
            authorInfo = GsonUtils.fromJson(getIntent().getStringExtra("authorDetail"), SceneAuthorInfo.class);
            ImageLoader2.load(authorInfo.getAuthorLogo(), authorHeadImage, R.drawable.hiscenario_default_person_image);
            authorNameView.setText(authorInfo.getAuthorName());
            authorSignView.setText(authorInfo.getTitle());
            // Views, essay views and subscriptions go through formatCount, so 25000 shows as 2.5W.
            scenarioViewsView.setText(formatCount(authorInfo.getScenarioViews()));
            themeNumView.setText(formatCount(authorInfo.getEssayViews()));
            scenarioSiteView.setText(formatCount(authorInfo.getSubscription()));
        } catch (JsonParseException2 e) {
            log.error("Get author Id Gson failed");
        }
        if (authorInfo != null) {
            sceneTab = new HwSubTab(subTabWidget, getString(R.string.hiscenario_author_scene_tabitem));
            themeTab = new HwSubTab(subTabWidget, getString(R.string.hiscenario_author_theme_tabitem));
            // Tab badges cap at three digits: a count of 1000 or more shows 999+, while 999 shows
            // as 999.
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
            // Both tabs use the same fragment class, told apart by type 1 for scenes and 2 for
            // themes.
            sceneFragment = new AuthorScenarioFragment(authorId, authorName, 1);
            themeFragment = new AuthorScenarioFragment(authorId, authorName, 2);
            HwSubTabFragmentPagerAdapter subTabAdapter = new HwSubTabFragmentPagerAdapter(this, viewPager, subTabWidget);
            subTabAdapter.addSubTab(sceneTab, sceneFragment, null, true);
            subTabAdapter.addSubTab(themeTab, themeFragment, null, false);
            // The offset listener is attached only when an author record was parsed.
            appBarLayout.addOnOffsetChangedListener(new AppBarOffsetListener(this));
        }
        // The layout params fill the parent (-1 is MATCH_PARENT) and use the modal side margins.
        // On a pad the top margin also clears the status bar. On a phone the status and navigation
        // bars take the sub background color instead.
        int lrMargin = screenColumn.getLrMarginForModal();
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(-1, -1);
        if (DensityUtils.isPad(this)) {
            ScreenUtils.getInstance().makeStatusBarTransparent(this, screenColumn.isScreenNormal());
            layoutParams.setMargins(lrMargin, ScreenUtils.getInstance().getStatusBarHeight(), lrMargin, 0);
            contentView.setLayoutParams(layoutParams);
        } else {
            layoutParams.setMargins(lrMargin, 0, lrMargin, 0);
            contentView.setLayoutParams(layoutParams);
            ScreenUtils.getInstance().setNavAndStatusBarColor(ContextCompat.getColor(this,
                    R.color.hiscenario_color_sub_background), this);
        }
    }

    private void onBackClicked(View v) {
        onBackPressed();
    }

    /**
     * Counts above 10000 are shown in units of ten thousand with one decimal and a W suffix, so
     * 12345 becomes 1.2W, while exactly 10000 stays 10000. Locale.ROOT keeps the decimal point a
     * dot whatever the device language. The argument must not be null, since the comparison
     * unboxes it.
     */
    public final String formatCount(Long count) {
        if (count > 10000) {
            float countView = (float) (count * 1.0 / 10000);
            String text = String.format(Locale.ROOT, "%.1f", countView);
            return text + "W";
        } else {
            return Long.toString(count);
        }
    }


    public final void setupBackButton() {
        back.setOnClickListener(this::onBackClicked);
    }

    /**
     * Builds the analytics content from the author id and name; both are null when no author
     * record was parsed.
     */
    @Override
    public String getContent() {
        return AnalyticsReporter.buildContent(authorId, authorName);
    }

    @Override
    public String getLastPageId() {
        return this.lastPageId;
    }

    @Override
    public String getPageId() {
        return "page_author_home_page";
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (this.sceneFragment == null) {
            return;
        }
    }

    /**
     * Recreating rebuilds the layout and margins for the new screen size, reading the same intent
     * again.
     */
    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        recreate();
    }
}
