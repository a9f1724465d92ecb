/*
 * Pages a ViewPager with one fragment and one title per position. A null list becomes an empty
 * list. The page count follows the titles, so the fragment list must have at least as many entries
 * as the title list, or getItem runs past its end.
 */
package com.huawei.hiscenario.discovery.allskills.adapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class DiscoveryAllSkillsViewPagerAdapter extends FragmentPagerAdapter {
    public final List<Fragment> fragments;
    public final List<String> titles;

    public DiscoveryAllSkillsViewPagerAdapter(FragmentManager fm, List<Fragment> fragments, List<String> titleList) {
        super(fm);
        this.fragments = fragments == null ? new ArrayList<>() : fragments;
        this.titles = titleList == null ? new ArrayList<>() : titleList;
    }

    @Override
    public final int getCount() {
        // This count is taken from the titles, not the fragments; a shorter fragment list throws
        // IndexOutOfBoundsException in getItem.
        return titles.size();
    }

    @NonNull
    @Override
    public final Fragment getItem(int i) {
        return fragments.get(i);
    }

    @Nullable
    @Override
    public final CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
