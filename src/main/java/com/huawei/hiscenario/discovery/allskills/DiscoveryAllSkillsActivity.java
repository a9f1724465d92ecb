/*
 * Shows the all-skills page: a tab strip over a pager, with one fragment for each horizontal tab
 * the server returns. onCreateImpl shows the progress view and subscribes to LifeCycleBus events.
 * It then either rebuilds the tabs from data kept in the ViewModel or sends the query.
 * SkillHomeCallback turns the answer into a success or fail event, and the subscribers switch
 * between the pager and the empty view. A tap on the empty view sends the same query again, and
 * item clicks and a switch-tab event also arrive through the bus.
 */
package com.huawei.hiscenario.discovery.allskills;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.RequiresApi;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.material.tabs.TabLayout;
import com.huawei.hiscenario.HiScenario;
import com.huawei.hiscenario.base.activity.AutoResizeToolbarActivity;
import com.huawei.hiscenario.common.base.AppContext;
import com.huawei.hiscenario.common.jdk8.CollectionUtils;
import com.huawei.hiscenario.common.multiscreen.DensityUtils;
import com.huawei.hiscenario.common.newlog.FastLogger;
import com.huawei.hiscenario.common.util.FindBugs;
import com.huawei.hiscenario.common.util.LifeCycleBus;
import com.huawei.hiscenario.common.util.WiFiUtil;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.create.view.MyViewPager;
import com.huawei.hiscenario.discovery.allskills.adapter.DiscoveryAllSkillsViewPagerAdapter;
import com.huawei.hiscenario.discovery.allskills.fragment.DiscoveryAllSkillsTabFragment;
import com.huawei.hiscenario.discovery.allskills.viewmodel.DiscoveryAllSkillsViewModel;
import com.huawei.hiscenario.discovery.search.ScenarioSearchActivity;
import com.huawei.hiscenario.discovery.utils.DiscoveryAddSceneUtil;
import com.huawei.hiscenario.ui.bean.discovery.IDiscoveryCard;
import com.huawei.hiscenario.service.bean.discovery.allskills.SkillHomeResp;
import com.huawei.hiscenario.service.bean.discovery.allskills.SkillTabInfo;
import com.huawei.hiscenario.service.common.hianalytics.BiUtils;
import com.huawei.hiscenario.service.network.NetResultCallback;
import com.huawei.hiscenario.network.service.NetworkService;
import com.huawei.hiscenario.util.AccessibilityAdapter;
import com.huawei.hiscenario.util.SafeIntentUtils;
import com.huawei.hiscenario.util.ScreenUtils;
import com.huawei.hiscenario.util.ToastHelper;
import com.huawei.hms.network.httpclient.Response;
import com.huawei.secure.android.common.intent.SafeIntent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DiscoveryAllSkillsActivity extends AutoResizeToolbarActivity {
    /**
     * Read from the launching intent, with 0 when the extra is absent. It is sent with every query
     * and also stored in the ViewModel.
     */
    public long layoutId;
    public DiscoveryAllSkillsViewModel viewModel;
    public TabLayout tabLayout;
    public MyViewPager viewPager;
    /**
     * The progress view, the empty view and the tab strip with its pager form three display
     * states. Each state change sets all four views, so only one state shows at a time.
     */
    public RelativeLayout progressBar;

    public LinearLayout emptyView;

    /**
     * Success is published only when the body holds at least one horizontal tab, which
     * onAllSkillsLoaded relies on. Every other answer, and a failure, publishes the fail event.
     */
    public final class SkillHomeCallback extends NetResultCallback<SkillHomeResp> {
        @Override
        public final void onNetResponse(Response<SkillHomeResp> response) {
            // A bad status, a null body and an empty tab list each end with the same fail event.
            // Only a body with at least one tab gets past these checks.
            if (!response.isOK()) {
                FastLogger.error("DiscoveryAllSkillsActivity queryAllSkillsCards is not ok!");
                LifeCycleBus.getInstance().publish("QUERY_ALL_SKILLS_FAIL", null);
                return;
            }

            SkillHomeResp skillHomeResp = response.getBody();
            if (null == skillHomeResp) {
                FastLogger.error("DiscoveryAllSkillsActivity queryAllSkillsCards get skillHomeResp is null!");
                LifeCycleBus.getInstance().publish("QUERY_ALL_SKILLS_FAIL", null);
                return;
            }

            List<SkillTabInfo> skillTabInfoList = skillHomeResp.getHorizontalTabs();
            if (CollectionUtils.isEmpty(skillTabInfoList)) {
                FastLogger.error("DiscoveryAllSkillsActivity queryAllSkillsCards get horizontalTabs is empty!");
                LifeCycleBus.getInstance().publish("QUERY_ALL_SKILLS_FAIL", null);
                return;
            }

            FastLogger.info("DiscoveryAllSkillsActivity queryAllSkillsCards horizontalTabs size is "
                    + skillTabInfoList.size());
            // The whole response is the event payload, which onAllSkillsLoaded casts back.
            LifeCycleBus.getInstance().publish("QUERY_ALL_SKILLS_SUCCESS", skillHomeResp);
        }

        @Override
        public final void onFailure(final Throwable exception) {
            FastLogger.error("DiscoveryAllSkillsActivity queryAllSkillsCards failed!");
            LifeCycleBus.getInstance().publish("QUERY_ALL_SKILLS_FAIL", null);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public final void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        setContentView(R.layout.hiscenario_discovery_activity_all_skills);

        tabLayout = findViewById(R.id.all_skills_tablayout);
        viewPager = findViewById(R.id.all_skills_viewPager);
        progressBar = findViewById(R.id.progress_bar);
        emptyView = findViewById(R.id.emptyView);
        emptyView.setOnClickListener(this::onEmptyViewClick);

        // The page starts in the loading state until either the restore path or a query result
        // changes it.
        tabLayout.setVisibility(View.GONE);
        viewPager.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);

        initTitleBar();
        // Subscriptions are made before the query is enqueued below, so its result has a receiver.
        subscribeEvents();

        ScreenUtils.getInstance().setNavAndStatusBarColor(ContextCompat.getColor(this, R.color.hiscenario_color_sub_background), this);
        // Clears the start and end margins of the container taken from the base activity.
        LinearLayout.LayoutParams layoutParams = FindBugs.cast(mContainerLayout.getLayoutParams());
        layoutParams.setMarginStart(0);
        layoutParams.setMarginEnd(0);

        SafeIntent safeIntent = new SafeIntent(getIntent());
        layoutId = safeIntent.getLongExtra("hiscenario_discovery_layout_id", 0L);
        FastLogger.info("DiscoveryAllSkillsActivity layoutId: " + layoutId);

        viewModel = new ViewModelProvider(this).get(DiscoveryAllSkillsViewModel.class);
        // The ViewModel outlives the activity. Once onAllSkillsLoaded has stored the tabs, a
        // recreated page reuses them and the fragments the FragmentManager already holds instead
        // of querying again. This path returns early, so the page-show analytics event is skipped.
        if (null != viewModel.skillTabInfos) {
            tabLayout.setVisibility(View.VISIBLE);
            viewPager.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
            emptyView.setVisibility(View.GONE);

            List<Fragment> fragments = getSupportFragmentManager().getFragments();
            // The offscreen limit here is the map size. That equals the tab count unless tab ids
            // repeat.
            setupTabs(fragments, viewModel.tabNames, viewModel.skillTabInfos.size());
            return;
        }

        // This is the same request as the retry in onEmptyViewClick. SkillHomeCallback reports its
        // result only through the bus.
        NetworkService.proxy().queryAllSkillsCards(layoutId, 432L).enqueue(new SkillHomeCallback());

        BiUtils.getHiScenarioPage("page_all_skill_show", "", System.currentTimeMillis(), System.currentTimeMillis(),
                "", "");
    }

    /**
     * Builds the pager adapter from matching lists of fragments and titles. The offscreen limit
     * keeps that many pages on each side alive; with 5 tabs and a limit of 5, every page stays
     * created.
     */
    public final void setupTabs(List<Fragment> fragments, List<String> tabNames, int limit) {
        DiscoveryAllSkillsViewPagerAdapter mViewPagerAdapter = new DiscoveryAllSkillsViewPagerAdapter(getSupportFragmentManager(), fragments, tabNames);
        viewPager.setAdapter(mViewPagerAdapter);
        viewPager.setOffscreenPageLimit(limit);

        // setupWithViewPager creates the tabs, so the loop after it can see them. Each tab then
        // loses long-click and gets an empty tooltip text.
        tabLayout.setupWithViewPager(viewPager);
        for (int tabIndex = 0; tabIndex < tabLayout.getTabCount(); tabIndex++) {
            TabLayout.Tab tab = tabLayout.getTabAt(tabIndex);
            if (tab != null) {
                tab.view.setLongClickable(false);
                tab.view.setTooltipText("");
            }
        }
    }

    public final void subscribeEvents() {
        // The failure state hides the tabs, pager and progress and shows the empty view, which can
        // be tapped to retry.
        LifeCycleBus.getInstance().subscribe(this, "QUERY_ALL_SKILLS_FAIL", objects -> {
            tabLayout.setVisibility(View.GONE);
            viewPager.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        });

        LifeCycleBus.getInstance().subscribe(this, "QUERY_ALL_SKILLS_SUCCESS", this::onAllSkillsLoaded);

        LifeCycleBus.getInstance().subscribe(this, "DISCOVERY_ITEM_CLICK", data -> {
            // Clicks that arrive while the page is below STARTED are dropped, so the add-scene
            // flow does not open from a page in the background.
            if (!getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                return;
            }

            IDiscoveryCard discoveryCardInfo = FindBugs.cast(data);
            DiscoveryAddSceneUtil.addTemplateFromActivity(this, getSupportFragmentManager(), discoveryCardInfo);
        });

        // Another screen's request to switch tabs closes this page.
        LifeCycleBus.getInstance().subscribe(this, "ADD_SCENARIO_SWITCH_TAB", this::onFinishEvent);
    }

    /**
     * After a scene was added and the user chose to see it, this page closes.
     */
    public final void onFinishEvent(Object arg) {
        finish();
    }

    public final void initTitleBar() {
        mTitleView.setTitle(R.string.hiscenario_all_skills);
        mTitleView.setRightDrawable(R.drawable.hiscenario_search);

        View leftView = mTitleView.getLeftImageButton();
        View rightView = mTitleView.getRightImageButton();
        leftView.setOnClickListener(this::onCloseButtonClick);
        rightView.setOnClickListener(this::onSearchClick);

        AccessibilityAdapter.setBtnWithActionForAccessibility(rightView, this.getString(R.string.hiscenario_discovery_search));

        LinearLayout.LayoutParams rightParams = FindBugs.cast(rightView.getLayoutParams());
        // The search button is 24 dp square, with a 24 dp end margin.
        rightParams.height = DensityUtils.dipToPx(AppContext.getContext(), 24.0F);
        rightParams.width = DensityUtils.dipToPx(AppContext.getContext(), 24.0F);
        rightParams.setMargins(0, 0, DensityUtils.dipToPx(AppContext.getContext(), 24.0F), 0);
        rightView.setLayoutParams(rightParams);
    }

    public final void onSearchClick(View v) {
        // Three checks run in order: network connected, account logged in, network ready. The
        // first one that fails shows its own toast and stops the search page from opening.
        if (!WiFiUtil.isNetworkConnected(AppContext.getContext())) {
            ToastHelper.showToastOffset(getString(R.string.hiscenario_network_no));
            return;
        }

        if (!HiScenario.INSTANCE.tryAccountLoggedIn()) {
            ToastHelper.showToastOffset(getString(R.string.hiscenario_not_login_toast));
            return;
        }

        if (!HiScenario.INSTANCE.isNetworkInit()) {
            ToastHelper.showToastOffset(getString(R.string.hiscenario_network_not_ready));
            return;
        }

        Intent intent = new Intent(this, ScenarioSearchActivity.class);
        SafeIntentUtils.safeStartActivity(this, intent);
    }

    /**
     * A tap on the failure words shows the progress again and asks for the tabs once more.
     */
    public final void onEmptyViewClick(View view) {
        emptyView.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        NetworkService.proxy().queryAllSkillsCards(layoutId, 432L).enqueue(new SkillHomeCallback());
    }

    public final void onAllSkillsLoaded(Object object) {
        // The payload is always a SkillHomeResp with at least one horizontal tab, because
        // SkillHomeCallback publishes success only in that case.
        SkillHomeResp skillHomeResp = FindBugs.cast(object);
        tabLayout.setVisibility(View.VISIBLE);
        viewPager.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);

        List<Fragment> fragments = new ArrayList<>();
        ArrayList<String> tabs = new ArrayList<>();
        HashMap<Long, SkillTabInfo> skillTabInfoMap = new HashMap<>();
        List<SkillTabInfo> skillTabInfoList = skillHomeResp.getHorizontalTabs();

        // Each tab gets a new fragment that carries its tab id as an argument, with its short
        // title at the same index. For example, tabs with ids 10 and 20 give two fragments, two
        // titles and map keys 10 and 20. A repeated id still adds a fragment and a title but keeps
        // only one map entry.
        for (SkillTabInfo skillTabInfo : skillTabInfoList) {
            // init fragment
            DiscoveryAllSkillsTabFragment fragment = new DiscoveryAllSkillsTabFragment();
            fragments.add(fragment);
            tabs.add(skillTabInfo.getShortTitle());
            // set args
            Bundle bundle = new Bundle();
            bundle.putLong("tabId", skillTabInfo.getTabId());
            fragment.setArguments(bundle);

            skillTabInfoMap.put(skillTabInfo.getTabId(), skillTabInfo);
        }

        // The ViewModel's tabId field receives the layout id.
        viewModel.tabId = layoutId;
        // A non-null skillTabInfos is what sends a recreated activity down the restore path in
        // onCreateImpl.
        viewModel.skillTabInfos = skillTabInfoMap;
        viewModel.tabNames = tabs;
        setupTabs(fragments, tabs, skillTabInfoList.size());
    }
}
