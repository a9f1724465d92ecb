/*
 * Builds the community screen. It shows the signed-in user's name and avatar from shared data, a
 * link to their own moments, a button that opens the original-scene page, and two tabs. Each tab
 * hosts a post-list fragment for the same uid: type 0 on the hot tab and type 1 on the latest tab.
 * All view lookups must finish before click listeners are bound.
 */
package com.huawei.wisescenario.ugc.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.huawei.hiscenario.util.SafeIntentUtils;
import com.huawei.hiscenario.AnalyticsReporter;
import com.huawei.hiscenario.HiScenario;
import com.huawei.hiscenario.ImageLoader2;
import com.huawei.hiscenario.common.view.GeneralTitleView;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.create.view.MyViewPager;
import com.huawei.uikit.hwbutton.widget.HwButton;
import com.huawei.uikit.hwsubtab.widget.HwSubTab;
import com.huawei.uikit.hwsubtab.widget.HwSubTabFragmentPagerAdapter;
import com.huawei.uikit.hwtextview.widget.HwTextView;
import com.huawei.uikit.phone.hwsubtab.widget.HwSubTabWidget;
import com.huawei.wisescenario.ugc.fragment.UgcPostFragment;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 原创场景社区
 */
public class UgcCommunityActivity extends UgcBaseActivity {
    public static final Logger LOGGER = LoggerFactory.getLogger(UgcCommunityActivity.class);

    /**
     * Read from the shared data under "UID" and handed to both tab fragments and to analytics.
     */
    public String uid;

    public String userName;

    public String avatarPath;

    public LinearLayout myMomentLayout;

    public HwButton shareMomentButton;
    public HwSubTabWidget communitySubTab;

    public MyViewPager viewPager;

    public UgcPostFragment hotFragment;

    public UgcPostFragment latestFragment;

    public GeneralTitleView titleView;

    public ImageButton leftBackButton;

    public HwTextView authorName;

    public ImageView authorIcon;
    @Override
    public String getPageId() {
        return "page_ugc_community_scenario";
    }

    @Override
    public String getContent() {
        // Before onCreateImpl runs, both arguments are still null.
        return AnalyticsReporter.buildContent(uid, userName);
    }

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        // Must come first: the override in UgcBaseActivity sets margins on the inflated layout,
        // and every findViewById below depends on it.
        setContentView(R.layout.hiscenario_ugc_community_page);

        titleView = findViewById(R.id.dialog_title);
        titleView.setLeftDrawable(R.drawable.hiscenario_state_list_drawable_back);
        titleView.setRightDrawable(0);
        titleView.setTitle(R.string.hiscenario_original_community);
        // The back button is taken from the title view rather than from the layout, and
        // bindClickListeners needs it.
        leftBackButton = titleView.getLeftImageButton();
        authorName = findViewById(R.id.ugc_author_name);
        authorIcon = findViewById(R.id.ugc_author_icon);
        myMomentLayout = findViewById(R.id.ugc_my_moment_layout);
        shareMomentButton = findViewById(R.id.ugc_share_moment);
        communitySubTab = findViewById(R.id.ugc_community_sub_tab);
        viewPager = findViewById(R.id.ugc_view_pager);
        viewPager.setBackgroundColor(ContextCompat.getColor(this, R.color.hiscenario_color_sub_background));
        // Must stay after the findViewById calls for the three clicked views; moved earlier, it
        // would dereference null fields.
        bindClickListeners();

        // Values are cast straight from the shared map, so a missing key gives null and a
        // non-String value throws ClassCastException.
        userName = (String) HiScenario.INSTANCE.getSharedData().get("UserName");
        avatarPath = (String) HiScenario.INSTANCE.getSharedData().get("AvatarPath");
        ImageLoader2.loadAvatar(avatarPath, authorIcon, R.drawable.hiscenario_default_person_image);
        authorName.setText(userName);

        HwSubTab hotSubTab = new HwSubTab(communitySubTab, getString(R.string.hiscenario_ugc_hot_tabitem));
        HwSubTab latestSubTab = new HwSubTab(communitySubTab, getString(R.string.hiscenario_ugc_latest_tabitem));
        uid = (String) HiScenario.INSTANCE.getSharedData().get("UID");
        // The two fragments differ only in the second argument: 0 here and 1 for the latest tab.
        hotFragment = new UgcPostFragment(uid, 0);
        latestFragment = new UgcPostFragment(uid, 1);

        HwSubTabFragmentPagerAdapter adapter =
            new HwSubTabFragmentPagerAdapter(this, viewPager, communitySubTab);
        // Tabs are added in display order, hot first, and only this call passes true as the final
        // flag.
        adapter.addSubTab(hotSubTab, hotFragment, null, true);
        adapter.addSubTab(latestSubTab, latestFragment, null, false);

        LOGGER.info("UgcCommunityActivity onCreate()");
    }

    public final void bindClickListeners() {
        leftBackButton.setOnClickListener(view -> this.onBackClicked(view));
        myMomentLayout.setOnClickListener(view -> this.onMomentEditClicked(view));
        shareMomentButton.setOnClickListener(view -> this.onOriginalSceneClicked(view));
    }

    /**
     * 标题栏返回
     *
     * @param view view
     */
    private void onBackClicked(View view) {
        onBackPressed();
    }

    /**
     * 查看个人动态
     *
     * @param view view
     */
    private void onMomentEditClicked(View view) {
        Intent intent = new Intent(this, UgcMomentEditActivity.class);
        SafeIntentUtils.safeStartActivity(this, intent);
    }

    private void onOriginalSceneClicked(View view) {
        Intent intent = new Intent(UgcCommunityActivity.this,
            UgcOriginalSceneActivity.class);
        // The name and avatar path read in onCreateImpl are forwarded as the "nickName" and
        // "userIcon" extras.
        intent.putExtra("nickName", userName);
        intent.putExtra("userIcon", avatarPath);
        SafeIntentUtils.safeStartActivity(UgcCommunityActivity.this, intent);
    }
}
