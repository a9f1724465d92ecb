/*
 * Turns the network reply for one scenario's detail into a single call on
 * QueryAutoScenarioStatusResult. A usable body reports the scenario card's enabled flag under the
 * id given at construction. Every other path reports an error code and message taken from
 * HiScenarioCode. Each reply path ends in exactly one call on the result callback.
 */
package com.huawei.hiscenario;

import com.huawei.hiscenario.callbacks.QueryAutoScenarioStatusResult;
import com.huawei.hiscenario.common.code.HiScenarioCode;
import com.huawei.hiscenario.common.newlog.FastLogger;
import com.huawei.hiscenario.service.bean.scene.ScenarioDetail;
import com.huawei.hiscenario.service.network.NetResultCallback;
import com.huawei.hms.network.httpclient.Response;

public final class AutoScenarioStatusCallback extends NetResultCallback<ScenarioDetail> {
    private final QueryAutoScenarioStatusResult resultCallback;
    /**
     * The reply body is not matched against this id; it is only echoed back to onSuccess.
     */
    private final String scenarioId;
    public AutoScenarioStatusCallback(QueryAutoScenarioStatusResult callback, String id) {
        resultCallback = callback;
        scenarioId = id;
    }
    @Override
    public void onNetResponse(Response<ScenarioDetail> response) {
        if (response.isOK()) {
            FastLogger.info("successfully get scenario detail");
            ScenarioDetail detail = response.getBody();
            // A body without a scenario card is reported as INVALID_RESULT rather than a cloud
            // error, so the caller can tell an empty answer from a failed request.
            if (detail != null && detail.getScenarioCard() != null) {
                resultCallback.onSuccess(
                        scenarioId, detail.getScenarioCard().getEnabled());
            } else {
                FastLogger.info("the cardInfo is empty in scenario detail");
                HiScenarioCode invalidResult = HiScenarioCode.INVALID_RESULT;
                resultCallback.onFailure(invalidResult.getCode(), invalidResult.getMsg());
            }
        } else {
            // Non-OK HTTP replies and transport failures (onFailure below) both map to
            // CLOUD_SIDE_ERROR, so the caller cannot tell them apart.
            FastLogger.info(
                    "failed to  get scenario detail the code is {}", response.getCode());
            HiScenarioCode cloudSideError = HiScenarioCode.CLOUD_SIDE_ERROR;
            resultCallback.onFailure(cloudSideError.getCode(), cloudSideError.getMsg());
        }
    }

    @Override
    public void onFailure(Throwable cause) {
        FastLogger.info("failed to get scenario detail");
        HiScenarioCode cloudSideError = HiScenarioCode.CLOUD_SIDE_ERROR;
        resultCallback.onFailure(cloudSideError.getCode(), cloudSideError.getMsg());
    }
}
