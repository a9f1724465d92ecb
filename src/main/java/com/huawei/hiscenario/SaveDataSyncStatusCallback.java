package com.huawei.hiscenario;

import com.huawei.hiscenario.common.newlog.FastLogger;
import com.huawei.hiscenario.service.network.NetResultCallback;
import com.huawei.hms.network.httpclient.Response;

/**
 * Logs the answer to saving the scene data sync switch; the switch keeps the user's choice either way.
 */
public class SaveDataSyncStatusCallback extends NetResultCallback<Void> {
    @Override
    public void onNetResponse(Response<Void> response) {
        if (response.isOK()) {
            FastLogger.info("save scene data sync status success");
        } else {
            FastLogger.error("save scene data sync status failed, code={}", response.getCode());
        }
    }

    @Override
    public void onFailure(Throwable throwable) {
        FastLogger.error("save scene data sync status failed");
    }
}
