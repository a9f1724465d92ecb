/*
 * A singleton facade over FgcProxy and VirtualApp in which most public methods hand their
 * arguments straight to FgcProxy.INSTANCE and return its result. Manual execution looks the
 * scenario up in the local ScenarioRepository cache to choose between executeScenario2 and the
 * four-argument executeScenario. Push messages reach notifyPushMessage through the listener that
 * registerPushListener attaches to PushManager. Messages carrying marker text are handled locally,
 * and the rest go to VirtualApp. Both deferred paths mark PUSH_BINDER_NAME active in
 * ScenarioServiceUtil before waiting on InitUtil.waitTillOK, and each of the two callbacks removes
 * that mark.
 */
package com.huawei.hiscenario.util;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.huawei.fgc.network.INetworkCallback;
import com.huawei.fgc.virtual.FGCException;
import com.huawei.fgc.virtual.VirtualApp;
import com.huawei.hiscenario.common.file.SecurityUtils;
import com.huawei.hiscenario.common.gson.GsonUtilException;
import com.huawei.hiscenario.common.gson.GsonUtils;
import com.huawei.hiscenario.common.kotlin.Unit;
import com.huawei.hiscenario.common.newlog.FastLogger;
import com.huawei.hiscenario.common.push.PushUtil;
import com.huawei.hiscenario.common.util.LifeCycleBus;
import com.huawei.hiscenario.common.util.WiFiUtil;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.create.helper.SceneFragmentHelper;
import com.huawei.hiscenario.discovery.DiscoveryFragment;
import com.huawei.hiscenario.discovery.repository.DiscoveryRepository;
import com.huawei.hiscenario.discovery.viewmodel.DiscoveryViewModel;
import com.huawei.hiscenario.mine.repository.ScenarioRepository;
import com.huawei.hiscenario.service.common.hianalytics.BiUtils;
import com.huawei.hiscenario.service.common.push.PushListener;
import com.huawei.hiscenario.service.common.push.PushManager;
import com.huawei.hiscenario.service.common.util.ScenarioServiceUtil;
import com.huawei.hiscenario.service.fgc.ExecType;
import com.huawei.hiscenario.service.fgc.FgcModel;
import com.huawei.hiscenario.service.fgc.FgcProxy;
import com.huawei.hiscenario.service.init.HiscenarioProxy;
import com.huawei.hiscenario.service.init.utils.InitUtil;

import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

public final class FGCUtils {
    public static final String FGC_ACTION_MANUAL_STATE = "com.huawei.fgc.action.manual_state";
    /**
     * The constructor is private, so every caller shares this instance and its one push listener.
     */
    public static final FGCUtils INSTANCE = new FGCUtils();
    /**
     * Marked active while an execution or a push forward waits on InitUtil.waitTillOK. Each
     * addActive with this name is paired with a removeActive in both callbacks.
     */
    private static final String PUSH_BINDER_NAME = "com.huawei.hiscenario.push";

    /**
     * Created once per instance, so registerPushListener and unRegisterPushListener pass the same
     * object to PushManager, and the removal matches the registration.
     */
    private final PushListener mPushListener = this::notifyPushMessage;

    private FGCUtils() {
    }

    /**
     * Records a scenario click for analytics. A fresh random UUID links the executing-card entry
     * to the click event's content JSON.
     */
    private void biOperLogClick(String scenarioId) {
        String contentUuidValue = UUID.randomUUID().toString();
        BiUtils.addToCardExecutingInfo(scenarioId, contentUuidValue);
        BiUtils.getHiScenarioClick("click_execute_scenario", "page_smarthome_scenario", "",
            BiUtils.getContentUuidJson(contentUuidValue), "", "", scenarioId);
    }

    /**
     * Example: with no cached entry, or with a cached card version that FgcModel reports as a
     * scenario model, the id goes to executeScenario2. Otherwise the cached manual VA id goes to
     * executeScenario with ExecType.MANUAL and an empty stamp.
     */
    private int executeScenarioInner(String scenarioId) {
        // A holder is needed because a lambda cannot assign local variables. If the callback never
        // runs, the fields keep their defaults of null and 0.
        ExecInfo execInfo = new ExecInfo();
        boolean isQuerySuccess = ScenarioRepository.INSTANCE.query(scenarioId, brief -> {
            execInfo.cardVersion = brief.getCardVersion();
            execInfo.manualVaId = brief.getManualVaId();
        });
        if (!isQuerySuccess) {
            FastLogger.error("No scenario(id={}) found in local cache", SecurityUtils.fuzzyData(scenarioId));
            return executeScenario2(scenarioId);
        } else if (FgcModel.isScenarioModel(execInfo.cardVersion)) {
            return executeScenario2(scenarioId);
        }
        return executeScenario(scenarioId, execInfo.manualVaId, ExecType.MANUAL, "");
    }

    /**
     * Markers are matched anywhere in the raw message text. A null or empty message never matches
     * any of the three checks.
     */
    private boolean isAiHomeHandOver(String message) {
        return !TextUtils.isEmpty(message) && message.contains("-#HISCENARIO-AIHOME-HANDOVER#-");
    }

    private boolean isHotlineStopService(String message) {
        return !TextUtils.isEmpty(message) && message.contains("-#HISCENARIO-HOTLINE-STOPSERVICE#-");
    }

    private boolean isUnbindOrRebindDevice(String message) {
        boolean isUnbindOrRebind = !TextUtils.isEmpty(message) && message.contains("-#HISCENARIO-SCENARIO-MODIFY#-");
        FastLogger.info("is UnbindOrRebindDevice pushMessage:{}", isUnbindOrRebind);
        return isUnbindOrRebind;
    }

    /**
     * Expects a JSON object whose params member is an array. Each element is passed, as a string
     * and in order, to FragmentHelper.updateSceneJsonString. A missing or non-array params ends
     * the method without changes.
     */
    private void updateDetailResp(String message) {
        try {
            FastLogger.info("notifyPushMessage updateDetailResp process.");
            JsonObject messageJson = GsonUtils.fromJson(message, JsonObject.class);
            if (!messageJson.has("params")) {
                return;
            }
            JsonElement jsonElement = messageJson.get("params");
            if (!(jsonElement instanceof JsonArray)) {
                return;
            }
            JsonArray params = jsonElement.getAsJsonArray();
            if (params == null) {
                FastLogger.info("notifyPushMessage params data is null");
                return;
            }
            FastLogger.info("notifyPushMessage params size:{}.", params.size());
            // If getAsString or parsing throws one of the caught exceptions, the remaining
            // elements are not applied.
            for (JsonElement param : params) {
                FragmentHelper.updateSceneJsonString(param.getAsString());
            }
        } catch (GsonUtilException | IllegalStateException e) {
            FastLogger.error("notifyPushMessage updateDetailResp gson format exception.");
        }
    }

    public void bindService(Context context) {
        // Same as bindService(context, false).
        FgcProxy.INSTANCE.bindService(context, false);
    }

    public boolean checkFgcPrivacyEnable(Context context) {
        // Starts true, so when VirtualApp throws FGCException the check passes and no toast is
        // shown. The privacy tip appears only when the service explicitly reports false.
        boolean isPrivacySigned = true;
        try {
            isPrivacySigned = VirtualApp.getInstance().isPrivacySigned();
            FastLogger.info("fgc isPrivacySigned method Invoking succeeded");
            if (!isPrivacySigned) {
                ToastHelper.showToast(R.string.hiscenario_fgc_disabled_privacy_tips_va);
            }
        } catch (FGCException e) {
            FastLogger.error("fgc isPrivacySigned method not found");
        }
        return isPrivacySigned;
    }

    public void continueExecute(Intent intent) {
        FgcProxy.INSTANCE.continueExecute(intent);
    }

    public boolean deleteScenario(String scenarioId, List<String> userIds, boolean forced) {
        return FgcProxy.INSTANCE.deleteScenario(scenarioId, userIds, forced);
    }

    public boolean deleteScenario0(String scenarioId) {
        return FgcProxy.INSTANCE.deleteScenario0(scenarioId);
    }

    public boolean deleteScenarios() {
        return FgcProxy.INSTANCE.deleteScenarios();
    }

    public boolean deleteScenarios0() {
        return FgcProxy.INSTANCE.deleteScenarios0();
    }

    public boolean deleteVA(String deviceId, List<String> userIds) {
        return FgcProxy.INSTANCE.deleteVA(deviceId, userIds);
    }

    public boolean deleteVAs() {
        return FgcProxy.INSTANCE.deleteVAs();
    }

    /**
     * The execution type is fixed to MANUAL here, while the two- and three-argument overloads take
     * it from the caller.
     */
    public Unit deployAndExecuteScenario(String scenarioId) {
        return FgcProxy.INSTANCE.deployAndExecuteScenario(scenarioId, ExecType.MANUAL);
    }

    public Unit deployScenarios(Map<String, String> tempDetail) {
        return FgcProxy.INSTANCE.deployScenarios(tempDetail);
    }

    public Unit deployVAs(Map<String, String> groups, String[] deviceIds, String[] requireDeviceInfo,
        String[] notRequireDeviceInfo) {
        return FgcProxy.INSTANCE.deployVAs(groups, deviceIds, requireDeviceInfo, notRequireDeviceInfo);
    }

    public void executeAction(String action) {
        FgcProxy.INSTANCE.executeAction(action);
    }

    /**
     * The work runs later inside the waitTillOK callback, so the returned 0 does not show whether
     * the scenario ran or what executeScenarioInner returned.
     */
    public int executeScenario(String scenarioId) {
        FastLogger.info("executeScenario(scenarioId={})", SecurityUtils.fuzzyData(scenarioId));
        ScenarioServiceUtil.addActive(PUSH_BINDER_NAME);
        // The result of executeScenarioInner is discarded. The numeric arguments match those in
        // notifyPushMessage, and each call passes a new AtomicInteger, so no counter is shared
        // between calls.
        InitUtil.waitTillOK(() -> {
            FastLogger.info("fgc bind success, will execute scenario");
            executeScenarioInner(scenarioId);
            ScenarioServiceUtil.removeActive(PUSH_BINDER_NAME);
        }, () -> {
            FastLogger.info("fgc bind failed, will not execute scenario");
            ScenarioServiceUtil.removeActive(PUSH_BINDER_NAME);
        }, 4, new AtomicInteger(), 15, 200);
        return 0;
    }

    public int executeScenario2(String scenarioId) {
        return FgcProxy.INSTANCE.executeScenario2(scenarioId);
    }

    public String getCaVersion() {
        return FgcProxy.INSTANCE.getCaVersion();
    }

    public String getDeviceId() {
        return FgcProxy.INSTANCE.getDeviceId();
    }

    public int getServiceVersion() {
        return FgcProxy.INSTANCE.getServiceVersion();
    }

    public String getServiceVersionName() {
        return FgcProxy.INSTANCE.getServiceVersionName();
    }

    public boolean isDeployed(String scenarioId) {
        return FgcProxy.INSTANCE.isDeployed(scenarioId);
    }

    public boolean isDeployedVA(String deviceId) {
        return FgcProxy.INSTANCE.isDeployedVA(deviceId);
    }

    public boolean isDeploying(String scenarioId) {
        return FgcProxy.INSTANCE.isDeploying(scenarioId);
    }

    public boolean isDeployingVA(String deviceId) {
        return FgcProxy.INSTANCE.isDeployingVA(deviceId);
    }

    public boolean isLiteVersion() {
        return FgcProxy.INSTANCE.isLiteVersion();
    }

    public boolean isScenarioDeployed(String scenarioId) {
        return FgcProxy.INSTANCE.isScenarioDeployed(scenarioId);
    }

    public boolean isServiceConnected() {
        return FgcProxy.INSTANCE.isServiceConnected();
    }

    public boolean isSupportVA() {
        return FgcProxy.INSTANCE.isSupportVA();
    }

    public boolean isVADeployed(String deviceId) {
        return FgcProxy.INSTANCE.isVADeployed(deviceId);
    }

    /**
     * Checks run in order: handover and modify markers first, then the hotline marker. Only
     * messages with none of these reach the expiry check and the forward to VirtualApp. Because of
     * short-circuit evaluation, isUnbindOrRebindDevice runs and logs only when the handover marker
     * is absent.
     */
    public void notifyPushMessage(String message) {
        FastLogger.info("notifyPushMessage()");
        if (isAiHomeHandOver(message) || isUnbindOrRebindDevice(message)) {
            FastLogger.info("notifyPushMessage aiHome hand begin");
            // Scene details from params are applied first, and REFRESH_FRAGMENTS is published
            // afterwards.
            updateDetailResp(message);

            LifeCycleBus.getInstance().publish("REFRESH_FRAGMENTS", Boolean.TRUE);

            // The layout reload needs both a live DiscoveryFragment instance and a connected
            // network on its context. Otherwise only a warning is logged, and the detail update
            // and refresh event above still stand.
            DiscoveryFragment discoveryFragment = DiscoveryFragment.instance;
            if (discoveryFragment != null) {
                if (WiFiUtil.isNetworkConnected(discoveryFragment.getContext())) {
                    DiscoveryViewModel viewModel = discoveryFragment.viewModel;
                    Context context = discoveryFragment.requireContext();
                    SceneFragmentHelper.initDeviceInfo();
                    DiscoveryRepository.loadLayout(context, viewModel.layoutInfoLiveData, false);
                } else {
                    FastLogger.warn("discovery view refresh failed.");
                }
            } else {
                FastLogger.warn("notifyPushMessage discovery view refresh failed.");
            }
            FastLogger.info("notifyPushMessage aiHome hand end");
            return;
        } else if (isHotlineStopService(message)) {
            FastLogger.info("notifyPushMessage hotline stop service");
            // Hotline stop messages only trigger deletion of user data. They are neither checked
            // for expiry nor forwarded.
            HiscenarioProxy.INSTANCE.onDeleteUserData();
            return;
        }
        // An expired message is dropped before any active mark is set, so there is nothing to
        // remove.
        if (PushUtil.isMsgExpire(message)) {
            FastLogger.info("notifyPushMessage message expire!");
            return;
        }
        ScenarioServiceUtil.addActive(PUSH_BINDER_NAME);
        InitUtil.waitTillOK(() -> {
            FastLogger.info("fgc bind success, will notify pushmsg");
            try {
                // An FGCException is logged and swallowed, so the removeActive below still runs.
                VirtualApp.getInstance().notifyPushMessage(message);
            } catch (FGCException fgcException) {
                FastLogger.info("notifyPushMessage encounter FGCException, message = {}", fgcException.getMessage());
            }
            ScenarioServiceUtil.removeActive(PUSH_BINDER_NAME);
        }, () -> {
            FastLogger.info("fgc bind failed, will discard pushmsg");
            ScenarioServiceUtil.removeActive(PUSH_BINDER_NAME);
        }, 4, new AtomicInteger(), 15, 200);
    }

    public Unit preDeployScenario(String scenarioId, List<String> userIds) {
        return FgcProxy.INSTANCE.preDeployScenario(scenarioId, userIds);
    }

    public Unit preDeployScenario0(String directoryId) {
        return FgcProxy.INSTANCE.preDeployScenario0(directoryId);
    }

    public Unit preDeployVA(String deviceId, List<String> userIds) {
        return FgcProxy.INSTANCE.preDeployVA(deviceId, userIds);
    }

    public String[] queryAllScenarios() {
        return FgcProxy.INSTANCE.queryAllScenarios();
    }

    public Map<String, Boolean> queryBatchStatus(String[] scenarioIds) {
        return FgcProxy.INSTANCE.queryBatchStatus(scenarioIds);
    }

    public void registerPushListener() {
        FastLogger.info("registerPushListener()");
        // notifyPushMessage receives push messages only after this registration.
        PushManager.getInstance().registerPushListener(mPushListener);
    }

    public void removeServiceConnectedAction(Runnable action) {
        FgcProxy.INSTANCE.removeServiceConnectedAction(action);
    }

    public void removeServiceDisconnectedAction(Runnable action) {
        FgcProxy.INSTANCE.removeServiceDisconnectedAction(action);
    }

    public void runIfServiceConnected(Runnable action) {
        FgcProxy.INSTANCE.runIfServiceConnected(action);
    }

    public void runIfServiceDisconnected(Runnable action) {
        FgcProxy.INSTANCE.runIfServiceDisconnected(action);
    }

    public void setAppVersion(String appVersion) {
        FgcProxy.INSTANCE.setAppVersion(appVersion);
    }

    public void setLocale(Locale locale) {
        FgcProxy.INSTANCE.setLocale(locale);
    }

    public void setNetworkCallback(INetworkCallback callback) {
        FgcProxy.INSTANCE.setNetworkCallback(callback);
    }

    public void setSceneCloudUrl(String sceneCloudUrl) {
        FgcProxy.INSTANCE.setSceneCloudUrl(sceneCloudUrl);
    }

    public Unit stopExecuting(String executionId) {
        return FgcProxy.INSTANCE.stopExecuting(executionId);
    }

    public boolean supportActionCondition() {
        return FgcProxy.INSTANCE.supportActionCondition();
    }

    public boolean supportMultiTimeCondition() {
        return FgcProxy.INSTANCE.supportMultiTimeCondition();
    }

    public boolean supportSunriseSunsetOffsetEvent() {
        return FgcProxy.INSTANCE.supportSunriseSunsetOffsetEvent();
    }

    public boolean supportTryExecuteAutoScene() {
        return FgcProxy.INSTANCE.supportTryExecuteAutoScene();
    }

    public void unRegisterPushListener() {
        FastLogger.info("unRegisterPushListener()");
        PushManager.getInstance().unRegisterPushListener(mPushListener);
    }

    public void unbindService(Context context) {
        FgcProxy.INSTANCE.unbindService(context);
    }

    /**
     * blockable is passed on unchanged. The one-argument overload always passes false.
     */
    public void bindService(Context context, boolean blockable) {
        FgcProxy.INSTANCE.bindService(context, blockable);
    }

    public int continueExecute(String directoryId, String scenarioId, int scenarioStamp, String scenarioPath,
        String vaLayoutVersion) {
        return FgcProxy.INSTANCE.continueExecute(directoryId, scenarioId, scenarioStamp, scenarioPath,
            vaLayoutVersion);
    }

    public Unit deployAndExecuteScenario(String tempDetail, ExecType execType) {
        return FgcProxy.INSTANCE.deployAndExecuteScenario(tempDetail, execType);
    }

    public void deployScenarios(Map<String, String> tempDetail, Map<String, String> auxInfo, String[] defaultGroupIds,
        String[] defaultAccessIds, String[] notRelatedIds) {
        FgcProxy.INSTANCE.deployScenarios(tempDetail, auxInfo, defaultGroupIds, defaultAccessIds, notRelatedIds);
    }

    public boolean isScenarioDeployed(String scenarioId, String vaId) {
        return FgcProxy.INSTANCE.isScenarioDeployed(scenarioId, vaId);
    }

    public void stopExecuting(String executionId, List<String> taskIds) {
        FgcProxy.INSTANCE.stopExecuting(executionId, taskIds);
    }

    public void deployAndExecuteScenario(String tempDetail, String scenarioStamp, ExecType execType) {
        FgcProxy.INSTANCE.deployAndExecuteScenario(tempDetail, scenarioStamp, execType);
    }

    /**
     * executeScenarioInner calls this with the cached manual VA id, ExecType.MANUAL and an empty
     * stamp.
     */
    public int executeScenario(String scenarioId, String vaId, ExecType execType, String scenarioStamp) {
        return FgcProxy.INSTANCE.executeScenario(scenarioId, vaId, execType, scenarioStamp);
    }

    /**
     * The fields are package-private so the query lambda in executeScenarioInner can write them.
     * The private constructor still lets FGCUtils create instances.
     */
    public static class ExecInfo {
        String manualVaId;

        int cardVersion;

        private ExecInfo() {
        }
    }
}
