package com.huawei.hiscenario.network.service;

import static org.junit.Assert.assertEquals;

import com.huawei.hiscenario.service.bean.scene.ScenarioBrief;
import com.huawei.hms.framework.network.restclient.Response;
import com.huawei.vassistant.phonebase.util.HiSceniroUtil;

import localserver.LocalCloud;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * The scene module's cloud calls go to the scenario cloud the assistant found through GRS (URL_SCENE; the
 * loopback server in tests).
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkServiceTest {
    @Test
    public void theSceneListComesFromTheGrsRoutedScenarioCloud() throws Exception {
        HiSceniroUtil.initHiScenario();
        LocalCloud.put("/scenario-manager/v2/scenarios", "[{\"scenarioCardId\":\"s1\",\"title\":\"Home\"}]",
            "application/json");
        Response<List<ScenarioBrief>> answer = NetworkService.proxy().inquiry().execute();
        assertEquals(200, answer.getCode());
        assertEquals("s1", answer.getBody().get(0).getScenarioCardId());
    }
}
