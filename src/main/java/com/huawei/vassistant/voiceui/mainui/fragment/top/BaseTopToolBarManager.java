package com.huawei.vassistant.voiceui.mainui.fragment.top;

import android.content.Intent;
import android.view.View;

import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.platform.ui.common.util.ActionBarUtil;
import com.huawei.vassistant.platform.ui.help.activity.SkillCenterActivity;
import com.huawei.vassistant.platform.ui.mainui.activity.main.IassistantFsActivity;
import com.huawei.vassistant.platform.ui.mainui.fragment.TopToolBarInterface;
import com.huawei.vassistant.platform.ui.mainui.presenter.top.TopContract;

import huawei.android.widget.HwToolbar;

/**
 * 全屏页标题栏：显隐、真机模式下的布局参数、帮助入口，生命周期交给Presenter
 */
public abstract class BaseTopToolBarManager implements TopToolBarInterface {
    private static final String TAG = "TopToolBarManager";

    protected final HwToolbar toolbar;

    protected final IassistantFsActivity activity;

    protected TopContract.Presenter presenter;

    private boolean helpEnabled = true;

    public BaseTopToolBarManager(HwToolbar toolbar, IassistantFsActivity activity) {
        this.toolbar = toolbar;
        this.activity = activity;
    }

    /**
     * 是否显示反馈入口
     *
     * @return true 显示
     */
    public abstract boolean isNeedShowFeedBack();

    /**
     * 有新回复时是否显示红点
     *
     * @return true 显示
     */
    public abstract boolean isNeedShowRedIcon();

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
        if (!helpEnabled || activity == null) {
            return;
        }
        activity.startActivity(new Intent(activity, SkillCenterActivity.class));
    }

    @Override
    public void refreshDriveMode(boolean isDriveMode) {
        VaLog.d(TAG, "refreshDriveMode:{}", isDriveMode);
    }

    @Override
    public void setHelpButtonState(boolean isEnabled) {
        helpEnabled = isEnabled;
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
        VaLog.d(TAG, "showFeedbackStatus, feedback:{}, redIcon:{}", isNeedShowFeedBack(), isNeedShowRedIcon());
    }
}
