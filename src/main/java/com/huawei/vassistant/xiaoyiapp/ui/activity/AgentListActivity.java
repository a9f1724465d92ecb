/*
 * Runs a home screen whose non-swipeable ViewPager shows the pages of SectionsPagerAdapter, driven
 * by a bottom navigation bar with two items. A tab change flows from the bottom bar to
 * setCurrentItem, then to onPageSelected, which re-checks the bar item, restyles the header
 * through updateTabUi and records currentTab. The header avatar follows HmsService login state.
 * refreshAccountInfo runs on every onStart and on each account callback; it loads the photo on a
 * background executor and posts it back to the main thread. The account listener is registered in
 * onCreate and unregistered in onDestroy.
 */
package com.huawei.vassistant.xiaoyiapp.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.huawei.uikit.hwbottomnavigationview.widget.HwBottomNavigationView;
import com.huawei.vassistant.base.router.VoiceRouter;
import com.huawei.vassistant.base.storage.MemoryCache;
import com.huawei.vassistant.base.tools.AppExecutors;
import com.huawei.vassistant.base.util.AmsUtil;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.ColorUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.commonservice.api.hms.HmsAccountBean;
import com.huawei.vassistant.commonservice.api.hms.HmsAccountListener;
import com.huawei.vassistant.commonservice.api.hms.HmsService;
import com.huawei.vassistant.phonebase.report.CommonOperationReport;
import com.huawei.vassistant.phonebase.report.common.AgentReportUtils;
import com.huawei.vassistant.phonebase.util.ActivityUtil;
import com.huawei.vassistant.phonebase.util.ScreenSizeUtil;
import com.huawei.vassistant.platform.ui.common.base.BaseActivityCompact;
import com.huawei.vassistant.platform.ui.common.util.GlideUtils;
import com.huawei.vassistant.platform.ui.common.util.ZiriUtil;
import com.huawei.vassistant.service.api.agent.AgentManagerService;
import com.huawei.vassistant.service.api.duola.HiScenarioService;
import com.huawei.vassistant.xiaoyiapp.R;
import com.huawei.vassistant.xiaoyiapp.ui.more.MoreActivity;
import com.huawei.vassistant.xiaoyiapp.ui.view.SectionsPagerAdapter;
import com.huawei.vassistant.xiaoyiapp.ui.viewpager.NoScrollViewPager;

public class AgentListActivity extends BaseActivityCompact {
    private static final String TAG = "AgentListActivity";
    public ImageView accountImage;
    public ImageView searchIcon;
    public TextView titleView;
    public LinearLayout topLayout;
    public HwBottomNavigationView bottomNavigation;
    public NoScrollViewPager viewPager;
    /**
     * Index of the selected tab, 0 for conversation. Both the bottom-bar listener and
     * onPageSelected update it, and openAccountOrLogin reads it when reporting avatar clicks.
     */
    public int currentTab = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_agent_list_info);
        // The layout is set before this check. When the privacy and permission check fails, the
        // activity finishes before any view field is bound. Calling finish() inside onCreate makes
        // the framework skip onStart, so refreshAccountInfo and adjustLayoutForScreen never run
        // against the unbound fields.
        if (!ZiriUtil.isPassPrivacyAndPermissions(this, 43, null)) {
            finish();
            return;
        }

        // Only an ACTION_MAIN launch records the start type and the enterType cache entry; any
        // other launch leaves both as they were.
        if (getIntent() != null && TextUtils.equals(getIntent().getAction(), Intent.ACTION_MAIN)) {
            CommonOperationReport.setStartType("41");
            MemoryCache.put("enterType", "new_deskicon");
        }

        // The window bar colors are set transparent, and adjustLayoutForScreen then adds the
        // matching header padding and bottom-bar margin.
        ActivityUtil.setFullScreenWindowColors(this, Color.TRANSPARENT, Color.TRANSPARENT);

        SectionsPagerAdapter sectionsPagerAdapter = new SectionsPagerAdapter(this, getSupportFragmentManager());
        viewPager = findViewById(R.id.agent_view_pager);
        viewPager.setAdapter(sectionsPagerAdapter);
        // Swiping is turned off, so pages change only when the bottom bar calls setCurrentItem.
        viewPager.setScrollable(false);
        topLayout = findViewById(R.id.top_layout);
        accountImage = findViewById(R.id.account_img);
        searchIcon = findViewById(R.id.icon_search);
        titleView = findViewById(R.id.title_des);
        bottomNavigation = findViewById(R.id.agent_tabs);

        // Keeps the bottom bar, the header and currentTab in step with the visible page. ViewPager
        // fires this only when the page actually changes, so reselecting the current tab does not
        // restyle the header.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                bottomNavigation.setItemChecked(position);
                updateTabUi(position);
                currentTab = position;
            }
        });

        // Must run after bottomNavigation is bound above. Items are added in pager order, so an
        // item's position equals its page position.
        setupBottomNavigation();

        VoiceRouter.createService(AgentManagerService.class).initAgents();

        // Paired with unregisterAccountListener in onDestroy. The listener field is initialized
        // when the object is constructed, so it is already non-null here.
        registerAccountListener2();
        accountImage.setOnClickListener(this::onAccountImageClick);
        searchIcon.setOnClickListener(this::onSearchClick);
        VoiceRouter.createService(HiScenarioService.class).init();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterAccountListener();
        VaLog.d(TAG, "onDestroy");
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on each return to the foreground, so a login or logout done in the login screen or
        // in MoreActivity shows in the avatar when the user comes back.
        refreshAccountInfo();
        adjustLayoutForScreen();
    }

    /**
     * Adds the conversation item at position 0 and the discovery item at position 1, and checks
     * position 0 to match the pager's first page. Selections are routed into the pager; reselect
     * and unselect do nothing.
     */
    public final void setupBottomNavigation() {
        bottomNavigation.addMenu(getString(R.string.conversation_title),
                ContextCompat.getDrawable(this, R.drawable.ic_community_style), false);

        bottomNavigation.addMenu(getString(R.string.discovery_title),
                ContextCompat.getDrawable(this, R.drawable.ic_tab_discovery_style), false);
        bottomNavigation.setPortLayout(true);
        bottomNavigation.setItemChecked(0);

        bottomNavigation.setBottomNavListener(new HwBottomNavigationView.BottomNavListener() {
            @Override
            public void onBottomNavItemSelected(MenuItem item, int position) {
                // setCurrentItem leads to onPageSelected, which restyles the header and also sets
                // currentTab.
                viewPager.setCurrentItem(position);
                currentTab = position;
            }

            @Override
            public void onBottomNavItemReselected(MenuItem item, int position) {

            }

            @Override
            public void onBottomNavItemUnselected(MenuItem item, int position) {

            }
        });
    }

    private void onAccountImageClick(View view) {
        openAccountOrLogin();
    }

    public final void onSearchClick(View view) {
        openSearch();
    }

    /**
     * A logged-in user goes to MoreActivity in a new task; otherwise the login intent from
     * HmsService is started. The click is reported either way, with a code picked by currentTab:
     * tab 0 gives "24", and any other tab gives "25".
     */
    public final void openAccountOrLogin() {
        HmsService hmsService = VoiceRouter.createService(HmsService.class);
        if (hmsService.isLogin()) {
            Intent intent = new Intent();
            intent.setClass(this, MoreActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            AmsUtil.startActivitySafely(this, intent);
        } else {
            AmsUtil.startActivitySafely(this, hmsService.getStartLoginIntent());
        }
        AgentReportUtils.reportAvatarClick(currentTab == 0 ? "24" : "25", "0",  null);
    }

    /**
     * Reports the search event, then opens AgentSearchActivity with fromType 0 and an empty
     * agentId. The search screen therefore creates AgentSearchFragment and receives no agentId
     * extra.
     */
    public final void openSearch() {
        AgentReportUtils.reportAgentEvent("25", "24", "2",
                "10", "3", "agent_search");
        AgentSearchActivity.startSearch(this,0,"");
    }

    /**
     * Position 0 hides the search icon and uses the navigation-bar background. Every other
     * position shows the icon on the sub-background color, so any page past 0 is styled like
     * discovery.
     */
    public final void updateTabUi(int position) {
        if (position == 0) {
            searchIcon.setVisibility(View.GONE);
            titleView.setText(getString(R.string.conversation_title));
            topLayout.setBackgroundColor(ColorUtil.getColor2(R.color.emui_navigationbar_bg));
        } else {
            searchIcon.setVisibility(View.VISIBLE);
            titleView.setText(getString(R.string.discovery_title));
            topLayout.setBackgroundColor(ColorUtil.getColor2(R.color.emui_color_subbg));
        }
    }

    /**
     * A logged-out account always resets the avatar to the default header. When logged in, the
     * default is set only if no image is shown yet, so a photo loaded earlier stays visible during
     * the refresh. A new photo is fetched only when its URI string is non-empty.
     */
    public void refreshAccountInfo() {
        HmsService hmsService = VoiceRouter.createService(HmsService.class);
        HmsAccountBean accountBean = hmsService.getAccount();
        if (!accountBean.isLogin()) {
            loadImageResource(accountImage, R.drawable.user_default_header);
        } else {
            if (accountImage.getDrawable() == null) {
                loadImageResource(accountImage, R.drawable.user_default_header);
            }
            if (!TextUtils.isEmpty(accountBean.getPhotoUriString())) {
                // The fetch runs on a background executor, and its result returns through
                // postAccountDrawable.
                AppExecutors.executePriority2(
                        () -> loadAccountPhoto(accountBean), "getDrawable");
            }
        }
    }

    public final void setAccountDrawable(Drawable drawable) {
        accountImage.setImageDrawable(drawable);
    }

    /**
     * Views may only be touched on the main thread, so the drawable is posted to the main handler
     * instead of being set from the loader thread.
     */
    public final void postAccountDrawable(Drawable drawable) {
        AppExecutors.getMainHandler().post(() -> setAccountDrawable(drawable));
    }

    /**
     * Runs on the executor thread. When GlideUtils returns an empty Optional nothing is posted,
     * and the current image (the default or an earlier photo) is kept.
     */
    public final void loadAccountPhoto(HmsAccountBean accountBean) {
        GlideUtils.getDrawableFromUrl(AppConfig.getAppContext(),
                accountBean.getPhotoUriString())
                .ifPresent(this::postAccountDrawable);
    }

    public final void loadImageResource(@NonNull ImageView imageView, @DrawableRes int resId) {
        imageView.setImageDrawable(AppCompatResources.getDrawable(this, resId));
    }

    /**
     * Called from every onStart, so each branch sets its value explicitly, including zero, to undo
     * what an earlier call applied if the screen mode has changed since.
     */
    public final void adjustLayoutForScreen() {
        // 状态栏适配
        if (ScreenSizeUtil.isNotFullScreen(this)) {
            // The status bar height becomes the header's top padding, so the title sits below the
            // transparent bar.
            int statusBarHeight = ScreenSizeUtil.getStatusBarHeight(this);
            topLayout.setPadding(0, statusBarHeight, 0, 0);
        } else {
            topLayout.setPadding(0, 0, 0, 0);
        }

        // 导航栏适配
        ViewGroup.LayoutParams layoutParams = bottomNavigation.getLayoutParams();
        // Only RelativeLayout params are handled; with any other layout params the bottom margin
        // is left unchanged.
        if (layoutParams instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) layoutParams;
            // When isNavigationBarMinimized reports true, the bottom bar is raised by the
            // navigation bar height; otherwise its margin is 0.
            if (ActivityUtil.isNavigationBarMinimized(this)) {
                rl.bottomMargin = ScreenSizeUtil.getNavigationBarHeight();
            } else {
                rl.bottomMargin = 0;
            }
            // Setting the params again requests a layout pass, so the changed margin takes effect.
            bottomNavigation.setLayoutParams(rl);
        }
    }

    // 华为账号监听
    public HmsAccountListener accountListener = new HmsAccountListener() {
        // Every account event (login change, account switch or refresh) leads to the same full
        // avatar refresh.
        @Override
        public void onLoginChange(boolean isLogin) {
            refreshAccountInfo();
        }

        @Override
        public void onAccountChange(@NonNull HmsAccountBean oldAccountBean) {
            refreshAccountInfo();
        }

        @Override
        public void onAccountRefresh(@NonNull HmsAccountBean currentAccountBean) {
            refreshAccountInfo();
        }
    };

    public final void registerAccountListener2() {
        VoiceRouter.createService(HmsService.class).registerAccountListener(accountListener);
    }

    public final void unregisterAccountListener() {
        VoiceRouter.createService(HmsService.class).unregisterAccountListener(accountListener);
    }
}
