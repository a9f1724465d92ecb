package com.huawei.hiscenario;

import com.huawei.hiscenario.devices.singleitem.SingleDeviceSceneFragment;
import com.huawei.uikit.hwswiperefreshlayout.widget.HwSwipeRefreshLayout;

/**
 * Pull-to-refresh of the device scene page: asks the cloud for the device's cards again; without a device, account or
 * network the pull ends at once.
 */
public class SwipeRefreshCallback implements HwSwipeRefreshLayout.Callback {
    private final SingleDeviceSceneFragment fragment;

    public SwipeRefreshCallback(SingleDeviceSceneFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public boolean needToWait() {
        return true;
    }

    @Override
    public void onRefreshStart() {
        if (fragment.deviceInfo == null || fragment.cardLogic == null || !HiScenario.INSTANCE.tryAccountLoggedIn()
            || !HiScenario.INSTANCE.isNetworkInit()) {
            fragment.refreshLayout.notifyRefreshStatusEnd();
            return;
        }
        fragment.cardLogic.getViewModel().notifyServerQuerySingleDeviceCards(true, fragment.deviceInfo.getDeviceId());
    }

    @Override
    public void onScrollUp() {
    }
}
