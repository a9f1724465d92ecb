/*
 * Builds the screen that lists the current user's own posts. It binds the header, toolbar and tab
 * views from the layout and fills the author name and avatar from HiScenario's shared data. It
 * then wires two sub tabs to two UgcPostFragment instances through one
 * HwSubTabFragmentPagerAdapter. Both fragments get the same uid and differ only in the int passed:
 * 2 for the released tab and 3 for the to-be-released tab. The uid and userName read here also
 * feed getContent for analytics, and both stay null until onCreateImpl has run.
 */
package com.huawei.wisescenario.ugc.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.huawei.hiscenario.AnalyticsReporter;
import com.huawei.hiscenario.HiScenario;
import com.huawei.hiscenario.ImageLoader2;
import com.huawei.hiscenario.MomentEditOffsetChangedListener;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.ui.view.HwRoundImageView;
import com.huawei.hiscenario.create.view.MyViewPager;
import com.huawei.uikit.hwsubtab.widget.HwSubTab;
import com.huawei.uikit.hwsubtab.widget.HwSubTabFragmentPagerAdapter;
import com.huawei.uikit.hwtextview.widget.HwTextView;
import com.huawei.uikit.phone.hwsubtab.widget.HwSubTabWidget;
import com.huawei.wisescenario.ugc.fragment.UgcPostFragment;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UgcMomentEditActivity extends UgcBaseActivity {
    public static final Logger LOGGER = LoggerFactory.getLogger(UgcMomentEditActivity.class);

    public HwRoundImageView backButton;

    public TextView toolbarTitle;

    public HwTextView authorName;

    public String userName;

    public ImageView authorIcon;

    public String avatarPath;

    public CollapsingToolbarLayout collapsingToolbar;

    public LinearLayout headLayout;

    public ImageView appBarImage;

    public HwSubTabWidget subTabWidget;

    public MyViewPager viewPager;

    public HwSubTab releasedTab;

    public HwSubTab toBeReleasedTab;

    public UgcPostFragment releasedFragment;

    public UgcPostFragment toBeReleasedFragment;

    public AppBarLayout appBarLayout;

    /**
     * Read from the shared data under "UID" and handed to both fragments and to the analytics
     * content.
     */
    public String uid;

    @Override
    public String getPageId() {
        return "page_ugc_moment_edit_scenario";
    }

    @Override
    public String getContent() {
        // Combines uid and userName, so before onCreateImpl assigns them both arguments are null.
        return AnalyticsReporter.buildContent(uid, userName);
    }

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        setContentView(R.layout.hiscenario_ugc_moment_edit_page);
        backButton = (HwRoundImageView) findViewById(R.id.detail_toolbar_back);
        authorName = (HwTextView) findViewById(R.id.ugc_author_name);
        authorIcon = (ImageView) findViewById(R.id.ugc_author_icon);
        collapsingToolbar = (CollapsingToolbarLayout) findViewById(R.id.collapsingToolbarLayout);
        appBarLayout = (AppBarLayout) findViewById(R.id.app_bar_layout);
        toolbarTitle = (TextView) findViewById(R.id.toolbar_title);
        toolbarTitle.setText(R.string.hiscenario_my_moment);
        headLayout = (LinearLayout) findViewById(R.id.head_layout);
        appBarImage = (ImageView) findViewById(R.id.ugc_appBar_Image);
        subTabWidget = (HwSubTabWidget) findViewById(R.id.ugc_moment_sub_tab);
        viewPager = (MyViewPager) findViewById(R.id.ugc_view_pager);
        // Must come after the findViewById for backButton above, because it sets the click
        // listener on that field.
        setupBackButton();

        // Each shared-data value is cast to String, so a value of another type under these keys
        // throws ClassCastException, and an absent key gives null.
        userName = (String) HiScenario.INSTANCE.getSharedData().get("UserName");
        avatarPath = (String) HiScenario.INSTANCE.getSharedData().get("AvatarPath");
        ImageLoader2.loadImage(avatarPath, authorIcon, R.drawable.hiscenario_default_person_image);
        authorName.setText(userName);

        releasedTab = new HwSubTab(subTabWidget, getString(R.string.hiscenario_ugc_release_tabitem));
        toBeReleasedTab = new HwSubTab(subTabWidget, getString(R.string.hiscenario_ugc_to_be_release_tabitem));

        uid = (String) HiScenario.INSTANCE.getSharedData().get("UID");
        // Both fragments are built for the same user, and the second argument is the only
        // difference between them.
        releasedFragment = new UgcPostFragment(uid, 2);
        toBeReleasedFragment = new UgcPostFragment(uid, 3);

        HwSubTabFragmentPagerAdapter adapter = new HwSubTabFragmentPagerAdapter(this, viewPager, subTabWidget);
        adapter.addSubTab(releasedTab, releasedFragment, null, true);
        // Only the released tab is added with true as the last argument.
        adapter.addSubTab(toBeReleasedTab, toBeReleasedFragment, null, false);

        // Registered last, after every view field of this activity has been assigned, and given
        // the activity itself.
        appBarLayout.addOnOffsetChangedListener(new MomentEditOffsetChangedListener(this));
        LOGGER.info("UgcMomentEditActivity onCreate()");
    }

    private void onBackClicked(View view) {
        // A tap on the toolbar back button takes the same path as the system back key.
        onBackPressed();
    }

    public final void setupBackButton() {
        backButton.setOnClickListener(this::onBackClicked);
    }
}
