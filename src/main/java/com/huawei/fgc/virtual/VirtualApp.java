package com.huawei.fgc.virtual;

import android.content.Context;
import android.content.Intent;

import com.huawei.fgc.util.c;

import java.util.List;
import java.util.Map;

/**
 * Client of the virtual app (FGC) service. No such service answers on this build: the client never
 * connects, reports the service as unsupported, and every service call throws FGCException.
 */
public final class VirtualApp implements IIVirtualApp {
    private static final String TAG = "VirtualApp";

    private static final VirtualApp INSTANCE = new VirtualApp();

    private OnServiceConnectListener connectListener;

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
        c.c(TAG, "bindService: no virtual app service, listener " + (connectListener != null));
    }

    public void unbindService(Context context) {
        c.c(TAG, "unbindService");
    }

    @Override
    public boolean isServiceConnected() {
        return false;
    }

    @Override
    public boolean isSupportVirtualApp() {
        return false;
    }

    @Override
    public int getServiceVersion() throws FGCException {
        throw notConnected("getServiceVersion");
    }

    @Override
    public String getServiceVersionName() throws FGCException {
        throw notConnected("getServiceVersionName");
    }

    @Override
    public int getCAVersionCode() throws FGCException {
        throw notConnected("getCAVersionCode");
    }

    @Override
    public boolean isPrivacySigned() throws FGCException {
        throw notConnected("isPrivacySigned");
    }

    @Override
    public boolean isLearnedLabel(String dataLabel) throws FGCException {
        throw notConnected("isLearnedLabel");
    }

    @Override
    public Object callFunction(Intent intent) throws FGCException {
        throw notConnected("callFunction");
    }

    @Override
    public Object callFunction(String functionName, String parameterJSON) throws FGCException {
        throw notConnected("callFunction");
    }

    @Override
    public void preDeployScenario(String scenarioId) throws FGCException {
        throw notConnected("preDeployScenario");
    }

    @Override
    public void deployAndExecuteScenario(String scenarioId, int priority, String dataSources) throws FGCException {
        throw notConnected("deployAndExecuteScenario");
    }

    @Override
    public int executeScenario(String scenarioId, int priority, String dataSources, String params) throws FGCException {
        throw notConnected("executeScenario");
    }

    @Override
    public void stopExecuting(String scenarioId) throws FGCException {
        throw notConnected("stopExecuting");
    }

    @Override
    public boolean isDeploying(String scenarioId) throws FGCException {
        throw notConnected("isDeploying");
    }

    @Override
    public boolean isDeployed(String scenarioId) throws FGCException {
        throw notConnected("isDeployed");
    }

    @Override
    public boolean isExecuting(String scenarioId) throws FGCException {
        throw notConnected("isExecuting");
    }

    @Override
    public Map<String, Boolean> queryBatchStatus(String[] scenarioIds) throws FGCException {
        throw notConnected("queryBatchStatus");
    }

    @Override
    public String[] queryAllScenarios(boolean isDeployed) throws FGCException {
        throw notConnected("queryAllScenarios");
    }

    @Override
    public String[] queryAllScenarios() throws FGCException {
        throw notConnected("queryAllScenarios");
    }

    @Override
    public String queryAllScenariosFromCloud(String appCategory, int returnFields) throws FGCException {
        throw notConnected("queryAllScenariosFromCloud");
    }

    @Override
    public boolean deleteScenario(String scenarioId) throws FGCException {
        throw notConnected("deleteScenario");
    }

    @Override
    public boolean deleteScenarios() throws FGCException {
        throw notConnected("deleteScenarios");
    }

    @Override
    public void setActionConnectDomain(String domain) throws FGCException {
        throw notConnected("setActionConnectDomain");
    }

    @Override
    public void executeAction(String params) throws FGCException {
        throw notConnected("executeAction");
    }

    @Override
    public void notifyPushMessage(String message) throws FGCException {
        throw notConnected("notifyPushMessage");
    }

    @Override
    public void setAppVersion(String packageName, String appVersion) throws FGCException {
        throw notConnected("setAppVersion");
    }

    @Override
    public void setAppLocale(String packageName, String language) throws FGCException {
        throw notConnected("setAppLocale");
    }

    @Override
    public void deployScenarios(Map<String, String> scenarios) throws FGCException {
        throw notConnected("deployScenarios");
    }

    @Override
    public String getDeviceId() throws FGCException {
        throw notConnected("getDeviceId");
    }

    @Override
    public void preDeployVAs(List<String> vaIds) throws FGCException {
        throw notConnected("preDeployVAs");
    }

    @Override
    public void deployVAs(String[] vaIds, String[] vaVersions, String[] scenarioIds) throws FGCException {
        throw notConnected("deployVAs");
    }

    @Override
    public void deployAndExecuteVA(String vaId, int reason, String event, String params) throws FGCException {
        throw notConnected("deployAndExecuteVA");
    }

    @Override
    public int executeVA(String vaId, int reason, String event, String params) throws FGCException {
        throw notConnected("executeVA");
    }

    @Override
    public void stopExecuteVAs(List<String> vaIds, String params) throws FGCException {
        throw notConnected("stopExecuteVAs");
    }

    @Override
    public boolean isDeployingVA(String vaId) throws FGCException {
        throw notConnected("isDeployingVA");
    }

    @Override
    public boolean isDeployedVA(String vaId) throws FGCException {
        throw notConnected("isDeployedVA");
    }

    @Override
    public boolean deleteVAs(List<String> vaIds) throws FGCException {
        throw notConnected("deleteVAs");
    }

    private static FGCException notConnected(String call) {
        c.b(TAG, call + ": service not connected");
        return new FGCException("virtual app service not connected: " + call);
    }
}
