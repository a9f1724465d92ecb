/*
 * Implements IFgcModel for devices that support virtual apps; FgcModel shares a single instance of
 * it. Cloud operations build Submit requests through NetworkService.proxy(), mostly on the V2 and
 * V3 endpoints. Each method that ScenarioModel leaves returning null builds a real request here.
 * Engine operations address virtual apps through VirtualApp's VA calls, and scenario ids travel as
 * JSON from ExecExtData or StopExtData, serialized with GsonUtils. getCardVersion reports 2.
 */
package com.huawei.hiscenario.service.fgc;

import android.content.Intent;

import com.google.gson.JsonObject;
import com.huawei.fgc.virtual.VirtualApp;
import com.huawei.hiscenario.common.gson.GsonUtils;
import com.huawei.hiscenario.common.newlog.FastLogger;
import com.huawei.hiscenario.service.bean.CreateCapabilityBean;
import com.huawei.hiscenario.service.bean.HomeBean;
import com.huawei.wisescenario.bean.SystemCapabilityDetailInfo;
import com.huawei.wisescenario.bean.SystemCapabilityInfo;
import com.huawei.hiscenario.service.bean.scene.AnalyseResp;
import com.huawei.hiscenario.service.bean.scene.CatalogInfo;
import com.huawei.hiscenario.service.bean.scene.EnabledReq;
import com.huawei.hiscenario.service.bean.scene.EnabledResp;
import com.huawei.hiscenario.service.bean.scene.GetAbilityInfoReqBean;
import com.huawei.hiscenario.service.bean.scene.LcdScenarioBriefResp;
import com.huawei.hiscenario.service.bean.scene.ScenarioBrief;
import com.huawei.hiscenario.service.bean.scene.ScenarioCard;
import com.huawei.hiscenario.bean.scene.ScenarioCreateResp;
import com.huawei.hiscenario.service.bean.scene.ScenarioDetail;
import com.huawei.hiscenario.service.bean.scene.ScenarioUpdateResp;
import com.huawei.hiscenario.service.bean.scene.SceneCard;
import com.huawei.hiscenario.service.bean.scene.spacetheme.HmosScenario;
import com.huawei.hiscenario.service.fgc.bean.ExecExtData;
import com.huawei.hiscenario.service.fgc.bean.StopExtData;
import com.huawei.hiscenario.network.service.NetworkService;
import com.huawei.hms.framework.network.restclient.Submit;

import java.util.List;
import java.util.Map;

final class VirtualAppModel extends AbstractFgcModel {
    @Override
    public int getCardVersion() {
        // Equals FgcModel.VIRTUAL_APP_MODEL, so isScenarioModel(getCardVersion()) is false for
        // this model.
        return 2;
    }

    @Override
    public Submit<List<ScenarioBrief>> inquiry() {
        // Without a flag this calls the no-argument inquiryV3, not the original inquiry that
        // ScenarioModel uses.
        return NetworkService.proxy().inquiryV3();
    }

    @Override
    public Submit<List<ScenarioBrief>> inquiry(boolean onlyOnDevice) {
        return NetworkService.proxy().inquiryV3(onlyOnDevice);
    }

    @Override
    public Submit<List<SystemCapabilityInfo>> queryActionList(GetAbilityInfoReqBean infoReqBean) {
        return NetworkService.proxy().queryActionList(infoReqBean);
    }

    @Override
    public Submit<List<CreateCapabilityBean>> queryCapabilityList(GetAbilityInfoReqBean infoReqBean) {
        return NetworkService.proxy().queryCapabilityList(infoReqBean);
    }

    @Override
    public Submit<String> queryAbilities(CatalogInfo catalogInfo) {
        // Abilities come from queryAbilitiesV3, not the endpoint ScenarioModel uses.
        return NetworkService.proxy().queryAbilitiesV3(catalogInfo);
    }

    @Override
    public Submit<ScenarioUpdateResp> update(ScenarioDetail updateBody, String id) {
        // Both update overloads call updateV2 with an empty string as the third argument; the
        // second overload also forwards shouldPublish.
        return NetworkService.proxy().updateV2(updateBody, id, "");
    }

    @Override
    public Submit<ScenarioUpdateResp> update(ScenarioDetail updateBody, String id, boolean shouldPublish) {
        return NetworkService.proxy().updateV2(updateBody, id, "", shouldPublish);
    }

    @Override
    public Submit<ScenarioCreateResp> create(ScenarioDetail scenarioDetail) {
        // All three create overloads map onto createV2 with the same arguments.
        return NetworkService.proxy().createV2(scenarioDetail);
    }

    @Override
    public Submit<ScenarioCreateResp> create(ScenarioDetail scenarioDetail, boolean shouldPublish) {
        return NetworkService.proxy().createV2(scenarioDetail, shouldPublish);
    }

    @Override
    public Submit<ScenarioCreateResp> create(ScenarioDetail scenarioDetail, String serviceType, String discoveryId,
                                             String serviceId, String deviceId) {
        return NetworkService.proxy().createV2(scenarioDetail, serviceType, discoveryId, serviceId, deviceId);
    }

    @Override
    public Submit<ScenarioCreateResp> tryExecuteDiscovery(ScenarioDetail scenarioDetail,
            String discoveryId, String serviceType) {
        return NetworkService.proxy().tryExecuteDiscovery(scenarioDetail, discoveryId, serviceType);
    }

    @Override
    public Submit<ScenarioCreateResp> tryExecuteDiscovery(long taskId) {
        return NetworkService.proxy().tryExecuteDiscovery(taskId);
    }

    @Override
    public Submit<ScenarioUpdateResp> switchDevice(JsonObject updateBody) {
        return NetworkService.proxy().switchDevice(updateBody);
    }

    @Override
    public Submit<AnalyseResp> analyse(ScenarioDetail analyseBody) {
        return NetworkService.proxy().analyse(analyseBody);
    }

    @Override
    public Submit<ScenarioDetail> searchDetail(String id) {
        // Detail lookup uses searchDetailV2 here.
        return NetworkService.proxy().searchDetailV2(id);
    }

    @Override
    public Submit<ScenarioDetail> dualDetail(String id) {
        return NetworkService.proxy().dualDetail(id);
    }

    @Override
    public Submit<ScenarioDetail> queryProcessResultByTransactionId(String idProcessResultReq) {
        return NetworkService.proxy().queryProcessResultByTransactionId(idProcessResultReq);
    }

    @Override
    public Submit<ScenarioUpdateResp> restoreEditScenarioCard(String id, Object restoreBody) {
        return NetworkService.proxy().restoreEditScenarioCard(id, restoreBody);
    }

    @Override
    public Submit<ScenarioUpdateResp> updateBasicInfo(ScenarioCard basicInfoRestoreReq) {
        return NetworkService.proxy().updateBasicInfo(basicInfoRestoreReq);
    }

    @Override
    public Submit<ScenarioUpdateResp> updateName(SceneCard nameUpdateReq) {
        return NetworkService.proxy().updateName(nameUpdateReq);
    }

    @Override
    public Submit<EnabledResp> enabled(EnabledReq enabledReq) {
        return NetworkService.proxy().enabled(enabledReq);
    }

    @Override
    public int executeScenario(String scenarioId, String version, int reason, String event, String script) {
        // Runs the virtual app named by version, passing reason, event and script unchanged.
        // scenarioId is not forwarded, and -1 is the EngineCalls fallback.
        return EngineCalls.call(() -> VirtualApp.getInstance().executeVA(version, reason, event, script), -1);
    }

    @Override
    public int executeScenario(String scenarioId, String version, ExecType reason, String triggerSource) {
        // Wraps scenarioId and triggerSource in an ExecExtData whose JSON becomes the extra-data
        // argument, and takes both the reason code and the event from the ExecType. MANUAL sends 0
        // with "event_manualEvent", and AUTO sends 2 with an empty event.
        ExecExtData data = ExecExtData.builder()
            .scenarioId(scenarioId)
            .triggerSource(triggerSource)
            .build();
        return EngineCalls.call(() -> VirtualApp.getInstance().executeVA(version, reason.getReason(), reason.getEvent(),
            GsonUtils.toJson(data)), -1);
    }

    @Override
    public Submit<List<HmosScenario>> querySpaceTheme(String localId) {
        return NetworkService.proxy().querySpaceTheme(localId);
    }

    @Override
    public boolean deleteScenario(String id, List<String> versionList) {
        // Deletes by the version list alone and id is not forwarded; false is the EngineCalls
        // fallback.
        return EngineCalls.call(() -> VirtualApp.getInstance().deleteVAs(versionList), false);
    }

    @Override
    public boolean deleteAllScenarios() {
        // Passes null in place of a version list.
        return EngineCalls.call(() -> VirtualApp.getInstance().deleteVAs(null), false);
    }

    @Override
    public void stopExecuting(String dId, List<String> sIdList) {
        // dId travels inside the StopExtData JSON, while sIdList names the virtual apps to stop.
        StopExtData data = StopExtData.builder()
            .scenarioId(dId)
            .build();
        EngineCalls.run(() -> VirtualApp.getInstance().stopExecuteVAs(sIdList, GsonUtils.toJson(data)));
    }

    @Override
    public boolean isDeploying(String id) {
        // Uses the VA-specific deployment queries, with false as the EngineCalls fallback for
        // both.
        return EngineCalls.call(() -> VirtualApp.getInstance().isDeployingVA(id), false);
    }

    @Override
    public boolean isDeployed(String id) {
        return EngineCalls.call(() -> VirtualApp.getInstance().isDeployedVA(id), false);
    }

    @Override
    public void deployAndExecuteScenario(String scenarioId, String version, ExecType reason) {
        // Same ExecExtData wrapping as executeScenario but without a trigger source. version picks
        // the virtual app, and reason supplies both the code and the event.
        ExecExtData data = ExecExtData.builder()
            .scenarioId(scenarioId)
            .build();
        EngineCalls.run(() -> VirtualApp.getInstance().deployAndExecuteVA(version, reason.getReason(), reason.getEvent(),
            GsonUtils.toJson(data)));
    }

    @Override
    public void preDeployScenario(String id, List<String> sIdList) {
        // Pre-deploys the ids in sIdList; id is not forwarded.
        EngineCalls.run(() -> VirtualApp.getInstance().preDeployVAs(sIdList));
    }

    @Override
    public void deployScenarios(Map<String, String> deployableMap, Map<String, String> scenariosMap,
                                String[] vaIds, String[] vaVersions, String[] scenarioIds) {
        // Neither map is forwarded; only the three arrays reach the engine.
        ExecExtData data = ExecExtData.builder()
            .scenarioId("")
            .build();
        // replaces each scenario id in place with its serialized ExecExtData
        for (int index = 0; index < scenarioIds.length; index++) {
            // One ExecExtData is reused across iterations, which works only because toJson
            // captures it before the next setScenarioId. For scenarioIds ["a", "b"], element 0
            // becomes the JSON of an object whose scenarioId is "a", and element 1 the same for
            // "b". The caller's array is changed, so passing the same array in twice would wrap
            // JSON inside JSON.
            data.setScenarioId(scenarioIds[index]);
            scenarioIds[index] = GsonUtils.toJson(data);
        }
        // Only the array lengths are logged, not their contents. vaIds, vaVersions and scenarioIds
        // must all be non-null because their lengths are read.
        FastLogger.info("deployScenarios1 vaIds = {}", vaIds.length);
        FastLogger.info("deployScenarios1 vaVersions = {}", vaVersions.length);
        FastLogger.info("deployScenarios1 scenarioIds = {}", scenarioIds.length);
        // The lambda captures the array after it has been rewritten, so the engine receives the
        // JSON strings rather than the raw ids.
        EngineCalls.run(() -> VirtualApp.getInstance().deployVAs(vaIds, vaVersions, scenarioIds));
    }

    @Override
    public Submit<SystemCapabilityDetailInfo> queryActionDetail(GetAbilityInfoReqBean infoReqBean) {
        return NetworkService.proxy().queryActionDetail(infoReqBean);
    }

    @Override
    public Submit<String> queryAction(GetAbilityInfoReqBean infoReqBean) {
        return NetworkService.proxy().queryActionV3(infoReqBean);
    }

    @Override
    public Submit<List<HomeBean>> queryHomeList() {
        return NetworkService.proxy().queryHomeList();
    }

    @Override
    public Submit<JsonObject> queryShortCutApps(GetAbilityInfoReqBean bean) {
        return NetworkService.proxy().queryShortCutApps(bean);
    }

    @Override
    public Submit<List<LcdScenarioBriefResp>> inquiryLcd() {
        return NetworkService.proxy().inquiryLcd();
    }

    @Override
    public boolean syncParamsToFgc(String paramsJson) {
        Intent intent = new Intent("com.huawei.fgc.function.syncParams");
        intent.putExtra("paramsJson", paramsJson);
        // Same handling as ScenarioModel.syncParamsToFgc: the reply must be a String, and only a
        // reply that parses to 0 counts as success. "0" gives true, while "1", "abc" or null give
        // false.
        Object obj = EngineCalls.call(() -> VirtualApp.getInstance().callFunction(intent), null);
        if (obj != null) {
            String ret = (String)obj;
            String msg = "illegal value conversion, ret is not int";
            try {
                return Integer.parseInt(ret) == 0;
            } catch (NumberFormatException e) {
                FastLogger.error(msg);
            }
        } else {
            FastLogger.error("syncParamsToFgc obj is null");
        }
        return false;
    }

    @Override
    public int executeScenarioWithoutLogin(String script, String scenarioId) {
        // Same DSL-execution intent as in ScenarioModel, with the deploy flag false and the script
        // and scenarioId as extras.
        Intent intent = new Intent("com.huawei.fgc.function.executeDSL");
        intent.putExtra("com.huawei.fgc.param.shouldDeploy", false);
        intent.putExtra("script", script);
        intent.putExtra("scenarioId", scenarioId);
        // Returns the parsed reply code, so "7" gives 7, or -1 when the reply is null or not an
        // integer, matching the executeScenario fallback.
        Object obj = EngineCalls.call(() -> VirtualApp.getInstance().callFunction(intent), null);
        if (obj != null) {
            String ret = (String)obj;
            String msg = "illegal value conversion, ret is not int";
            try {
                return Integer.parseInt(ret);
            } catch (NumberFormatException e) {
                FastLogger.error(msg);
            }
        } else {
            FastLogger.error("executeScenarioWithoutLogin ret is null");
        }
        return -1;
    }
}
