package com.huawei.vassistant.drivemode.ui.main.fragment;

import android.view.View;

import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.drivemode.ui.main.activity.DriveModeMainActivity;
import com.huawei.vassistant.platform.ui.common.util.ActionBarUtil;
import com.huawei.vassistant.platform.ui.mainui.fragment.TopToolBarInterface;
import com.huawei.vassistant.platform.ui.mainui.presenter.top.TopContract;

import huawei.android.widget.HwToolbar;

/**
 * 行车模式主页的顶部栏，由TopPresenter驱动；行车时不打开帮助页
 */
public class DriveTopBarManager implements TopToolBarInterface {
    private static final String TAG = "DriveTopBarManager";

    private final HwToolbar toolbar;

    private TopContract.Presenter presenter;

    public DriveTopBarManager(HwToolbar toolbar, DriveModeMainActivity activity) {
        this.toolbar = toolbar;
    }

    @Override
    public void setPresenter(TopContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onResume() {
        if (presenter != null) {
            presenter.start();
        }
    }

    @Override
    public void onStop() {
        if (presenter != null) {
            presenter.stop();
        }
    }

    @Override
    public void onDestroy() {
        presenter = null;
    }

    @Override
    public void openHelp() {
        VaLog.d(TAG, "openHelp ignored in drive mode");
    }

    @Override
    public void refreshDriveMode(boolean isDriveMode) {
        VaLog.d(TAG, "refreshDriveMode:{}", isDriveMode);
    }

    @Override
    public void setHelpButtonState(boolean isEnabled) {
    }

    @Override
    public void setToolBarParams(boolean isInRealMachineMode) {
        if (toolbar != null) {
            ActionBarUtil.setToolbarLayoutParams(toolbar, isInRealMachineMode);
        }
    }

    @Override
    public void setTopVisible(boolean isTopVisible) {
        if (toolbar != null) {
            toolbar.setVisibility(isTopVisible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void showFeedbackStatus() {
    }
}
