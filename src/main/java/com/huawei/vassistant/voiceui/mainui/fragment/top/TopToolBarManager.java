/*
 * Toolbar manager that switches on both the feedback entry and its red indicator by returning true
 * from the two hooks. All other behavior comes from BaseTopToolBarManager.
 */
package com.huawei.vassistant.voiceui.mainui.fragment.top;

import com.huawei.vassistant.platform.ui.mainui.activity.main.IassistantFsActivity;

import huawei.android.widget.HwToolbar;

/**
 * 标题栏管理类
 *
 */
public class TopToolBarManager extends BaseTopToolBarManager {
    public TopToolBarManager(HwToolbar mToolbar, IassistantFsActivity mActivity) {
        super(mToolbar, mActivity);
    }

    @Override
    public boolean isNeedShowFeedBack() {
        return true;
    }

    @Override
    public boolean isNeedShowRedIcon() {
        return true;
    }
}
