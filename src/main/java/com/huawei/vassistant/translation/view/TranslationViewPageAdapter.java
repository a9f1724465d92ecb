/*
 * Pages a fixed list of fragments in a ViewPager, with only the fragment on screen moved to the
 * resumed state.
 */
package com.huawei.vassistant.translation.view;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.huawei.vassistant.base.util.VaLog;

import java.util.List;

/**
 *  翻译界面ViewPager Adapter
 *
 */
public class TranslationViewPageAdapter extends FragmentPagerAdapter {
    public List<Fragment> fragments;

    public TranslationViewPageAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        // The list is kept by reference, so getCount and getItem read its current contents on
        // every call.
        this.fragments = fragments;
    }

    @Override
    public int getCount() {
        return this.fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        VaLog.debug("TranslationViewPageAdapter", "getItem: {}", position);
        // Positions outside the list give null; with two fragments, position 2 passes the 2 > 1
        // check and returns null.
        if (position < 0 || position > this.fragments.size() - 1) {
            return null;
        }
        return this.fragments.get(position);
    }
}
