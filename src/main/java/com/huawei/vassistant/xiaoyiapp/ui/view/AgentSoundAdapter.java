/*
 * Backs a ViewPager2 with a caller-supplied list of fragment instances, returning the stored
 * instance for each page instead of building new ones. setFragments must run before the pager asks
 * for a count, because the list starts null and getItemCount reads its size.
 */
package com.huawei.vassistant.xiaoyiapp.ui.view;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import java.util.List;

public class AgentSoundAdapter extends FragmentStateAdapter {
    public List<Fragment> fragments;

    /**
     * The constructor of the class
     *
     * @param fragmentActivity fragment activity
     */
    public AgentSoundAdapter(@NonNull FragmentActivity fragmentActivity) {
        super(fragmentActivity);
    }

    /**
     * 设置 Fragments
     *
     * @param fragments fragments
     */
    public void setFragments(List<Fragment> fragments) {
        this.fragments = fragments;
        // Makes the pager re-query the page count and pages for the new list.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        return fragments.get(position);
    }

    @Override
    public int getItemCount() {
        return fragments.size();
    }
}
