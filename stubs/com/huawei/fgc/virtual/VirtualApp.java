// Stand-in for the phone's virtual app (FGC) service, the scenario engine that deploys and runs the smart scenes
// on the device (the client class the module binds, IIVirtualApp); that service is not on this device.
package com.huawei.fgc.virtual;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.huawei.fgc.dispatch.FGCDispatcher;
import com.huawei.fgc.util.c;
import com.huawei.hiscenario.common.gson.GsonUtilException;
import com.huawei.hiscenario.common.gson.GsonUtils;
import com.huawei.hiscenario.network.service.NetworkService;
import com.huawei.hiscenario.service.bean.scene.ScenarioAction;
import com.huawei.hiscenario.service.bean.scene.ScenarioDetail;
import com.huawei.hiscenario.service.bean.scene.ScenarioInfo;
import com.huawei.hiscenario.service.fgc.FgcModel;
import com.huawei.hiscenario.service.network.NetResultCallback;
import com.huawei.hms.network.httpclient.Response;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the client of the phone's virtual app (FGC) service, which deploys and runs scenarios on the
 * device. That service is not on this device. This one connects on bindService, keeps what it is given to
 * deploy (scenario and virtual app ids with their versions) and answers from it, and runs a deployed scenario
 * or virtual app at once. Of a run's actions it carries out only those that turn a scene's automatic run on or
 * off (scenarioCenterAction(Ex) with an enableScenario body): it saves the named scene in the scenario cloud
 * with enabled = the body's flag, by the cloud route the main page's switch takes (searchDetail, update). Then
 * the run is reported to the manual-state listeners (FGCDispatcher) as done (executeResult 0), and to the
 * scenario cloud's execution log of the scenario (its logs route), as the engine reports its runs. A run of
 * something not deployed is refused (-1). Its service version is 1010000, the engine release the module checks
 * for before it offers action conditions (FGCUtils). It has no scenario engine of its own (version name, privacy
 * notice, functions, actions, learned labels, cloud queries, device id): those calls throw.
 */
public final class VirtualApp implements IIVirtualApp {
    private static final String TAG = "VirtualApp";

    private static final String MANUAL_STATE = "com.huawei.fgc.action.manual_state";

    private static final int SERVICE_VERSION = 1010000;

    private static final VirtualApp INSTANCE = new VirtualApp();

    private final Map<String, String> scenarios = new ConcurrentHashMap<>();

    /**
     * Deployed virtual app id to the scenario it belongs to.
     */
    private final Map<String, String> virtualApps = new ConcurrentHashMap<>();

    private final Set<String> executing = ConcurrentHashMap.newKeySet();

    private OnServiceConnectListener connectListener;

    private volatile boolean connected;

    private VirtualApp() {
    }

    public static VirtualApp getInstance() {
        return INSTANCE;
    }

    /**
     * The listener told about connection changes; null removes it.
     */
    public void register(OnServiceConnectListener listener) {
        connectListener = listener;
    }

    public void bindService(Context context) {
        c.c(TAG, "bindService");
        connected = true;
        OnServiceConnectListener listener = connectListener;
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(listener::onServiceConnected);
        }
    }

    public void unbindService(Context context) {
        c.c(TAG, "unbindService");
        connected = false;
        OnServiceConnectListener listener = connectListener;
        if (listener != null) {
            listener.onServiceDisconnected();
        }
    }

    @Override
    public boolean isServiceConnected() {
        return connected;
    }

    @Override
    public boolean isSupportVirtualApp() {
        return false;
    }

    @Override
    public int getServiceVersion() throws FGCException {
        return SERVICE_VERSION;
    }

    @Override
    public String getServiceVersionName() throws FGCException {
        throw notSupported("getServiceVersionName");
    }

    @Override
    public int getCAVersionCode() throws FGCException {
        throw notSupported("getCAVersionCode");
    }

    @Override
    public boolean isPrivacySigned() throws FGCException {
        throw notSupported("isPrivacySigned");
    }

    @Override
    public boolean isLearnedLabel(String dataLabel) throws FGCException {
        throw notSupported("isLearnedLabel");
    }

    @Override
    public Object callFunction(Intent intent) throws FGCException {
        throw notSupported("callFunction");
    }

    @Override
    public Object callFunction(String functionName, String parameterJSON) throws FGCException {
        throw notSupported("callFunction");
    }

    @Override
    public void preDeployScenario(String scenarioId) {
        c.c(TAG, "preDeployScenario");
    }

    @Override
    public void deployAndExecuteScenario(String scenarioId, int priority, String dataSources) {
        scenarios.putIfAbsent(scenarioId, "");
        executeScenario(scenarioId, priority, dataSources, "");
    }

    @Override
    public int executeScenario(String scenarioId, int priority, String dataSources, String params) {
        return run(scenarioId, scenarios.containsKey(scenarioId) ? scenarioId : null);
    }

    @Override
    public void stopExecuting(String scenarioId) {
        executing.remove(scenarioId);
    }

    @Override
    public boolean isDeploying(String scenarioId) {
        return false;
    }

    @Override
    public boolean isDeployed(String scenarioId) {
        return scenarioId != null && scenarios.containsKey(scenarioId);
    }

    @Override
    public boolean isExecuting(String scenarioId) {
        return scenarioId != null && executing.contains(scenarioId);
    }

    @Override
    public Map<String, Boolean> queryBatchStatus(String[] scenarioIds) {
        Map<String, Boolean> status = new HashMap<>();
        for (String id : scenarioIds) {
            status.put(id, isExecuting(id));
        }
        return status;
    }

    @Override
    public String[] queryAllScenarios(boolean isDeployed) {
        return isDeployed ? queryAllScenarios() : new String[0];
    }

    @Override
    public String[] queryAllScenarios() {
        return scenarios.keySet().toArray(new String[0]);
    }

    @Override
    public String queryAllScenariosFromCloud(String appCategory, int returnFields) throws FGCException {
        throw notSupported("queryAllScenariosFromCloud");
    }

    @Override
    public boolean deleteScenario(String scenarioId) {
        return scenarioId != null && scenarios.remove(scenarioId) != null;
    }

    @Override
    public boolean deleteScenarios() {
        scenarios.clear();
        return true;
    }

    @Override
    public void setActionConnectDomain(String domain) {
        c.c(TAG, "setActionConnectDomain");
    }

    @Override
    public void executeAction(String params) throws FGCException {
        throw notSupported("executeAction");
    }

    @Override
    public void notifyPushMessage(String message) throws FGCException {
        c.c(TAG, "notifyPushMessage");
    }

    @Override
    public void setAppVersion(String packageName, String appVersion) {
        c.c(TAG, "setAppVersion " + appVersion);
    }

    @Override
    public void setAppLocale(String packageName, String language) {
        c.c(TAG, "setAppLocale " + language);
    }

    @Override
    public void deployScenarios(Map<String, String> scenarios) {
        for (Map.Entry<String, String> scenario : scenarios.entrySet()) {
            if (scenario.getKey() != null && !scenario.getKey().isEmpty()) {
                this.scenarios.put(scenario.getKey(), scenario.getValue() == null ? "" : scenario.getValue());
            }
        }
    }

    @Override
    public String getDeviceId() throws FGCException {
        throw notSupported("getDeviceId");
    }

    @Override
    public void preDeployVAs(List<String> vaIds) {
        c.c(TAG, "preDeployVAs");
    }

    @Override
    public void deployVAs(String[] vaIds, String[] vaVersions, String[] scenarioIds) {
        for (int i = 0; i < vaIds.length; i++) {
            virtualApps.put(vaIds[i], scenarioIds != null && i < scenarioIds.length ? scenarioIds[i] : vaIds[i]);
        }
    }

    @Override
    public void deployAndExecuteVA(String vaId, int reason, String event, String params) {
        virtualApps.putIfAbsent(vaId, vaId);
        executeVA(vaId, reason, event, params);
    }

    @Override
    public int executeVA(String vaId, int reason, String event, String params) {
        return run(vaId, vaId == null ? null : virtualApps.get(vaId));
    }

    @Override
    public void stopExecuteVAs(List<String> vaIds, String params) {
        executing.removeAll(vaIds);
    }

    @Override
    public boolean isDeployingVA(String vaId) {
        return false;
    }

    @Override
    public boolean isDeployedVA(String vaId) {
        return vaId != null && virtualApps.containsKey(vaId);
    }

    @Override
    public boolean deleteVAs(List<String> vaIds) {
        if (vaIds == null) {
            virtualApps.clear();
        } else {
            virtualApps.keySet().removeAll(vaIds);
        }
        return true;
    }

    /**
     * Runs what is deployed under id (its scenario given, else null: refused): off the caller's thread it carries
     * out the scenario's enable-scenario actions, then reports the run on the main thread.
     */
    private int run(String id, String scenarioId) {
        if (!connected || scenarioId == null) {
            c.b(TAG, "execute: nothing deployed under the id");
            return -1;
        }
        executing.add(id);
        AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> {
            enableScenarios(scenarioId);
            new Handler(Looper.getMainLooper()).post(() -> report(id, scenarioId));
        });
        return 0;
    }

    /**
     * Carries out the scene's actions that turn a scene's automatic run on or off (type scenarioCenterAction(Ex),
     * input[0].body {actionType enableScenario, scenarioId, flag}) as the main page's switch writes it: the named
     * scene's detail from the scenario cloud, saved back with enabled = flag. Other actions are not carried out.
     */
    private static void enableScenarios(String scenarioId) {
        try {
            ScenarioDetail scene = FgcModel.instance().searchDetail(scenarioId).execute().getBody();
            for (ScenarioInfo flow : scene == null || scene.getFlow() == null ? List.<ScenarioInfo>of() : scene.getFlow()) {
                for (ScenarioAction action : flow.getActions() == null ? List.<ScenarioAction>of() : flow.getActions()) {
                    if (!"custom.huawei.device.scenarioCenterAction".equals(action.getActionType())
                        && !"custom.huawei.device.scenarioCenterActionEx".equals(action.getActionType())
                        || action.getInput() == null || action.getInput().isEmpty()) {
                        continue;
                    }
                    JsonObject body = GsonUtils.getJsonObject(action.getInput().get(0), "body");
                    if ("custom.huawei.scenario.enableScenario".equals(GsonUtils.getString(body, "actionType"))) {
                        String target = GsonUtils.getString(body, "scenarioId");
                        ScenarioDetail detail = FgcModel.instance().searchDetail(target).execute().getBody();
                        if (detail != null && detail.getScenarioCard() != null) {
                            detail.getScenarioCard().setEnabled(Boolean.parseBoolean(GsonUtils.getString(body, "flag")));
                            FgcModel.instance().update(detail, target).execute();
                        }
                    }
                }
            }
        } catch (IOException | GsonUtilException e) {
            c.b(TAG, "run: an action failed");
        }
    }

    /**
     * Reports the run of what is deployed under id to the manual-state listeners and the scene's execution log.
     */
    private void report(String id, String scenarioId) {
        executing.remove(id);
        FGCDispatcher.getInstance().notifyManualState(new Intent(MANUAL_STATE)
            .putExtra("scenarioCardId", scenarioId).putExtra("executeResult", 0));
        Map<String, Object> log = new HashMap<>();
        log.put("ts", String.valueOf(System.currentTimeMillis()));
        log.put("result", 0);
        log.put("actionResult", 0);
        log.put("needJump", true);
        NetworkService.proxy().updateLogDate(scenarioId, log).enqueue(new NetResultCallback<String>() {
            @Override
            public void onNetResponse(Response<String> response) {
                c.c(TAG, "run reported");
            }
        });
    }

    private static FGCException notSupported(String call) {
        c.b(TAG, call + ": not supported without the scenario engine");
        return new FGCException("virtual app service without a scenario engine: " + call);
    }
}
