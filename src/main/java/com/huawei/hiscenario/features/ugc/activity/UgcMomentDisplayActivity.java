/*
 * Shows one author's moments, with a collapsing app bar header for the avatar and name above a
 * UgcPostFragment list for the "ugc_uid" extra. When that uid equals the signed-in UID, the stored
 * avatar and user name are shown. Otherwise the screen shows a default icon and the
 * "anonymized_name" extra. The post fragment is added at most once under a tag, and an
 * AppBarOffsetListener is registered to receive the app bar's scroll offsets.
 */
package com.huawei.hiscenario.features.ugc.activity;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.huawei.hiscenario.HiScenario;
import com.huawei.hiscenario.AppBarOffsetListener;
import com.huawei.hiscenario.common.multiscreen.AutoScreenColumn;
import com.huawei.hiscenario.common.newlog.FastLogger;
import com.huawei.hiscenario.common.util.FindBugs;
import com.huawei.hiscenario.common.util.SizeUtils;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.discovery.view.HwRoundImageView;
import com.huawei.hiscenario.features.ugc.fragment.UgcPostFragment;
import com.huawei.hiscenario.ui.activity.BaseActivity;
import com.huawei.hiscenario.util.GlideUtils;
import com.huawei.hiscenario.util.ScreenUtils;
import com.huawei.secure.android.common.intent.SafeIntent;
import com.huawei.uikit.hwtextview.widget.HwTextView;

import java.util.Objects;

public class UgcMomentDisplayActivity extends BaseActivity {
    public String userName;
    public String avatarPath;
    public String ugcUid;
    public HwRoundImageView backButton;
    public HwTextView authorNameView;
    public ImageView authorIconView;
    public AutoScreenColumn screenColumn;
    public CollapsingToolbarLayout collapsingToolbar;
    public AppBarLayout appBarLayout;
    public TextView toolbarTitleView;
    public LinearLayout headLayout;
    public ImageView appBarImageView;
    public FragmentManager fragmentManager;

    @Override
    public final String getPageId() {
        return "page_ugc_moment_display_scenario";
    }

    @Override
    public final void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        setContentView(R.layout.hiscenario_ugc_moment_display_page);
        // Created before the status bar call and the margin check, both of which read it.
        screenColumn = new AutoScreenColumn(this);
        // 透明状态栏
        ScreenUtils.getInstance().makeStatusBarTransparent(this, screenColumn.isScreenNormal());
        ScreenUtils.getInstance().setNavAndStatusBarColor(ContextCompat.getColor(this, R.color.hiscenario_color_sub_background),
                this);
        backButton = findViewById(R.id.detail_toolbar_back);
        authorNameView = findViewById(R.id.ugc_author_name);
        authorIconView = findViewById(R.id.ugc_author_icon);
        collapsingToolbar = findViewById(R.id.collapsingToolbarLayout);
        appBarLayout = findViewById(R.id.app_bar_layout);
        toolbarTitleView = findViewById(R.id.toolbar_title);
        headLayout = findViewById(R.id.head_layout);
        appBarImageView = findViewById(R.id.ugc_appBar_Image);

        // On screens that are not normal, the scroll content's side margins follow the toolbar
        // content margin minus 12dp. For example, a 120px margin at 3x density gives 120 - 36 =
        // 84px on each side.
        if (!screenColumn.isScreenNormal()) {
            final NestedScrollView nestedScrollView = findViewById(R.id.nsv);
            final CoordinatorLayout.LayoutParams layoutParams = FindBugs.cast(nestedScrollView.getLayoutParams());
            layoutParams.setMarginStart(screenColumn.getLrMarginForToolbarContent() - SizeUtils.dp2px(12));
            layoutParams.setMarginEnd(screenColumn.getLrMarginForToolbarContent() - SizeUtils.dp2px(12));
            nestedScrollView.setLayoutParams(layoutParams);
        }

        bindBackButton();

        SafeIntent intent = new SafeIntent(getIntent());
        ugcUid = intent.getStringExtra("ugc_uid");
        final String anonymizedName = intent.getStringExtra("anonymized_name");
        final String uid = (String) HiScenario.INSTANCE.getSharedData().get("UID");
        // Objects.equals treats two nulls as equal, so a missing "ugc_uid" extra together with no
        // stored UID takes the signed-in branch.
        if (Objects.equals(uid, ugcUid)) {
            avatarPath = (String) HiScenario.INSTANCE.getSharedData().get("AvatarPath");
            GlideUtils.loadWithPlaceholder(avatarPath, authorIconView, R.drawable.hiscenario_default_person_image);
            userName = (String) HiScenario.INSTANCE.getSharedData().get("UserName");
            authorNameView.setText(userName);
        } else {
            authorIconView.setBackgroundResource(R.drawable.hiscenario_default_person_image);
            authorNameView.setText(anonymizedName);
            // userName always holds the name on display, either the stored user name or the
            // anonymized one.
            userName = anonymizedName;
        }
        new UgcPostFragment(ugcUid, 4);
        fragmentManager = getSupportFragmentManager();
        // The tag lookup stops a second fragment from being added when the fragment manager
        // already holds one, such as after a recreate restores its state.
        if (fragmentManager.findFragmentByTag("mUgcPostFragment") == null) {
            final UgcPostFragment ugcPostFragment = new UgcPostFragment(ugcUid, 4);
            fragmentManager.beginTransaction().add(R.id.ugc_post_fragment, ugcPostFragment, "mUgcPostFragment")
                    .commit();
        }
        // Registered after every view field above has been found.
        appBarLayout.addOnOffsetChangedListener(new AppBarOffsetListener(this));
        FastLogger.info("UgcMomentDisplayActivity onCreate()");
    }

    public final void bindBackButton() {
        backButton.setOnClickListener(view -> onBackPressed());
    }

    @Override
    public final String getContent() {
        return "";
    }
}
