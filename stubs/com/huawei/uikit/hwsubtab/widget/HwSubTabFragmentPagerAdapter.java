/* Stand-in for the phone maker's UI kit adapter HwSubTabFragmentPagerAdapter (com.huawei.uikit.hwsubtab.widget); no registry serves it. An androidx FragmentPagerAdapter that keeps an HwSubTabWidget and a ViewPager on the same page. */
package com.huawei.uikit.hwsubtab.widget;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

public class HwSubTabFragmentPagerAdapter extends FragmentPagerAdapter {
    private final List<Fragment> fragments = new ArrayList<>();
    private final ViewPager viewPager;
    private final HwSubTabWidget subTabWidget;

    public HwSubTabFragmentPagerAdapter(FragmentActivity activity, ViewPager viewPager, HwSubTabWidget subTabWidget) {
        this(activity.getSupportFragmentManager(), viewPager, subTabWidget);
    }

    public HwSubTabFragmentPagerAdapter(FragmentManager manager, ViewPager viewPager, HwSubTabWidget subTabWidget) {
        super(manager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.viewPager = viewPager;
        this.subTabWidget = subTabWidget;
        viewPager.setAdapter(this);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                subTabWidget.setSubTabSelected(position);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                subTabWidget.setSubTabScrollingOffsets(position, positionOffset);
            }
        });
    }

    public void addSubTab(HwSubTab subTab, Fragment fragment, Bundle args, boolean setSelected) {
        if (args != null) {
            fragment.setArguments(args);
        }
        HwSubTabListener outer = subTab.getSubTabListener();
        subTab.setSubTabListener(new HwSubTabListener() {
            @Override
            public void onSubTabSelected(HwSubTab tab, FragmentTransaction ft) {
                viewPager.setCurrentItem(tab.getPosition());
                if (outer != null) {
                    outer.onSubTabSelected(tab, ft);
                }
            }

            @Override
            public void onSubTabUnselected(HwSubTab tab, FragmentTransaction ft) {
                if (outer != null) {
                    outer.onSubTabUnselected(tab, ft);
                }
            }

            @Override
            public void onSubTabReselected(HwSubTab tab, FragmentTransaction ft) {
                if (outer != null) {
                    outer.onSubTabReselected(tab, ft);
                }
            }
        });
        fragments.add(fragment);
        notifyDataSetChanged();
        subTabWidget.addSubTab(subTab, setSelected);
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
