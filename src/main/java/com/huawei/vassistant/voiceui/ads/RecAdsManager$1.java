/*
 * Feeds app download events back into a RecAdsManager through its static accessors. Connecting
 * queries the status of the manager's current list, list and per-app updates change that list and
 * post rendering, and the first update or failure after an install tap reports the result and
 * clears the manager's click flag.
 */
package com.huawei.vassistant.voiceui.ads;

import android.text.TextUtils;

import com.huawei.vassistant.phonebase.report.AdvertisementReport;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.platform.ui.interaction.api.template.CardOperationResponse;
import com.huawei.vassistant.service.api.agd.AgdAppData;
import com.huawei.vassistant.service.api.agd.AgdAppStatus;
import com.huawei.vassistant.service.api.agd.AgdErrorCode;
import com.huawei.vassistant.service.api.agd.AppDownloadListener;

import java.util.List;

class RecAdsManager$1 implements AppDownloadListener {
    public final RecAdsManager manager;

    RecAdsManager$1(RecAdsManager manager) {
        this.manager = manager;
    }

    @Override
    public void onAgdConnect() {
        if (RecAdsManager.getAgdService(this.manager) != null) {
            RecAdsManager.getAgdService(this.manager).queryAppStatus(RecAdsManager.getAppDataList(this.manager));
        }

    }

    @Override
    public void onUpdate(String packageName, AgdAppStatus status, int percent) {
        // Any update, for any package, counts as result "0" for a pending tap; clearing the flag
        // makes it report once.
        if (RecAdsManager.isClickProcessing(this.manager)) {
            AdvertisementReport.reportResult("0");
            RecAdsManager.setClickProcessing(this.manager, false);
        }

        RecAdsManager.getAppDataList(this.manager).stream().filter((data) -> {
            return TextUtils.equals(packageName, data.getPackageName());
        }).findFirst().ifPresent((data) -> {
            // Only the first entry with a matching package name changes, and rendering is posted
            // only when status or progress differs, so repeated identical updates cause no redraw.
            if (data.getAppStatus() != status || data.getProgress() != percent) {
                data.setAppStatus(status);
                data.setProgress(percent);
                RecAdsManager.showAdsLater(this.manager);
            }

        });
    }

    @Override
    public void onUpdateList(List<AgdAppData> dataList) {
        RecAdsManager.setAppDataList(this.manager, dataList);
        RecAdsManager.showAdsLater(this.manager);
    }

    @Override
    public void onFailed(AgdErrorCode errCode) {
        // Only a pending tap is reported here, with result "2" and an errorclick response for the
        // appAdsCard card; failures with no pending tap are ignored.
        if (RecAdsManager.isClickProcessing(this.manager)) {
            AdvertisementReport.reportResult("2");
            RecAdsManager.setClickProcessing(this.manager, false);
            CardOperationResponse response = new CardOperationResponse("appAdsCard", "appAdsCard");
            response.addPayloadProperty("clickResult", "errorclick");
            AppManager.SDK.submitIntentionAction(response);
        }

    }
}
