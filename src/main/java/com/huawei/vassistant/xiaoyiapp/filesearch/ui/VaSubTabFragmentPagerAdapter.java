package com.huawei.vassistant.xiaoyiapp.filesearch.ui;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.huawei.uikit.hwsubtab.widget.HwSubTabFragmentPagerAdapter;
import com.huawei.uikit.hwsubtab.widget.HwSubTabWidget;

/**
 * Sub-tab pager of the file search result page, which knows the file list shown now.
 */
public class VaSubTabFragmentPagerAdapter extends HwSubTabFragmentPagerAdapter {
    private final ViewPager viewPager;

    public VaSubTabFragmentPagerAdapter(FragmentActivity activity, ViewPager viewPager, HwSubTabWidget subTabWidget) {
        super(activity, viewPager, subTabWidget);
        this.viewPager = viewPager;
    }

    /**
     * Gets the file list on the current page.
     *
     * @return the fragment, or null when the page holds none
     */
    public AbstractFileFragment getCurrentFragment() {
        int position = viewPager.getCurrentItem();
        if (position < 0 || position >= getCount()) {
            return null;
        }
        Fragment fragment = getItem(position);
        return fragment instanceof AbstractFileFragment ? (AbstractFileFragment) fragment : null;
    }
}
