package com.huawei.vassistant.platform.ui.mainui.fragment;

import com.huawei.vassistant.platform.ui.mainui.presenter.top.TopContract;

/**
 * 全屏页顶部标题栏，跟随页面生命周期
 */
public interface TopToolBarInterface extends TopContract.View {
    void onResume();

    void onStop();

    void onDestroy();
}
