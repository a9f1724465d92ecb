/*
 * Supplies the two tabs of a FragmentPagerAdapter: the conversation list and discovery. Titles
 * come from string resources. FragmentPagerAdapter calls getItem only when the fragment for a
 * position is not already held by the manager, so each page is normally built once.
 */
package com.huawei.vassistant.xiaoyiapp.ui.view;

import android.content.Context;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.xiaoyiapp.R;
import com.huawei.vassistant.xiaoyiapp.ui.fragment.AgentDiscoveryFragment;
import com.huawei.vassistant.xiaoyiapp.ui.fragment.AgentListInfoFragment;

public class SectionsPagerAdapter extends FragmentPagerAdapter {
    /**
     * Only the length of this array (2) is used, as the page count; the shown titles come from
     * getPageTitle.
     */
    public static final String[] titles = {"对话", "发现"};

    public final Context context;

    /**
     * Constructor
     *
     * @param context context
     * @param fm fragment manager
     */
    public SectionsPagerAdapter(Context context, FragmentManager fm) {
        super(fm);
        this.context = context;
    }

    @Override
    public int getCount() {
        return titles.length;
    }

    @Override
    public Fragment getItem(int position) {
        switch(position) {
            case 0:
                // The list fragment receives its 1-based section number, so position 0 passes 1.
                return AgentListInfoFragment.newInstance(position + 1);
            case 1:
                // Discover receives the index of its inner tab to open on: 0, agents.
                return AgentDiscoveryFragment.newInstance(0);
            default:
                // Unreachable while getCount is 2, but it returns an empty fragment rather than
                // null if the count grows.
                return new Fragment();
        }
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        if (position == 0) {
            return AppConfig.getAppContext().getString(R.string.conversation_title);
        } else {
            return AppConfig.getAppContext().getString(R.string.discovery_title);
        }
    }

}
