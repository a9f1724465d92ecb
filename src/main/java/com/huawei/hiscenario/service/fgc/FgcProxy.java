package com.huawei.hiscenario.service.fgc;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.huawei.fgc.network.INetworkCallback;
import com.huawei.fgc.virtual.FGCException;
import com.huawei.fgc.virtual.IIVirtualApp;
import com.huawei.fgc.virtual.VirtualApp;
import com.huawei.hiscenario.common.base.AppContext;
import com.huawei.hiscenario.common.kotlin.Unit;
import com.huawei.hiscenario.common.newlog.FastLogger;

import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The module's one way to the phone's scenario engine (the FGC service, through VirtualApp): binding,
 * deploying, running and stopping scenarios and virtual apps, and what the engine supports. An engine
 * call that fails is logged and answered with the neutral value (false, -1, empty).
 */
public final class FgcProxy {
    public static final FgcProxy INSTANCE = new FgcProxy();

    private static final String FUNCTION_CONTINUE_EXECUTE = "com.huawei.fgc.function.continueExecute";

    private final List<Runnable> connectedActions = new CopyOnWriteArrayList<>();
    private final List<Runnable> disconnectedActions = new CopyOnWriteArrayList<>();

    private volatile INetworkCallback networkCallback;

    private FgcProxy() {
    }

    private interface EngineCall<T> {
        T call() throws FGCException;
    }

    private static <T> T call(String name, EngineCall<T> engineCall, T fallback) {
        try {
            T result = engineCall.call();
            return result == null ? fallback : result;
        } catch (FGCException | RuntimeException e) {
            FastLogger.error("fgc {} failed: {}", name, e.getClass().getSimpleName());
            return fallback;
        }
    }

    private static VirtualApp app() {
        return VirtualApp.getInstance();
    }

    public void bindService(Context context, boolean blockable) {
        FastLogger.info("fgc bindService, blockable={}", blockable);
        app().register(new IIVirtualApp.OnServiceConnectListener() {
            @Override
            public void onServiceConnected() {
                for (Runnable action : connectedActions) {
                    action.run();
                }
            }

            @Override
            public void onServiceDisconnected() {
                for (Runnable action : disconnectedActions) {
                    action.run();
                }
            }
        });
        app().bindService(context);
    }

    public void unbindService(Context context) {
        app().unbindService(context);
    }

    public boolean isServiceConnected() {
        return app().isServiceConnected();
    }

    public boolean isSupportVA() {
        return app().isSupportVirtualApp();
    }

    /**
     * Runs the action now when the engine is bound, and again on every later connection.
     */
    public void runIfServiceConnected(Runnable action) {
        connectedActions.add(action);
        if (isServiceConnected()) {
            action.run();
        }
    }

    public void runIfServiceDisconnected(Runnable action) {
        disconnectedActions.add(action);
        if (!isServiceConnected()) {
            action.run();
        }
    }

    public void removeServiceConnectedAction(Runnable action) {
        connectedActions.remove(action);
    }

    public void removeServiceDisconnectedAction(Runnable action) {
        disconnectedActions.remove(action);
    }

    public void setNetworkCallback(INetworkCallback callback) {
        networkCallback = callback;
    }

    public INetworkCallback getNetworkCallback() {
        return networkCallback;
    }

    public void setSceneCloudUrl(String sceneCloudUrl) {
        call("setActionConnectDomain", () -> {
            app().setActionConnectDomain(sceneCloudUrl);
            return Unit.INSTANCE;
        }, Unit.INSTANCE);
    }

    public void setAppVersion(String appVersion) {
        call("setAppVersion", () -> {
            app().setAppVersion(packageName(), appVersion);
            return Unit.INSTANCE;
        }, Unit.INSTANCE);
    }

    public void setLocale(Locale locale) {
        if (locale == null) {
            return;
        }
        call("setAppLocale", () -> {
            app().setAppLocale(packageName(), locale.toLanguageTag());
            return Unit.INSTANCE;
        }, Unit.INSTANCE);
    }

    private static String packageName() {
        Context context = AppContext.getContext();
        return context == null ? "" : context.getPackageName();
    }

    public int getServiceVersion() {
        return call("getServiceVersion", () -> app().getServiceVersion(), -1);
    }

    public String getServiceVersionName() {
        return call("getServiceVersionName", () -> app().getServiceVersionName(), "");
    }

    public String getCaVersion() {
        return call("getCAVersionCode", () -> String.valueOf(app().getCAVersionCode()), "");
    }

    public String getDeviceId() {
        return call("getDeviceId", () -> app().getDeviceId(), "");
    }

    /**
     * The lite engine names itself so in its version name.
     */
    public boolean isLiteVersion() {
        return getServiceVersionName().toLowerCase(Locale.ROOT).contains("lite");
    }

    /**
     * Newer engine features exist only on a bound engine that is not the lite one.
     */
    private boolean supportsFeatures() {
        return isServiceConnected() && !isLiteVersion();
    }

    public boolean supportActionCondition() {
        return supportsFeatures();
    }

    public boolean supportMultiTimeCondition() {
        return supportsFeatures();
    }

    public boolean supportSunriseSunsetOffsetEvent() {
        return supportsFeatures();
    }

    public boolean supportTryExecuteAutoScene() {
        return supportsFeatures();
    }

    public Unit preDeployScenario(String scenarioId, List<String> userIds) {
        return call("preDeployScenario", () -> {
            app().preDeployScenario(scenarioId);
            return Unit.INSTANCE;
        }, Unit.INSTANCE);
    }

    public Unit preDeployScenario0(String directoryId) {
        return preDeployScenario(directoryId, Collections.emptyList());
    }

    public Unit preDeployVA(String deviceId, List<String> vaIds) {
        return call("preDeployVAs", () -> {
            app().preDeployVAs(vaIds);
            return Unit.INSTANCE;
        }, Unit.INSTANCE);
    }

    public Unit deployScenarios(Map<String, String> scenarios) {
        return call("deployScenarios", () -> {
            app().deployScenarios(scenarios);
            return Unit.INSTANCE;
        }, Unit.INSTANCE);
    }

    public void deployScenarios(Map<String, String> scenarios, Map<String, String> auxInfo, String[] defaultGroupIds,
        String[] defaultAccessIds, String[] notRelatedIds) {
        deployScenarios(scenarios);
    }

    public Unit deployVAs(Map<String, String> groups, String[] vaIds, String[] vaVersions, String[] scenarioIds) {
        return call("deployVAs", () -> {
            app().deployVAs(vaIds, vaVersions, scenarioIds);
            return Unit.INSTANCE;
        }, Unit.INSTANCE);
    }

    public Unit deployAndExecuteScenario(String scenarioId, ExecType execType) {
        return call("deployAndExecuteScenario", () -> {
            app().deployAndExecuteScenario(scenarioId, execType.getReason(), execType.getEvent());
            return Unit.INSTANCE;
        }, Unit.INSTANCE);
    }

    public void deployAndExecuteScenario(String scenarioId, String scenarioStamp, ExecType execType) {
        FastLogger.info("deployAndExecuteScenario stamp {}", scenarioStamp);
        deployAndExecuteScenario(scenarioId, execType);
    }

    /**
     * Runs a scene: as its virtual app vaId where the engine has virtual apps, else as a scenario.
     */
    public int executeScenario(String scenarioId, String vaId, ExecType execType, String scenarioStamp) {
        if (isSupportVA() && !TextUtils.isEmpty(vaId)) {
            return call("executeVA",
                () -> app().executeVA(vaId, execType.getReason(), execType.getEvent(), scenarioStamp), -1);
        }
        return call("executeScenario",
            () -> app().executeScenario(scenarioId, execType.getReason(), execType.getEvent(), scenarioStamp), -1);
    }

    public int executeScenario2(String scenarioId) {
        return executeScenario(scenarioId, "", ExecType.MANUAL, "");
    }

    public void executeAction(String action) {
        call("executeAction", () -> {
            app().executeAction(action);
            return Unit.INSTANCE;
        }, Unit.INSTANCE);
    }

    public void continueExecute(Intent intent) {
        call("continueExecute", () -> app().callFunction(intent), null);
    }

    public int continueExecute(String directoryId, String scenarioId, int scenarioStamp, String scenarioPath,
        String vaLayoutVersion) {
        Intent intent = new Intent(FUNCTION_CONTINUE_EXECUTE);
        intent.putExtra("directoryId", directoryId);
        intent.putExtra("scenarioId", scenarioId);
        intent.putExtra("scenarioStamp", scenarioStamp);
        intent.putExtra("scenarioPath", scenarioPath);
        intent.putExtra("vaLayoutVersion", vaLayoutVersion);
        Object result = call("continueExecute", () -> app().callFunction(intent), null);
        return result instanceof Integer ? (Integer) result : -1;
    }

    public Unit stopExecuting(String executionId) {
        return call("stopExecuting", () -> {
            app().stopExecuting(executionId);
            return Unit.INSTANCE;
        }, Unit.INSTANCE);
    }

    public void stopExecuting(String executionId, List<String> vaIds) {
        if (isSupportVA() && vaIds != null && !vaIds.isEmpty()) {
            call("stopExecuteVAs", () -> {
                app().stopExecuteVAs(vaIds, "");
                return Unit.INSTANCE;
            }, Unit.INSTANCE);
            return;
        }
        stopExecuting(executionId);
    }

    public boolean isDeployed(String scenarioId) {
        return call("isDeployed", () -> app().isDeployed(scenarioId), false);
    }

    public boolean isDeploying(String scenarioId) {
        return call("isDeploying", () -> app().isDeploying(scenarioId), false);
    }

    public boolean isDeployedVA(String vaId) {
        return call("isDeployedVA", () -> app().isDeployedVA(vaId), false);
    }

    public boolean isDeployingVA(String vaId) {
        return call("isDeployingVA", () -> app().isDeployingVA(vaId), false);
    }

    public boolean isVADeployed(String vaId) {
        return isDeployedVA(vaId);
    }

    public boolean isScenarioDeployed(String scenarioId) {
        return isDeployed(scenarioId);
    }

    public boolean isScenarioDeployed(String scenarioId, String vaId) {
        return isSupportVA() && !TextUtils.isEmpty(vaId) ? isDeployedVA(vaId) : isDeployed(scenarioId);
    }

    public String[] queryAllScenarios() {
        return call("queryAllScenarios", () -> app().queryAllScenarios(), new String[0]);
    }

    public Map<String, Boolean> queryBatchStatus(String[] scenarioIds) {
        return call("queryBatchStatus", () -> app().queryBatchStatus(scenarioIds), Collections.emptyMap());
    }

    public boolean deleteScenario(String scenarioId, List<String> vaIds, boolean forced) {
        if (isSupportVA() && vaIds != null && !vaIds.isEmpty()) {
            return call("deleteVAs", () -> app().deleteVAs(vaIds), false);
        }
        return deleteScenario0(scenarioId);
    }

    public boolean deleteScenario0(String scenarioId) {
        return call("deleteScenario", () -> app().deleteScenario(scenarioId), false);
    }

    public boolean deleteScenarios() {
        return deleteScenarios0() && (!isSupportVA() || deleteVAs());
    }

    public boolean deleteScenarios0() {
        return call("deleteScenarios", () -> app().deleteScenarios(), false);
    }

    public boolean deleteVA(String deviceId, List<String> vaIds) {
        return call("deleteVAs", () -> app().deleteVAs(vaIds), false);
    }

    public boolean deleteVAs() {
        return call("deleteVAs", () -> app().deleteVAs(null), false);
    }
}
