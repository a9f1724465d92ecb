/* Stand-in for the phone maker's UI kit adapter HwPagerAdapter (com.huawei.uikit.hwviewpager.widget); no registry serves it. An androidx PagerAdapter. */
package com.huawei.uikit.hwviewpager.widget;

import androidx.viewpager.widget.PagerAdapter;

public abstract class HwPagerAdapter extends PagerAdapter {
}
