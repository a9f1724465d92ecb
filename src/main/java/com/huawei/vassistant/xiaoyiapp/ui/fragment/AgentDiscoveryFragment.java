/*
 * Hosts a two-tab discovery page built from a TabLayout and a ViewPager2, keeping the selected tab
 * and the shown page in step in both directions. The selected index comes from the arguments, is
 * overridden by saved state, and is written back on save and shared through a ViewModel. Tab taps,
 * page swipes, and the time the page stays visible are reported under the name of the current tab.
 * A network listener registered in onCreate, and a check in onResume, show or hide a tip card that
 * links to the wireless settings screen.
 */
package com.huawei.vassistant.xiaoyiapp.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.huawei.hiassistant.platform.base.util.NetworkUtil;
import com.huawei.uikit.phone.hwtextview.widget.HwTextView;
import com.huawei.vassistant.base.router.VoiceRouter;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.base.util.VaNetWorkUtil;
import com.huawei.vassistant.commonservice.api.hms.HmsAccountBean;
import com.huawei.vassistant.commonservice.api.hms.HmsAccountListener;
import com.huawei.vassistant.commonservice.api.hms.HmsService;
import com.huawei.vassistant.phonebase.report.PopUpWindowReportUtil;
import com.huawei.vassistant.phonebase.report.common.AgentReportUtils;
import com.huawei.vassistant.phonebase.util.ActivityUtil;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.xiaoyiapp.R;
import com.huawei.vassistant.xiaoyiapp.ui.view.AgentDiscoveryAdapter;

import java.util.function.Consumer;

import org.jetbrains.annotations.NotNull;

public class AgentDiscoveryFragment extends BaseFragment {
    private static final String TAG = "AgentDiscoveryFragment";
    private static final String DISCOVERY_INDEX = "discovery_index";
    public LinearLayout networkTipCard;
    public HwTextView setNetworkText;
    public TabLayout tabLayout;
    public ViewPager2 viewPager;
    public FragmentStateAdapter pagerAdapter;
    public int currentTabIndex = 0;
    /**
     * Order matches the tab positions added in onViewCreated; reports index this array by tab or
     * page position.
     */
    public static final String[] tabNames = {
            "智能体",
            "小艺技能"
    };

    /**
     * Set when the page becomes visible and used to compute the visible duration when it is
     * hidden.
     */
    public long visibleStartTime;

    public boolean visible;

    public boolean firstLoad = true;

    /**
     * Flipped by both the tab listener and the page callback. A selection that starts on one side
     * and is echoed by the other is therefore reported once, with the echoed callback skipping the
     * report.
     */
    public boolean tabSwitching = false;

    /**
     * Exposes the selected tab index as LiveData starting at 0; setValue must be called on the
     * main thread, which holds for the tab listener that calls it.
     */
    public static class MyViewModel extends ViewModel {
        public MutableLiveData<Integer> tabIndex = new MutableLiveData<>(0);

        public void setTabIndex(int index) {
            tabIndex.setValue(index);
        }

    }

    /**
     * Registered in onViewCreated and removed in onDestroyView, so it lives only as long as the
     * view.
     */
    public HmsAccountListener accountListener = new HmsAccountListener() {
        @Override
        public void onLoginChange(boolean val) {
        }

        @Override
        public void onAccountChange(@NonNull HmsAccountBean hmsAccountBean) {
        }

        @Override
        public void onAccountRefresh(@NonNull HmsAccountBean hmsAccountBean) {
        }
    };

    public Consumer<Boolean> networkListener = new Consumer<Boolean>() {
        @Override
        public void accept(Boolean isConnected) {
            // Connectivity callbacks can arrive off the main thread, so the view update is posted
            // to the UI thread; requireActivity throws if the fragment is not attached at that
            // moment.
            if (isConnected) {
                requireActivity().runOnUiThread(this::showNetworkAvailable);
            } else {
                requireActivity().runOnUiThread(this::showNetworkUnavailable);
            }
        }

        public final void showNetworkAvailable() {
            VaLog.debug(TAG, "Network is available");
            networkTipCard.setVisibility(View.GONE);
        }

        public final void showNetworkUnavailable() {
            VaLog.i(TAG, "Network is not available");
            networkTipCard.setVisibility(View.VISIBLE);
            showNetworkTips();
        }
    };

    public MyViewModel viewModel;

    public static AgentDiscoveryFragment newInstance(int index) {
        AgentDiscoveryFragment fragment = new AgentDiscoveryFragment();
        Bundle args = new Bundle();
        args.putInt(DISCOVERY_INDEX, index);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        VaLog.debug(TAG, "onAttach");
        super.onAttach(context);
    }

    @Override
    public void onConfigurationChanged(@NonNull @NotNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        VaLog.debug(TAG, "onConfigurationChanged");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        VaLog.debug(TAG, "onCreate");
        // Registered here and removed in onDestroy, so the listener covers the whole fragment
        // lifetime, not only the view.
        registerNetworkListener();
        super.onCreate(savedInstanceState);
        viewModel = new ViewModelProvider(this).get(MyViewModel.class);
        if (getArguments() != null) {
            int tabIndex = getArguments().getInt(DISCOVERY_INDEX);
            currentTabIndex = tabIndex;
        }
        if (savedInstanceState != null) {
            // Saved state wins over the arguments, so a recreated fragment reopens on the tab the
            // user last chose.
            currentTabIndex = savedInstanceState.getInt(DISCOVERY_INDEX, currentTabIndex);
        }
    }

    @Override
    public View onCreateView(@Nullable LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        VaLog.debug(TAG, "onCreateView");
        return inflater.inflate(R.layout.fragment_agent_discovery, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterNetworkListener();
    }

    @Override
    public void onDestroyView() {
        unregisterAccountListener();
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-checks the network on every resume, since a change may have been missed while the
        // page was paused.
        if (!NetworkUtil.isNetworkAvailable(getContext())) {
            VaLog.i(TAG, "Network is not Available");
            networkTipCard.setVisibility(View.VISIBLE);
            showNetworkTips();
        } else {
            networkTipCard.setVisibility(View.GONE);
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the live tab index so onCreate can restore it.
        outState.putInt(DISCOVERY_INDEX, currentTabIndex);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        VaLog.debug(TAG, "onViewCreated");
        networkTipCard = view.findViewById(R.id.network_anomaly_tip_card);
        setNetworkText = view.findViewById(R.id.set_network);
        tabLayout = view.findViewById(R.id.agent_discovery_tab);
        viewPager = view.findViewById(R.id.agent_discovery_view_pager);
        viewPager.setUserInputEnabled(true);
        pagerAdapter = new AgentDiscoveryAdapter(getChildFragmentManager(), getLifecycle());
        // Keeping every page offscreen means switching tabs does not rebuild the other page.
        viewPager.setOffscreenPageLimit(pagerAdapter.getItemCount());
        tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.agent)));
        tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.skill)));
        viewPager.setAdapter(pagerAdapter);
        // The initial page and tab are set before the listeners are attached, so restoring the
        // selection produces no tap report.
        viewPager.setCurrentItem(currentTabIndex, false);
        tabLayout.selectTab(tabLayout.getTabAt(currentTabIndex));
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // 由页面滑动联动触发的选中不重复上报
                if (!tabSwitching) {
                    AgentReportUtils.reportTabTap("10",
                    tabNames[tab.getPosition()]);
                }
                // Example: a tap on tab 1 reports "10", sets the flag to true and moves the pager;
                // the resulting onPageSelected sees true, skips its report and resets the flag to
                // false.
                tabSwitching = !tabSwitching;
                currentTabIndex = tab.getPosition();
                // Animated page change driven by the tab; it fires onPageSelected, which selects
                // the same tab again.
                viewPager.setCurrentItem(tab.getPosition(), true);
                viewModel.setTabIndex(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {

            @Override
            public void onPageSelected(int position) {
                if (!tabSwitching) {
                    // A swipe reports "13" here; the selectTab call below triggers onTabSelected,
                    // which then skips its own report.
                    AgentReportUtils.reportTabTap("13",
                            tabNames[position]);
                }
                tabSwitching = !tabSwitching;
                tabLayout.selectTab(tabLayout.getTabAt(position));
            }
        });
        registerAccountListener();
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onVisibilityChanged(boolean isVisible) {
        VaLog.debug(TAG, "onVisibilityChanged currentTabIndex: {}", currentTabIndex);
        super.onVisibilityChanged(isVisible);
        if (isVisible) {
            visible = true;
            visibleStartTime = System.currentTimeMillis();
            // Reports that the page was shown, named after the current tab.
            AgentReportUtils.reportTabEvent("25",
                    "0",
                    "2",
                    tabNames[currentTabIndex], null, null);
        } else {
            visible = false;
            // Reports how long the page was visible, as now minus visibleStartTime, and then
            // clears the start time.
            AgentReportUtils.reportDurationEvent("25",
                    "0",
                    "2",
                    tabNames[currentTabIndex],
                    System.currentTimeMillis() - visibleStartTime, null, null);
            visibleStartTime = 0;
        }
    }

    public final void onSetNetworkClick(View view) {
        // Ignores a repeated tap that comes too soon after the last one.
        if (IaUtils.isRapidClick()) {
            VaLog.debug(TAG, "setNetWorkTv fast click");
            return;
        }
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_WIRELESS_SETTINGS);
        intent.putExtra("use_emui_ui", true);
        // Limiting the intent to the system settings package keeps the wireless settings action
        // from resolving to another app.
        intent.setPackage("com.android.settings");
        ActivityUtil.startActivityWithAnimation(getContext(), intent);
        PopUpWindowReportUtil.reportOptionResult("17", "1");
        VaLog.debug(TAG, "no network!");
    }

    private void registerAccountListener() {
        VoiceRouter.createService(HmsService.class).registerAccountListener(accountListener);
    }

    private void unregisterAccountListener() {
        VoiceRouter.createService(HmsService.class).unregisterAccountListener(accountListener);
    }

    public final void registerNetworkListener() {
        VaNetWorkUtil.registerListener(networkListener);
    }

    public final void showNetworkTips() {
        VaLog.debug(TAG, "show network tips");
        // Attaches the settings link each time the tip card is shown; setting it again replaces
        // the previous listener.
        setNetworkText.setOnClickListener(view -> onSetNetworkClick(view));
    }

    public final void unregisterNetworkListener() {
        VaNetWorkUtil.unregisterListener(networkListener);
    }
}
