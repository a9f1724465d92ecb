package com.huawei.hiscenario;

import androidx.viewpager.widget.ViewPager;
import com.huawei.hiscenario.features.musiclight.ModelDetailFragment;

/**
 * The editor of the tab that comes into view is reloaded from the mode, which the other tab
 * may have changed.
 */
public final class DetailPageChangeListener extends ViewPager.SimpleOnPageChangeListener {
    public final ModelDetailFragment fragment;

    public DetailPageChangeListener(ModelDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPageSelected(int position) {
        if (position == 0) {
            fragment.batchEditFragment.loadData();
        } else {
            fragment.individualEditFragment.loadData();
        }
    }
}
