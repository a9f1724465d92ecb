/*
 * Implements IFgcModel for devices without virtual-app support, the case FgcModel.instance falls
 * back to. Cloud operations return Submit requests built by NetworkService.proxy(), mostly on the
 * endpoints without a V2 or V3 suffix. Engine operations go through EngineCalls to VirtualApp's
 * scenario-level calls, with false or -1 as fallbacks. syncParamsToFgc and
 * executeScenarioWithoutLogin send intents through callFunction and parse its string reply.
 * getCardVersion reports 0.
 */
package com.huawei.hiscenario.service.fgc;

import android.content.Intent;

import com.google.gson.JsonObject;
import com.huawei.fgc.virtual.VirtualApp;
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
import com.huawei.hiscenario.network.service.NetworkService;
import com.huawei.hms.framework.network.restclient.Submit;

import java.util.List;
import java.util.Map;

final class ScenarioModel extends AbstractFgcModel {
    @Override
    public Submit<List<ScenarioBrief>> inquiry() {
        // Unlike VirtualAppModel, the no-argument listing uses the original inquiry endpoint
        // rather than inquiryV3.
        return NetworkService.proxy().inquiry();
    }

    @Override
    public Submit<List<ScenarioBrief>> inquiry(boolean isTransfer) {
        // The flag is passed straight to inquiryV3, the same call VirtualAppModel makes for this
        // overload.
        return NetworkService.proxy().inquiryV3(isTransfer);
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
        // Uses the abilities endpoint without V3; VirtualAppModel calls queryAbilitiesV3 instead.
        return NetworkService.proxy().queryAbilities(catalogInfo);
    }

    @Override
    public Submit<ScenarioCreateResp> create(ScenarioDetail scenarioDetail) {
        // Create and update here use the endpoints without the V2 suffix, which VirtualAppModel
        // does call.
        return NetworkService.proxy().create(scenarioDetail);
    }

    @Override
    public Submit<ScenarioCreateResp> create(ScenarioDetail scenarioDetail, String serviceType, String discoveryId,
                                             String serviceId, String deviceId) {
        return NetworkService.proxy().create(scenarioDetail, serviceType, discoveryId, serviceId, deviceId);
    }

    @Override
    public Submit<ScenarioCreateResp> create(ScenarioDetail scenarioDetail, boolean shouldPublish) {
        return NetworkService.proxy().create(scenarioDetail, shouldPublish);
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
        return NetworkService.proxy().searchDetail(id);
    }

    @Override
    public Submit<ScenarioDetail> dualDetail(String id) {
        // Returns null instead of a request, as restoreEditScenarioCard, updateBasicInfo,
        // updateName and querySpaceTheme also do, so callers must check before using the Submit.
        return null;
    }

    @Override
    public Submit<ScenarioDetail> queryProcessResultByTransactionId(String idProcessResultReq) {
        return NetworkService.proxy().queryProcessResultByTransactionId(idProcessResultReq);
    }

    @Override
    public Submit<ScenarioUpdateResp> update(ScenarioDetail updateBody, String id) {
        return NetworkService.proxy().update(updateBody, id);
    }

    @Override
    public Submit<ScenarioUpdateResp> update(ScenarioDetail updateBody, String id, boolean isTransfer) {
        return NetworkService.proxy().update(updateBody, id, isTransfer);
    }

    @Override
    public Submit<ScenarioUpdateResp> restoreEditScenarioCard(String id, Object o) {
        return null;
    }

    @Override
    public Submit<ScenarioUpdateResp> updateBasicInfo(ScenarioCard basicInfoRestoreReq) {
        return null;
    }

    @Override
    public Submit<ScenarioUpdateResp> updateName(SceneCard nameUpdateReq) {
        return null;
    }

    @Override
    public Submit<EnabledResp> enabled(EnabledReq enabledReq) {
        return NetworkService.proxy().enabled(enabledReq);
    }

    @Override
    public Submit<List<HmosScenario>> querySpaceTheme(String localId) {
        return null;
    }

    @Override
    public boolean deleteScenario(String id, List<String> list) {
        // Only id reaches the engine and the list argument is not used; false is the fallback
        // handed to EngineCalls.
        return EngineCalls.call(() -> VirtualApp.getInstance().deleteScenario(id), false);
    }

    @Override
    public boolean deleteAllScenarios() {
        return EngineCalls.call(() -> VirtualApp.getInstance().deleteScenarios(), false);
    }

    @Override
    public void stopExecuting(String dId, List<String> sIdList) {
        // Stops by dId alone; sIdList is not used.
        EngineCalls.run(() -> VirtualApp.getInstance().stopExecuting(dId));
    }

    @Override
    public int executeScenario(String id, String version, int reason, String event, String script) {
        // version is not forwarded. -1 is the fallback handed to EngineCalls, the same value
        // executeScenarioWithoutLogin returns on a bad reply.
        return EngineCalls.call(() -> VirtualApp.getInstance().executeScenario(id, reason, event, script), -1);
    }

    @Override
    public int executeScenario(String version, String id, ExecType reason, String script) {
        // Sends the first parameter as the scenario to run together with only the numeric reason
        // (NFC becomes 3, for example) and an empty event and script. The second and last
        // parameters are not used.
        return EngineCalls.call(() -> VirtualApp.getInstance().executeScenario(version, reason.getReason(), "", ""),
            -1);
    }

    @Override
    public boolean isDeploying(String id) {
        return EngineCalls.call(() -> VirtualApp.getInstance().isDeploying(id), false);
    }

    @Override
    public boolean isDeployed(String id) {
        return EngineCalls.call(() -> VirtualApp.getInstance().isDeployed(id), false);
    }

    @Override
    public void preDeployScenario(String id, List<String> sIdList) {
        // Pre-deploys by id; sIdList is not used.
        EngineCalls.run(() -> VirtualApp.getInstance().preDeployScenario(id));
    }

    @Override
    public void deployAndExecuteScenario(String id, String scenarioId, ExecType reason) {
        // Forwards the first parameter, the reason code and an empty event; scenarioId is not
        // used.
        EngineCalls.run(() -> VirtualApp.getInstance().deployAndExecuteScenario(id, reason.getReason(), ""));
    }

    @Override
    public void deployScenarios(Map<String, String> deployIdList, Map<String, String> sIdList,
                                String[] vIdList, String[] deployScenario, String[] script) {
        // Only the first map reaches the engine; the second map and the three arrays are ignored.
        EngineCalls.run(() -> VirtualApp.getInstance().deployScenarios(deployIdList));
    }

    @Override
    public int getCardVersion() {
        // Equals FgcModel.SCENARIO_MODEL, so isScenarioModel(getCardVersion()) is true for this
        // model.
        return 0;
    }

    @Override
    public Submit<SystemCapabilityDetailInfo> queryActionDetail(GetAbilityInfoReqBean infoReqBean) {
        return NetworkService.proxy().queryActionDetail(infoReqBean);
    }

    @Override
    public Submit<String> queryAction(GetAbilityInfoReqBean infoReqBean) {
        // Both models use queryActionV3 for this single-action query.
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
        // The parameters reach the engine as an Intent extra under "paramsJson" with the
        // syncParams action, and the answer comes back through VirtualApp.callFunction.
        Intent intent = new Intent("com.huawei.fgc.function.syncParams");
        intent.putExtra("paramsJson", paramsJson);
        // The reply is cast to String, so callFunction must answer with a String or null here.
        Object obj = EngineCalls.call(() -> VirtualApp.getInstance().callFunction(intent), null);
        if (obj != null) {
            String ret = (String)obj;
            String msg = "illegal value conversion, ret is not int";
            try {
                // Success means the reply parses to 0. "0" gives true and "2" gives false; "ok" is
                // logged and falls through to false, as a null reply does.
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
        // Builds a DSL-execution intent with the deploy flag set to false, plus the script and
        // scenario id as extras.
        Intent intent = new Intent("com.huawei.fgc.function.executeDSL");
        intent.putExtra("com.huawei.fgc.param.shouldDeploy", false);
        intent.putExtra("script", script);
        intent.putExtra("scenarioId", scenarioId);
        // Same intent round trip as syncParamsToFgc, but the parsed code itself is returned, so
        // "5" gives 5. A null or non-numeric reply yields -1.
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
