/*
 * Fetches a scenario's title by scenario id with a blocking network call. Each failure path logs
 * and returns an empty string rather than throwing: a response that is not OK, a missing body, a
 * missing card, or an IOException. Callers can therefore treat an empty result as "no title"
 * without handling errors.
 */
package com.huawei.hiscenario.aidl.network;

import com.huawei.hiscenario.common.newlog.FastLogger;
import com.huawei.hiscenario.service.bean.scene.ScenarioCard;
import com.huawei.hiscenario.service.bean.scene.ScenarioDetail;
import com.huawei.hiscenario.network.service.NetworkService;
import com.huawei.hms.framework.network.restclient.Response;

import java.io.IOException;

public abstract class LiteFragmentHelper {
    public static String getScenarioTitle(String scenarioId) {
        try {
            // execute() runs the request synchronously and blocks the calling thread until the
            // response or an IOException arrives. In this document it is called from inside an
            // AsyncTask.
            Response<ScenarioDetail> response = NetworkService.proxy().searchDetailV2(scenarioId).execute();
            if (!response.isOK()) {
                FastLogger.error("response not ok");
                return "";
            }
            ScenarioDetail scenarioDetail = response.getBody();
            if (scenarioDetail == null) {
                FastLogger.error("illegal detail");
                return "";
            }
            ScenarioCard card = scenarioDetail.getScenarioCard();
            if (card == null) {
                FastLogger.error("illegal card");
                return "";
            }
            // Returns whatever the card holds as its title; this method adds no further check on
            // that value.
            return card.getTitle();
        } catch (IOException e) {
            FastLogger.error("IOException");
        }
        return "";
    }
}
