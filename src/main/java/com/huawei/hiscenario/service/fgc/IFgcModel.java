package com.huawei.hiscenario.service.fgc;

import com.google.gson.JsonObject;
import com.huawei.hiscenario.bean.scene.ScenarioCreateResp;
import com.huawei.hiscenario.service.bean.CreateCapabilityBean;
import com.huawei.hiscenario.service.bean.HomeBean;
import com.huawei.hiscenario.service.bean.scene.AnalyseResp;
import com.huawei.hiscenario.service.bean.scene.CatalogInfo;
import com.huawei.hiscenario.service.bean.scene.EnabledReq;
import com.huawei.hiscenario.service.bean.scene.EnabledResp;
import com.huawei.hiscenario.service.bean.scene.GetAbilityInfoReqBean;
import com.huawei.hiscenario.service.bean.scene.LcdScenarioBriefResp;
import com.huawei.hiscenario.service.bean.scene.ScenarioBrief;
import com.huawei.hiscenario.service.bean.scene.ScenarioCard;
import com.huawei.hiscenario.service.bean.scene.ScenarioDetail;
import com.huawei.hiscenario.service.bean.scene.ScenarioUpdateResp;
import com.huawei.hiscenario.service.bean.scene.SceneCard;
import com.huawei.hiscenario.service.bean.scene.spacetheme.HmosScenario;
import com.huawei.hms.framework.network.restclient.Submit;
import com.huawei.wisescenario.bean.SystemCapabilityDetailInfo;
import com.huawei.wisescenario.bean.SystemCapabilityInfo;

import java.util.List;
import java.util.Map;

/**
 * The scenario engine as the module sees it: cloud requests about scenarios, and deploying, running
 * and stopping them on the device, either as plain scenarios or as virtual apps (see FgcModel).
 */
public interface IFgcModel {
    String tag();

    int getCardVersion();

    Submit<List<ScenarioBrief>> inquiry();

    Submit<List<ScenarioBrief>> inquiry(boolean isTransfer);

    Submit<List<SystemCapabilityInfo>> queryActionList(GetAbilityInfoReqBean infoReqBean);

    Submit<List<CreateCapabilityBean>> queryCapabilityList(GetAbilityInfoReqBean infoReqBean);

    Submit<String> queryAbilities(CatalogInfo catalogInfo);

    Submit<ScenarioCreateResp> create(ScenarioDetail scenarioDetail);

    Submit<ScenarioCreateResp> create(ScenarioDetail scenarioDetail, String serviceType, String discoveryId,
        String serviceId, String deviceId);

    Submit<ScenarioCreateResp> create(ScenarioDetail scenarioDetail, boolean shouldPublish);

    Submit<ScenarioCreateResp> tryExecuteDiscovery(ScenarioDetail scenarioDetail, String discoveryId,
        String serviceType);

    Submit<ScenarioCreateResp> tryExecuteDiscovery(long taskId);

    Submit<ScenarioUpdateResp> switchDevice(JsonObject updateBody);

    Submit<AnalyseResp> analyse(ScenarioDetail analyseBody);

    Submit<ScenarioDetail> searchDetail(String id);

    Submit<ScenarioDetail> dualDetail(String id);

    Submit<ScenarioDetail> queryProcessResultByTransactionId(String idProcessResultReq);

    Submit<ScenarioUpdateResp> update(ScenarioDetail updateBody, String id);

    Submit<ScenarioUpdateResp> update(ScenarioDetail updateBody, String id, boolean isTransfer);

    Submit<ScenarioUpdateResp> restoreEditScenarioCard(String id, Object restoreBody);

    Submit<ScenarioUpdateResp> updateBasicInfo(ScenarioCard basicInfoRestoreReq);

    Submit<ScenarioUpdateResp> updateName(SceneCard nameUpdateReq);

    Submit<EnabledResp> enabled(EnabledReq enabledReq);

    Submit<List<HmosScenario>> querySpaceTheme(String localId);

    Submit<SystemCapabilityDetailInfo> queryActionDetail(GetAbilityInfoReqBean infoReqBean);

    Submit<String> queryAction(GetAbilityInfoReqBean infoReqBean);

    Submit<List<HomeBean>> queryHomeList();

    Submit<JsonObject> queryShortCutApps(GetAbilityInfoReqBean bean);

    Submit<List<LcdScenarioBriefResp>> inquiryLcd();

    boolean deleteScenario(String id, List<String> versionList);

    boolean deleteAllScenarios();

    void stopExecuting(String dId, List<String> sIdList);

    int executeScenario(String scenarioId, String version, int reason, String event, String script);

    int executeScenario(String scenarioId, String version, ExecType reason, String triggerSource);

    boolean isDeploying(String id);

    boolean isDeployed(String id);

    void preDeployScenario(String id, List<String> sIdList);

    void deployAndExecuteScenario(String scenarioId, String version, ExecType reason);

    void deployScenarios(Map<String, String> deployableMap, Map<String, String> scenariosMap, String[] vaIds,
        String[] vaVersions, String[] scenarioIds);

    boolean syncParamsToFgc(String paramsJson);

    int executeScenarioWithoutLogin(String script, String scenarioId);
}
