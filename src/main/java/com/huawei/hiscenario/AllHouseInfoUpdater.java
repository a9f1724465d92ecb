package com.huawei.hiscenario;

import android.text.TextUtils;

import com.huawei.hiscenario.common.newlog.FastLogger;
import com.huawei.hiscenario.network.bean.fullhouse.AiHomePluginStatusResp;
import com.huawei.hiscenario.network.service.NetworkService;
import com.huawei.hiscenario.ui.fragment.mine.MineFragment;
import com.huawei.hms.framework.network.restclient.Response;
import com.huawei.hms.framework.network.restclient.ResultCallback;

/**
 * Reads the whole-home plug-in status from the cloud again: the mine page's copy and the hub's
 * device id are replaced by the answer.
 */
public final class AllHouseInfoUpdater {
    private AllHouseInfoUpdater() {
    }

    public static void update() {
        NetworkService.proxy().queryPluginStatus().enqueue(new ResultCallback<AiHomePluginStatusResp>() {
            @Override
            public void onResponse(Response<AiHomePluginStatusResp> response) {
                AiHomePluginStatusResp status = response.isOK() ? response.getBody() : null;
                if (status == null) {
                    FastLogger.error("query all house info failed");
                    return;
                }
                MineFragment.aiHomePluginStatus = status;
                if (!TextUtils.isEmpty(status.getEdgeDeviceId())) {
                    AllHouseState.edgeDeviceId = status.getEdgeDeviceId();
                }
            }

            @Override
            public void onFailure(Throwable throwable) {
                FastLogger.error("query all house info failed");
            }
        });
    }
}
