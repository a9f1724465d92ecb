/*
 * Supplies the ViewPager2 pages of the discovery screen: one AgentDiscoveryItemFragment per tab
 * title, each created with its position.
 */
package com.huawei.vassistant.xiaoyiapp.ui.view;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.huawei.vassistant.xiaoyiapp.ui.fragment.AgentDiscoveryItemFragment;

/**
 * 探索页面adapter
 *
 */
public class AgentDiscoveryAdapter extends FragmentStateAdapter {
    /**
     * Its length sets the page count, so positions 0 and 1 are the only pages created.
     */
    public static final String[] tabTitles = {"智能体", "小艺技能"};

    public AgentDiscoveryAdapter(@NonNull FragmentManager fragmentManager, @NonNull Lifecycle lifecycle) {
        super(fragmentManager, lifecycle);
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        return AgentDiscoveryItemFragment.newInstance(position);
    }

    @Override
    public int getItemCount() {
        return tabTitles.length;
    }
}
