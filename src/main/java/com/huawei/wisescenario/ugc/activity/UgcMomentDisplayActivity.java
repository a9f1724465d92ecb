/*
 * Shows a user's moments page: the owner's name and avatar in the header and a post-list fragment
 * of type 4 for that uid. The uid comes from the "ugc_uid" extra. When it matches the signed-in
 * UID, the name and avatar come from shared data; otherwise a default avatar and the
 * "anonymized_name" extra are shown. The fragment is added by tag only when none exists, so a
 * recreated activity keeps the restored one.
 */
package com.huawei.wisescenario.ugc.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.huawei.hiscenario.AnalyticsReporter;
import com.huawei.hiscenario.AppBarOffsetListener;
import com.huawei.hiscenario.HiScenario;
import com.huawei.hiscenario.ImageLoader2;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.ui.view.HwRoundImageView;
import com.huawei.secure.android.common.intent.SafeIntent;
import com.huawei.uikit.hwtextview.widget.HwTextView;
import com.huawei.wisescenario.ugc.fragment.UgcPostFragment;

import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 个人和他人动态主页
 */
public class UgcMomentDisplayActivity extends UgcBaseActivity {
    public static final Logger LOGGER = LoggerFactory.getLogger(UgcMomentDisplayActivity.class);

    /**
     * Uid whose moments are shown; it is also sent to analytics together with displayName.
     */
    public String ugcUid;

    public String avatarPath;

    public HwRoundImageView toolbarBack;
    public AppBarLayout appBarLayout;

    public CollapsingToolbarLayout collapsingToolbar;

    public TextView toolbarTitle;
    public LinearLayout headLayout;

    public ImageView appBarImage;

    public FragmentManager fragmentManager;

    public HwTextView authorName;

    public ImageView authorIcon;

    /**
     * Set in onCreateImpl to either the stored user name or the anonymized name, the same text
     * placed in the header, so analytics reports what was displayed.
     */
    public String displayName;

    @Override
    public String getPageId() {
        return "page_ugc_moment_display_scenario";
    }

    @Override
    public String getContent() {
        return AnalyticsReporter.buildContent(ugcUid, displayName);
    }

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        setContentView(R.layout.hiscenario_ugc_moment_display_page);
        toolbarBack = findViewById(R.id.detail_toolbar_back);
        authorName = findViewById(R.id.ugc_author_name);
        authorIcon = findViewById(R.id.ugc_author_icon);
        collapsingToolbar = findViewById(R.id.collapsingToolbarLayout);
        appBarLayout = findViewById(R.id.app_bar_layout);
        toolbarTitle = findViewById(R.id.toolbar_title);
        headLayout = findViewById(R.id.head_layout);
        appBarImage = findViewById(R.id.ugc_appBar_Image);
        // Must follow the lookup of toolbarBack, the only view it binds.
        bindClickListeners();

        SafeIntent safeIntent = new SafeIntent(getIntent());
        ugcUid = safeIntent.getStringExtra("ugc_uid");
        String uid = (String) HiScenario.INSTANCE.getSharedData().get("UID");
        String name = safeIntent.getStringExtra("anonymized_name");
        // Objects.equals treats two nulls as equal, so a missing "ugc_uid" extra together with no
        // stored UID takes the own-profile branch.
        if (Objects.equals(uid, ugcUid)) {
            avatarPath = (String) HiScenario.INSTANCE.getSharedData().get("AvatarPath");
            ImageLoader2.loadAvatar(avatarPath, authorIcon, R.drawable.hiscenario_default_person_image);
            displayName = (String) HiScenario.INSTANCE.getSharedData().get("UserName");
            authorName.setText(displayName);
        } else {
            // Other users' avatars are not loaded. The default image is set as a background, not
            // as the image source as in the own-profile branch.
            authorIcon.setBackgroundResource(R.drawable.hiscenario_default_person_image);
            authorName.setText(name);
            displayName = name;
        }

        new UgcPostFragment(ugcUid, 4);
        fragmentManager = getSupportFragmentManager();
        // UgcBaseActivity recreates the activity on every configuration change, and after
        // recreation the fragment manager restores the tagged fragment. This check stops a second
        // copy from being added on top.
        if (fragmentManager.findFragmentByTag("mUgcPostFragment") == null) {
            UgcPostFragment postFragment = new UgcPostFragment(ugcUid, 4);
            fragmentManager.beginTransaction()
                .add(R.id.ugc_post_fragment, postFragment,
                    "mUgcPostFragment")
                .commit();
        }
        appBarLayout.addOnOffsetChangedListener(new AppBarOffsetListener(this));

        LOGGER.info("UgcMomentDisplayActivity onCreate()");
    }

    public final void bindClickListeners() {
        toolbarBack.setOnClickListener(view -> this.onBackClicked(view));
    }

    private void onBackClicked(View view) {
        onBackPressed();
    }
}
