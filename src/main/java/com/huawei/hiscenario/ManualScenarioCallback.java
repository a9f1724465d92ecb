/*
 * Forwards the cloud list of scenario briefs to AiLifeHomeSceneHelper, whose execute-status
 * refresh answers the caller. A non-OK reply or a transport failure calls onFailure instead, with
 * no details.
 */
package com.huawei.hiscenario;

import com.huawei.hiscenario.common.newlog.FastLogger;
import com.huawei.hiscenario.service.bean.scene.ScenarioBrief;
import com.huawei.hiscenario.service.network.NetResultCallback;
import com.huawei.hiscenario.smarthome.helper.AiLifeHomeSceneHelper;
import com.huawei.hms.network.httpclient.Response;

import java.util.List;

public final class ManualScenarioCallback extends NetResultCallback<List<ScenarioBrief>> {
    private final HiScenario.QueryManualScenarioShortcutResult resultCallback;

    public ManualScenarioCallback(HiScenario.QueryManualScenarioShortcutResult callback) {
        resultCallback = callback;
    }
    @Override
    public void onNetResponse(Response<List<ScenarioBrief>> response) {
        if (response.isOK()) {
            // The body is passed on exactly as returned, with no show-flag, quick-menu or home
            // filtering.
            List<ScenarioBrief> briefs = response.getBody();
            AiLifeHomeSceneHelper.homeScenarioExecuteStatusRefresh(briefs, resultCallback);
        } else {
            FastLogger.error(
                    "queryManualScenario fail, responseCode={}", response.getCode());
            resultCallback.onFailure();
        }
    }

    @Override
    public void onFailure(Throwable cause) {
        FastLogger.error("queryManualScenario fail");
        resultCallback.onFailure();
    }
}
