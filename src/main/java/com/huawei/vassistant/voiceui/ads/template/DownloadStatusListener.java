/*
 * Listens for download-button status changes and clears the adapter's clicked flag. Each change
 * after a tap cancels the pending reset and schedules a new one 500 ms later, so the flag clears
 * only after changes have stopped for 500 ms. At that point result "0" is reported. The adapter
 * field must be assigned before any status arrives.
 */
package com.huawei.vassistant.voiceui.ads.template;

import com.huawei.openalliance.ad.download.app.AppStatus;
import com.huawei.openalliance.ad.inter.data.AppInfo;
import com.huawei.openalliance.ad.views.AppDownloadButton;
import com.huawei.vassistant.base.tools.AppExecutors;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.report.AdvertisementReport;

/**
 * 下载按钮状态变化监听
 */
class DownloadStatusListener implements AppDownloadButton.OnDownloadStatusChangedListener {
    public DownloadAdsCardGridAdapter adapter;

    @Override
    public void onStatusChanged(AppStatus status) {
        VaLog.log(DownloadAdsCardGridAdapter.getTag(), "onStatusChanged:{}", status);
        if (!DownloadAdsCardGridAdapter.isClicked(adapter)) {
            return;
        }
        // 状态连续变化时只保留最后一次，延迟重置点击标志
        AppExecutors.getHandler().removeCallbacksAndMessages("onStatusChanged");
        AppExecutors.getHandler().postDelayed(this::resetClicked, "onStatusChanged", 500L);
    }

    /**
     * The recheck means result "0" is reported only if the flag is still set when the delayed
     * reset runs.
     */
    private void resetClicked() {
        if (DownloadAdsCardGridAdapter.isClicked(adapter)) {
            DownloadAdsCardGridAdapter.setClicked(adapter, false);
            AdvertisementReport.reportResult("0");
        }
    }

    @Override
    public void onUserCancel(AppInfo appInfo) {
        VaLog.log(DownloadAdsCardGridAdapter.getTag(), "onUserCancel:{}", appInfo);
    }
}
