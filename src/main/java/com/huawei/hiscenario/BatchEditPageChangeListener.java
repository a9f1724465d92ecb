package com.huawei.hiscenario;

import androidx.viewpager.widget.ViewPager;
import com.huawei.hiscenario.features.musiclight.fragment.BatchEditFragment;

/**
 * Keeps the dots on the page the pager shows.
 */
public final class BatchEditPageChangeListener extends ViewPager.SimpleOnPageChangeListener {
    public final BatchEditFragment fragment;

    public BatchEditPageChangeListener(BatchEditFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPageSelected(int position) {
        if (fragment.pageIndicator != null) {
            fragment.pageIndicator.setSelectedPage(position);
        }
    }
}
