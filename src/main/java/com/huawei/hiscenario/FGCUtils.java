/*
 * Wraps a bound engine service, reached through VirtualApp and through ApiClient.engine, so that
 * each call logs its failure and returns a fallback value instead of letting FGCException escape.
 * One shared instance holds the binding and connection state under mLock. bindService registers a
 * listener, and when the service connects that listener replays the stored cloud URL, app version
 * and locale, sets the version header, runs queued actions, and then drains cached push messages.
 * Push messages that arrive while the service cannot take them wait in a bounded FIFO cache,
 * guarded by its own monitor. Many operations branch on virtual-app support, which is queried once
 * and memoized.
 */
package com.huawei.hiscenario;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.JsonObject;
import com.huawei.hiscenario.util.SafeIntentUtils;
import com.huawei.fgc.network.INetworkCallback;
import com.huawei.fgc.network.NetworkManager;
import com.huawei.fgc.virtual.FGCException;
import com.huawei.fgc.virtual.IIVirtualApp;
import com.huawei.fgc.virtual.VirtualApp;
import com.huawei.hiscenario.common.util.AppContext;
import com.huawei.hiscenario.common.util.FindBugs;
import com.huawei.hiscenario.common.util.SecurityUtils;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.service.fgc.ExecType;
import com.huawei.hiscenario.ui.fragment.mine.MineFragment;
import com.huawei.hiscenario.service.common.hianalytics.BiUtils;
import com.huawei.hiscenario.service.common.push.PushListener;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class FGCUtils {
    /**
     * Shared instance the rest of the app goes through; all state below belongs to it.
     */
    public static final FGCUtils INSTANCE = new FGCUtils();
    public static final Logger LOG = LoggerFactory.getLogger(FGCUtils.class);
    /**
     * Upper bound on cached push messages. When the cache holds 16 and a 17th arrives, the oldest
     * is dropped first, so the size stays at 16.
     */
    public static final int MAX_PUSH_MSG_NUM = 16;
    /**
     * Monitor for the bind flag, the connection flag, both action lists and the three set-once
     * settings. The push cache uses its own monitor instead.
     */
    public final Object mLock = new Object();
    /**
     * True between bindService and unbindService, which lets repeated bind or unbind calls return
     * early.
     */
    public boolean mBindService;

    /**
     * Volatile because isServiceConnected reads it without a lock, while writes come both under
     * mLock and from the listener callback.
     */
    public volatile boolean mServiceConnected;
    /**
     * Last locale passed to setLocale, kept so the connect callback can send it once the service
     * is up.
     */
    public Locale mLocale;
    /**
     * Guarded by the mPushMsgCache monitor. It turns true only after the cache has been drained on
     * connect and false again on disconnect; while it is false, incoming messages are cached.
     */
    public boolean mCanNotifyPushMsg;
    /**
     * Set only once a locale has actually been sent to a connected service. A value given while
     * disconnected is stored and sent on connect.
     */
    public boolean isLocaleSeted;
    public boolean isAppVersionSeted;
    /**
     * Actions queued by runIfServiceConnected while disconnected; each runs once on connect and
     * the list is then cleared.
     */
    public final List<Runnable> mServiceConnectedActions = new ArrayList<>();
    /**
     * Actions queued by runIfServiceDisconnected while connected; each runs once on disconnect and
     * the list is then cleared.
     */
    public final List<Runnable> mServiceDisconnectedActions = new ArrayList<>();
    public String mSceneCloudUrl;
    public boolean isSceneUrlSeted;

    public String mAppVersion;
    /**
     * Oldest undelivered message at the head. The constructor argument is only an initial
     * capacity; the real bound is enforced in notifyPushMessage.
     */
    public final ArrayDeque<PushMessage> mPushMsgCache = new ArrayDeque<>(MAX_PUSH_MSG_NUM);
    /**
     * Created once so that addListener and removeListener get the same object. A method reference
     * evaluated again is not guaranteed to be equal to this one, so removal could miss it.
     */
    public final PushListener mPushListener = this::notifyPushMessage;
    // 0: not queried yet, 1: not supported, 2: supported
    public int mIsSupportVA = 0;
    public static final String FGC_ACTION_MANUAL_STATE = "com.huawei.fgc.action.manual_state";
    public String mServiceVersionName;
    /**
     * Incremented under the cache monitor for each cached message and used only to identify
     * messages in logs.
     */
    public int mPushMsgIdGenerator;
    /**
     * Set by the connect callback when the service reports an empty version name.
     */
    public boolean mLiteVersion;
    /**
     * Minimum service version code for which supportActionCondition returns true.
     */
    public int LIMIT_ACTION_CONDITION_VERSION_CODE = 1010000;

    /**
     * Creates a fresh UUID per execution, records it against the scenario with BiUtils, and sends
     * a click event that carries the UUID in its JSON extra.
     */
    private void biOperLogClick(String scenarioId) {
        String uuidId = UUID.randomUUID().toString();
        BiUtils.addToCardExecutingInfo(scenarioId, uuidId);
        JsonObject jsonObject = new JsonObject();
        if (!TextUtils.isEmpty(uuidId)) {
            jsonObject.addProperty("uuid_id", uuidId);
        }

        BiUtils.getHiScenarioClick("click_execute_scenario",
                "page_smarthome_scenario", "", jsonObject.toString(), "", "", scenarioId);
    }

    /**
     * Goes through ApiClient.engine. The click event is logged before execution, so it is counted
     * even when execution fails. Returns the engine's code, or -1 on FGCException.
     */
    public int continueExecute(String scenarioId, String execType, int ruleIndex, String reason,
            String source) {
        ScenarioEngine engine = ApiClient.engine;

        LOG.info("{}.executeScenario(scenarioId={})", engine.getClass().getSimpleName(), SecurityUtils.fuzzyData(scenarioId));
        biOperLogClick(scenarioId);

        try {
            return engine.executeScenario(scenarioId, execType, ruleIndex, reason, source);
        } catch (FGCException e) {
            LOG.error("executeScenario(scenarioId={}) exception", SecurityUtils.fuzzyData(scenarioId));
        }

        return -1;
    }

    /**
     * Delegates to the engine; a failure is only logged and the caller gets no signal.
     */
    public void deployAndExecuteScenario(String scenarioId, Map<String, String> deviceMap, String scenarioContent,
            ExecType execType) {
        ScenarioEngine engine = ApiClient.engine;
        LOG.info("{}.executeAndExecuteScenario(scenarioId={})", engine.getClass().getSimpleName(), SecurityUtils.fuzzyData(scenarioId));

        try {
            engine.deployAndExecute(scenarioId, scenarioContent, execType);
        } catch (FGCException e) {
            LOG.error("{}.executeAndExecuteScenario(scenarioId={}) exception", engine.getClass().getSimpleName(), SecurityUtils.fuzzyData(scenarioId));
        }
    }

    /**
     * Passes the arrays straight to the engine; an exception is logged and swallowed.
     */
    public void deployScenarios(Map<String, String> headerMap, Map<String, String> deviceMap,
            String[] scenarioIdList, String[] scenarioContentList, String[] imgList) {
        ScenarioEngine engine = ApiClient.engine;
        LOG.info("{}.deployScenarios()", engine.getClass().getSimpleName());

        try {
            engine.deployScenarios(headerMap, deviceMap, scenarioIdList, scenarioContentList, imgList);
        } catch (FGCException e) {
            LOG.error("{}.deployScenarios() exception", engine.getClass().getSimpleName());
        }
    }

    /**
     * Engine-based execution used by executeScenario(String) for up-to-date cards. Returns -1 when
     * the engine throws.
     */
    public int executeScenario(String scenarioId, final String reason, ExecType execType, String conditionId) {
        ScenarioEngine engine = ApiClient.engine;
        LOG.info("{}.executeScenario(scenarioId={})", engine.getClass().getSimpleName(), SecurityUtils.fuzzyData(scenarioId));

        biOperLogClick(scenarioId);

        try {
            return engine.executeScenario(scenarioId, reason, execType, conditionId);
        } catch (FGCException e) {
            LOG.error("executeScenario(scenarioId={}) exception", SecurityUtils.fuzzyData(scenarioId));
        }

        return -1;
    }

    /**
     * Adds the single mPushListener instance, which forwards to notifyPushMessage.
     */
    public void registerPushListener() {
        LOG.info("registerPushListener()");
        PushMessageDispatcher.Holder.INSTANCE.addListener(mPushListener);
    }

    /**
     * Stops execution through the engine with the given VA ids; a failure is only logged.
     */
    public void stopExecuting(String scenarioId, List<String> vaIds) {
        ScenarioEngine engine = ApiClient.engine;
        LOG.info("{}.stopExecuting(scenarioId={})", engine.getClass().getSimpleName(), SecurityUtils.fuzzyData(scenarioId));

        try {
            engine.stopExecuting(scenarioId, vaIds);
        } catch (FGCException e) {
            LOG.error("{}.stopExecuting(scenarioId={}) exception", engine.getClass().getSimpleName(), SecurityUtils.fuzzyData(scenarioId));
        }
    }

    /**
     * Removes the same listener object that registerPushListener added.
     */
    public void unRegisterPushListener() {
        LOG.info("unRegisterPushListener()");
        PushMessageDispatcher.Holder.INSTANCE.removeListener(mPushListener);
    }

    /**
     * Mutable holder, needed because the getBrief lambda in executeScenario cannot assign local
     * variables.
     */
    public static class ScenarioInfo2 {
        public int cardVersion;
        public String manualVaId;
    }

    /**
     * Cached push message. Its id serves only for logging, and arrivalTime comes from
     * System.nanoTime, so it only means something relative to other values in the same process.
     */
    public static class PushMessage {
        public int id;
        public String message;
        public long arrivalTime;
    }

    /**
     * Connection listener handed to VirtualApp in bindService. On connect, the order matters: the
     * flag is set first so the three setters below pass their connection check and send their
     * stored values, and the push cache is drained last.
     */
    public final IIVirtualApp.OnServiceConnectListener mOnServiceConnectListener = new IIVirtualApp.OnServiceConnectListener() {
        @Override
        public void onServiceConnected() {
            LOG.info("FGC engine service connected");
            mServiceConnected = true;
            // Replaying the stored field; the setter returns early if the value is empty or was
            // already sent.
            setSceneCloudUrl(mSceneCloudUrl);
            setAppVersion(mAppVersion);
            setLocale(mLocale);
            // Returns "" when the query fails, and that case also marks the lite version.
            String serviceVersionName = FGCUtils.this.getServiceVersionName();
            ServiceConfig.INSTANCE.headers.put("x-hilink-version", serviceVersionName);
            if (TextUtils.isEmpty(serviceVersionName)) {
                LOG.info("fgcVersion is {}", FindBugs.nullOrEmpty(serviceVersionName));
                mLiteVersion = true;
            }
            // The first call here memoizes support into mIsSupportVA.
            boolean isSupportVA = isSupportVA();
            LOG.info("FGC isSupportVA={}", isSupportVA);
            if (isSupportVA) {
                ApiClient.updateScenHeaderToFGC();
            }
            runServiceConnectedActions();
            // Draining last means push messages reach the service only after settings and queued
            // actions, and new messages go direct only once the backlog is empty.
            notifyCachedPushMessages();
        }

        @Override
        public void onServiceDisconnected() {
            LOG.error("FGC engine service disconnected");

            // Cleared under the cache monitor, so a concurrent notifyPushMessage has either
            // finished its direct send or sees false and caches its message.
            synchronized (mPushMsgCache) {
                mCanNotifyPushMsg = false;
            }

            // Also sets mServiceConnected to false under mLock before running the queued actions.
            runServiceDisconnectedActions();
        }
    };

    /**
     * True only for a non-empty value that contains the hand-over marker; null or empty gives
     * false.
     */
    private boolean isAiHomeHandOver(String value) {
        return !TextUtils.isEmpty(value) && value.contains("-#HISCENARIO-AIHOME-HANDOVER#-");
    }

    /**
     * Peeks rather than polls, so the message stays cached while it is sent outside the lock and
     * other threads can keep enqueuing. The loop ends only when the cache is seen empty, and the
     * flag is set in that same locked block, so no message can enter the cache after the check and
     * be left behind.
     */
    private void notifyCachedPushMessages() {
        while (true) {
            PushMessage msg;
            synchronized (mPushMsgCache) {
                if (mPushMsgCache.isEmpty()) {
                    mCanNotifyPushMsg = true;
                    return;
                }

                msg = mPushMsgCache.peek();
            }

            LOG.info("notifyCachedPushMessages(), id={}, arrivalTime={}", msg.id, msg.arrivalTime);

            try {
                VirtualApp.getInstance().notifyPushMessage(msg.message);
            } catch (FGCException e) {
                // A failed send is not retried: the message is still removed below.
                LOG.error("notifyCachedPushMessages() exception, discard msg(id={})", msg.id);
            }

            synchronized (mPushMsgCache) {
                // Identity check. If notifyPushMessage evicted this message while the cache was
                // full, the head is now a different message that has not been sent and must stay.
                if (msg == mPushMsgCache.peek()) {
                    mPushMsgCache.poll();
                }
            }
        }
    }

    private void runServiceConnectedActions() {
        runServiceConnectedActions(true, mServiceConnectedActions, "EngineConnectedAction exception {}");
    }

    /**
     * Shared by connect and disconnect. Under mLock it sets the flag, runs each action, and then
     * clears the list, so each action runs at most once. Other threads that need mLock wait until
     * every action has finished.
     */
    private void runServiceConnectedActions(boolean connected, List<Runnable> actions, String errorMsg) {
        synchronized (mLock) {
            mServiceConnected = connected;

            for (Runnable action : actions) {
                try {
                    action.run();
                } catch (Exception e) {
                    // Logs the action object, not the exception, and then carries on with the
                    // remaining actions.
                    LOG.error(errorMsg, action);
                }
            }

            actions.clear();
        }
    }

    private void runServiceDisconnectedActions() {
        runServiceConnectedActions(false, mServiceDisconnectedActions, "EngineDisconnectedAction exception {}");
    }

    /**
     * Sends the cloud URL to the service; errors are only logged.
     */
    private void setActionConnectDomain(String url) {
        LOG.info("setActionConnectDomain({})", SecurityUtils.fuzzyData(url));
        try {
            VirtualApp.getInstance().setActionConnectDomain(url);
        } catch (FGCException e) {
            LOG.error("setActionConnectDomain() exception");
        }
    }

    /**
     * The service receives language and country as separate strings.
     */
    private void setAppLocale(Locale locale) {
        try {
            VirtualApp.getInstance().setAppLocale(locale.getLanguage(), locale.getCountry());
        } catch (FGCException e) {
            LOG.error("setAppLocale() exception");
        }
    }

    /**
     * Sends the package name of the application context together with the version.
     */
    private void setAppVersion0(String version) {
        try {
            VirtualApp.getInstance().setAppVersion(AppContext.getContext().getPackageName(), version);
        } catch (FGCException e) {
            LOG.error("setAppVersion0() exception");
        }
    }

    /**
     * The flag is checked and set under the lock, so only the first caller goes on to bind. The
     * listener is registered before bindService so the connect callback can reach it.
     */
    public void bindService(Context context) {
        synchronized (mLock) {
            if (mBindService) {
                LOG.info("bindService(), fgc_service has been binded, no need to bind again");
                return;
            }

            LOG.info("bindService(), going to bind fgc_service");
            mBindService = true;
        }

        VirtualApp.getInstance().register(mOnServiceConnectListener);
        VirtualApp.getInstance().bindService(context);
    }

    /**
     * Starts from true, so a failed query counts as enabled. When privacy is not signed, it shows
     * a dialog whose button opens the system app-details settings and returns false without
     * waiting for the user.
     */
    public boolean checkFgcPrivacyEnable(final Context context) {
        boolean isSignedPrivacy = true;
        try {
            isSignedPrivacy = VirtualApp.getInstance().isPrivacySigned();
            LOG.info("fgc isPrivacySigned method Invoking succeeded");
            if (!isSignedPrivacy) {
                ToastUtils2.showConfirmDialog(context,
                        R.string.hiscenario_fgc_disabled_privacy_tips, R.string.hiscenario_here, view -> {
                    Uri packageUri = Uri.parse("package:com.huawei.hilink.framework");
                    Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS", packageUri);
                    // NEW_TASK is required to start an activity from a non-Activity context.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    SafeIntentUtils.safeStartActivity(context, intent);
                });
            }
        } catch (FGCException e) {
            LOG.error("fgc isPrivacySigned method not found");
            // Returns the value held at that point, which is true when the query itself threw.
            return isSignedPrivacy;
        }

        return isSignedPrivacy;
    }

    /**
     * Calls VirtualApp directly instead of ApiClient.engine. Returns -1 if the call throws.
     */
    public int continueExecute(String scenarioId, int ruleIndex, String reason, String source) {
        LOG.info("executeScenario(scenarioId={})", SecurityUtils.fuzzyData(scenarioId));

        biOperLogClick(scenarioId);

        int code = -1;
        try {
            code = VirtualApp.getInstance().executeScenario(scenarioId, ruleIndex, reason, source);
        } catch (FGCException e) {
            LOG.error("executeScenario(scenarioId={}) exception", SecurityUtils.fuzzyData(scenarioId));
        }

        return code;
    }

    /**
     * The caller decides the path. The VA path deletes by the id list and uses scenarioId only in
     * the log.
     */
    public boolean deleteScenario(String scenarioId, List<String> scenarioIds, boolean isSupportVA) {
        return isSupportVA ? deleteVA(scenarioId, scenarioIds) : deleteScenario0(scenarioId);
    }

    public boolean deleteScenario0(String scenarioId) {
        LOG.info("deleteScenario(scenarioId={})", SecurityUtils.fuzzyData(scenarioId));

        try {
            return VirtualApp.getInstance().deleteScenario(scenarioId);
        } catch (FGCException e) {
            LOG.error("deleteScenario(scenarioId={}) exception", SecurityUtils.fuzzyData(scenarioId));
        }

        return false;
    }

    /**
     * Chooses the path from the memoized isSupportVA result.
     */
    public boolean deleteScenarios() {
        return isSupportVA() ? deleteVAs() : deleteScenarios0();
    }

    public boolean deleteScenarios0() {
        LOG.info("delete all scenarios");

        try {
            return VirtualApp.getInstance().deleteScenarios();
        } catch (FGCException e) {
            LOG.error("deleteScenarios() exception");
        }

        return false;
    }

    public boolean deleteVA(String scenarioId, List<String> vaIds) {
        LOG.info("deleteVA(scenarioId={})", SecurityUtils.fuzzyData(scenarioId));

        try {
            return VirtualApp.getInstance().deleteVAs(vaIds);
        } catch (FGCException e) {
            LOG.error("deleteVA(scenarioId={}) exception", SecurityUtils.fuzzyData(scenarioId));
        }

        return false;
    }

    public boolean deleteVAs() {
        LOG.info("delete all vas");

        try {
            // The null list is the call this class logs as deleting all VAs.
            return VirtualApp.getInstance().deleteVAs(null);
        } catch (FGCException e) {
            LOG.error("deleteVAs() exception");
        }

        return false;
    }

    /**
     * The service result is ignored; the method returns DeployResult.DEFAULT whether or not the
     * call threw.
     */
    public DeployResult deployAndExecuteScenario(String scenarioId) {
        LOG.info("executeAndExecuteScenario(scenarioId={})", SecurityUtils.fuzzyData(scenarioId));

        try {
            VirtualApp.getInstance().deployAndExecuteScenario(scenarioId, ExecType.MANUAL.getReason(), "");
        } catch (FGCException e) {
            LOG.error("executeAndExecuteScenario(scenarioId={}) exception", SecurityUtils.fuzzyData(scenarioId));
        }

        return DeployResult.DEFAULT;
    }

    /**
     * Returns DEFAULT regardless of the outcome; failures are only logged.
     */
    public DeployResult deployScenarios(Map<String, String> scenarioJsonList) {
        LOG.info("deployScenarios()");
        try {
            VirtualApp.getInstance().deployScenarios(scenarioJsonList);
        } catch (FGCException e) {
            LOG.error("deployScenarios() exception");
        }

        return DeployResult.DEFAULT;
    }

    /**
     * Forwards the three arrays to VirtualApp and returns DEFAULT.
     */
    public DeployResult deployVAs(Map<String, String> headerMap, String[] scenarioIdList,
            String[] scenarioContentList, String[] imgList) {
        LOG.info("deployVAs()");
        try {
            VirtualApp.getInstance().deployVAs(scenarioIdList, scenarioContentList, imgList);
        } catch (FGCException e) {
            LOG.error("deployVAs() exception");
        }

        return DeployResult.DEFAULT;
    }

    /**
     * Failures are logged and swallowed.
     */
    public void executeAction(String actionId) {
        LOG.debug("executeAction()");
        try {
            VirtualApp.getInstance().executeAction(actionId);
        } catch (FGCException e) {
            LOG.error("executeAction() exception");
        }
    }

    /**
     * Reads the cached brief through a callback that copies cardVersion and manualVaId into the
     * holder. If the scenario is missing or its card version is outdated, it falls back to
     * executeScenario2; otherwise it takes the engine path with manualVaId in the second argument.
     */
    public int executeScenario(String scenarioId) {
        LOG.info("executeScenario(scenarioId={})", SecurityUtils.fuzzyData(scenarioId));

        ScenarioInfo2 scenarioInfo = new ScenarioInfo2();
        if (!SceneRepository.INSTANCE.getBrief(scenarioId, element -> {
            scenarioInfo.cardVersion = element.getCardVersion();
            scenarioInfo.manualVaId = element.getManualVaId();
        })) {
            LOG.error("No scenario(id={}) found in local cache",
                    SecurityUtils.fuzzyData(scenarioId));
            return executeScenario2(scenarioId);
        }

        return ApiClient.isVersionOutdated(scenarioInfo.cardVersion)
                ? executeScenario2(scenarioId)
                : executeScenario(scenarioId, scenarioInfo.manualVaId, ExecType.MANUAL, "");
    }

    /**
     * Logs the click, then executes as MANUAL with empty extra arguments. Returns -1 if the call
     * throws.
     */
    public int executeScenario2(String scenarioId) {
        LOG.info("executeScenario(scenarioId={})", SecurityUtils.fuzzyData(scenarioId));

        biOperLogClick(scenarioId);

        int code = -1;
        try {
            code = VirtualApp.getInstance().executeScenario(scenarioId, ExecType.MANUAL.getReason(), "", "");
        } catch (FGCException e) {
            LOG.error("executeScenario(scenarioId={}) exception", SecurityUtils.fuzzyData(scenarioId));
        }

        return code;
    }

    /**
     * Returns "" if the call throws.
     */
    public String getDeviceId() {
        try {
            return VirtualApp.getInstance().getDeviceId();
        } catch (FGCException e) {
            LOG.error("getDeviceId() exception");
        }

        return "";
    }

    /**
     * Returns -1 if the call throws.
     */
    public int getServiceVersion() {
        try {
            return VirtualApp.getInstance().getServiceVersion();
        } catch (FGCException e) {
            LOG.error("getServiceVersion() exception");
        }

        return -1;
    }

    /**
     * Has no catch, so an FGCException reaches the caller; supportActionCondition relies on this.
     */
    public int getServiceVersionCode() {
        return VirtualApp.getInstance().getServiceVersion();
    }

    /**
     * Caches a non-empty name. An empty name or a failure leads to a new query on the next call,
     * and a failure returns "".
     */
    public String getServiceVersionName() {
        if (TextUtils.isEmpty(mServiceVersionName)) {
            try {
                mServiceVersionName = VirtualApp.getInstance().getServiceVersionName();
            } catch (FGCException e) {
                LOG.error("getServiceVersionName() exception");
                return "";
            }
        }

        return mServiceVersionName;
    }

    public boolean isDeployed(String scenarioId) {
        LOG.info("isDeployed(scenarioId={})", SecurityUtils.fuzzyData(scenarioId));

        try {
            return VirtualApp.getInstance().isDeployed(scenarioId);
        } catch (FGCException e) {
            LOG.error("isDeployed(scenarioId={}) exception", SecurityUtils.fuzzyData(scenarioId));
        }

        return false;
    }

    public boolean isDeployedVA(String vaId) {
        LOG.info("isDeployedVA(vaId={})", SecurityUtils.fuzzyData(vaId));

        try {
            return VirtualApp.getInstance().isDeployedVA(vaId);
        } catch (FGCException e) {
            LOG.error("isDeployedVA(vaId={}) exception", SecurityUtils.fuzzyData(vaId));
        }

        return false;
    }

    public boolean isDeploying(String scenarioId) {
        LOG.info("isDeploying(scenarioId={})", SecurityUtils.fuzzyData(scenarioId));

        try {
            return VirtualApp.getInstance().isDeploying(scenarioId);
        } catch (FGCException e) {
            LOG.error("isDeploying(scenarioId={}) exception", SecurityUtils.fuzzyData(scenarioId));
        }

        return false;
    }

    public boolean isDeployingVA(String vaId) {
        LOG.info("isDeployingVA(vaId={})", SecurityUtils.fuzzyData(vaId));

        try {
            return VirtualApp.getInstance().isDeployingVA(vaId);
        } catch (FGCException e) {
            LOG.error("isDeployingVA(vaId={}) exception", SecurityUtils.fuzzyData(vaId));
        }

        return false;
    }

    public boolean isLiteVersion() {
        return mLiteVersion;
    }

    /**
     * Deployed and not still deploying. The two states come from separate service queries taken
     * one after the other.
     */
    public boolean isScenarioDeployed(String scenarioId) {
        boolean isDeployed = isDeployed(scenarioId);
        LOG.info("isDeployed={}", isDeployed);

        if (!isDeployed) {
            return false;
        }

        boolean isDeploying = isDeploying(scenarioId);
        LOG.info("isDeploying={}", isDeploying);
        return !isDeploying;
    }

    /**
     * Checks by VA id when VAs are supported, and by scenario id otherwise.
     */
    public boolean isScenarioDeployed(String scenarioId, String vaId) {
        return isSupportVA() ? isVADeployed(vaId) : isScenarioDeployed(scenarioId);
    }

    public boolean isServiceConnected() {
        return mServiceConnected;
    }

    /**
     * 0 triggers the query, which stores 2 or 1. Later calls skip the service. If the query
     * throws, this call returns false and the next call retries.
     */
    public boolean isSupportVA() {
        if (mIsSupportVA == 0) {
            try {
                mIsSupportVA = VirtualApp.getInstance().isSupportVirtualApp() ? 2 : 1;
            } catch (FGCException e) {
                LOG.error("isSupportVA() exception");
            }
        }

        return mIsSupportVA == 2;
    }

    public boolean isVADeployed(String vaId) {
        boolean isDeployed = isDeployedVA(vaId);
        LOG.info("isDeployedVA={}", isDeployed);
        if (!isDeployed) {
            return false;
        }

        boolean isDeploying = isDeployingVA(vaId);
        LOG.info("isDeployingVA={}", isDeploying);
        return !isDeploying;
    }

    /**
     * A hand-over message reloads MineFragment and is neither forwarded nor cached. Any other
     * message is sent directly when allowed; otherwise it is cached. Holding the cache monitor
     * during the direct send orders it against the drain loop's flag change.
     */
    public void notifyPushMessage(String message) {
        LOG.info("notifyPushMessage()");

        if (isAiHomeHandOver(message)) {
            LOG.info("notifyPushMessage aiHome hand over");
            MineFragment.reloadInstance();
            return;
        }

        synchronized (mPushMsgCache) {
            if (mCanNotifyPushMsg) {
                try {
                    VirtualApp.getInstance().notifyPushMessage(message);
                    return;
                } catch (FGCException e) {
                    // The message falls through to the cache and will be delivered after the next
                    // connect.
                    LOG.error("notifyPushMessage() exception, msg may NOT be notified by arrival time");
                }
            } else {
                LOG.info("FGC engine service NOT connected");
            }

            // Example: with ids 0 to 15 cached, message 16 evicts id 0 and is appended, so the
            // size stays at 16.
            if (mPushMsgCache.size() >= MAX_PUSH_MSG_NUM) {
                PushMessage msg = mPushMsgCache.poll();
                LOG.error("Push msg cache is full, discard msg(id={})", msg.id);
            }

            PushMessage msg = new PushMessage();
            msg.id = mPushMsgIdGenerator++;
            msg.message = message;
            msg.arrivalTime = System.nanoTime();
            mPushMsgCache.offer(msg);
            LOG.info("Cache push msg(id)={}", msg.id);
        }
    }

    /**
     * Chooses the VA or scenario pre-deploy path from the memoized support flag.
     */
    public DeployResult preDeployScenario(String scenarioId, List<String> imageList) {
        return isSupportVA() ? preDeployVA(scenarioId, imageList) : preDeployScenario0(scenarioId);
    }

    public DeployResult preDeployScenario0(String scenarioId) {
        LOG.info("preDeployScenario(scenarioId={})", SecurityUtils.fuzzyData(scenarioId));

        try {
            VirtualApp.getInstance().preDeployScenario(scenarioId);
        } catch (FGCException e) {
            LOG.error("preDeployScenario(scenarioId={}) exception", SecurityUtils.fuzzyData(scenarioId));
        }

        return DeployResult.DEFAULT;
    }

    /**
     * Only the image list goes to the service; vaId is used only in logs.
     */
    public DeployResult preDeployVA(String vaId, List<String> imageList) {
        LOG.info("preDeployVA(scenarioId={})", SecurityUtils.fuzzyData(vaId));

        try {
            VirtualApp.getInstance().preDeployVAs(imageList);
        } catch (FGCException e) {
            LOG.error("preDeployVA(scenarioId={}) exception", SecurityUtils.fuzzyData(vaId));
        }

        return DeployResult.DEFAULT;
    }

    /**
     * Returns an empty array if the call throws.
     */
    public String[] queryAllScenarios() {
        LOG.debug("queryAllScenarios()");

        try {
            return VirtualApp.getInstance().queryAllScenarios();
        } catch (FGCException e) {
            LOG.error("queryAllScenarios() exception");
        }

        return new String[0];
    }

    /**
     * Falls back to the immutable empty map when the query throws.
     */
    public Map<String, Boolean> queryBatchStatus(String[] vaIdList) {
        Map<String, Boolean> status = Collections.emptyMap();
        try {
            status = VirtualApp.getInstance().queryBatchStatus(vaIdList);
        } catch (FGCException e) {
            LOG.error("queryBatchStatus() exception");
        }

        return status;
    }

    /**
     * Removes by equals; it does nothing if the action has already run or was never queued.
     */
    public void removeServiceConnectedAction(Runnable action) {
        synchronized (mLock) {
            mServiceConnectedActions.remove(action);
        }
    }

    public void removeServiceDisconnectedAction(Runnable action) {
        synchronized (mLock) {
            mServiceDisconnectedActions.remove(action);
        }
    }

    /**
     * Runs the action now, on the calling thread under mLock, or queues it for connect. Checking
     * and adding under one lock means the connect run cannot slip in between and miss the action.
     */
    public void runIfServiceConnected(Runnable action) {
        synchronized (mLock) {
            if (mServiceConnected) {
                action.run();
            } else {
                mServiceConnectedActions.add(action);
            }
        }
    }

    /**
     * Mirror of runIfServiceConnected: it runs the action now if disconnected, and queues it for
     * disconnect otherwise.
     */
    public void runIfServiceDisconnected(Runnable action) {
        synchronized (mLock) {
            if (mServiceConnected) {
                mServiceDisconnectedActions.add(action);
            } else {
                action.run();
            }
        }
    }

    /**
     * Ignores an empty version and any call after the first send. While disconnected it only
     * stores the value, which the connect callback replays. The flag is set before the send, so a
     * failed send is not repeated.
     */
    public void setAppVersion(String version) {
        synchronized (mLock) {
            if (isAppVersionSeted || TextUtils.isEmpty(version)) {
                return;
            }
            mAppVersion = version;
            if (!mServiceConnected) {
                return;
            }
            isAppVersionSeted = true;
        }
        setAppVersion0(version);
    }

    /**
     * The null check returns first, so requireNonNull never throws here.
     */
    public void setLocale(Locale locale) {
        synchronized (mLock) {
            if (isLocaleSeted || locale == null) {
                return;
            }
            mLocale = Objects.requireNonNull(locale);
            if (!mServiceConnected) {
                return;
            }
            isLocaleSeted = true;
        }
        setAppLocale(locale);
    }

    /**
     * Passes the callback straight to the NetworkManager instance.
     */
    public void setNetworkCallback(INetworkCallback callback) {
        NetworkManager.getInstance().setNetworkCallback(callback);
    }

    /**
     * Same set-once pattern as setAppVersion. The log line reads the flags before the lock is
     * taken.
     */
    public void setSceneCloudUrl(String url) {
        Log.i("FGC_Utils", "serviceConnected:" + mServiceConnected + " isSeted:" + isSceneUrlSeted + " isEmpty:" + TextUtils.isEmpty(url));
        synchronized (mLock) {
            if (isSceneUrlSeted || TextUtils.isEmpty(url)) {
                return;
            }
            mSceneCloudUrl = Objects.requireNonNull(url);
            if (!mServiceConnected) {
                return;
            }
            isSceneUrlSeted = true;
        }
        setActionConnectDomain(url);
    }

    /**
     * Returns DEFAULT whether or not the stop call threw.
     */
    public DeployResult stopExecuting(String scenarioId) {
        LOG.info("stopExecuting(scenarioId={})", SecurityUtils.fuzzyData(scenarioId));
        try {
            VirtualApp.getInstance().stopExecuting(scenarioId);
        } catch (FGCException e) {
            LOG.error("stopExecuting(scenarioId={}) exception", SecurityUtils.fuzzyData(scenarioId));
        }

        return DeployResult.DEFAULT;
    }

    /**
     * Example: code 1009999 gives false and 1010000 gives true. A failed query also gives false.
     */
    public boolean supportActionCondition() {
        try {
            return getServiceVersionCode() >= LIMIT_ACTION_CONDITION_VERSION_CODE;
        } catch (FGCException e) {
            LOG.error("supportActionCondition() exception");
        }
        return false;
    }

    /**
     * Flags are cleared under the lock, then the listener is replaced with null before unbinding.
     * Connection state is cleared directly here; the disconnected-action list runs only from the
     * listener callback.
     */
    public void unbindService(Context context) {
        synchronized (mLock) {
            if (!mBindService) {
                LOG.info("unbindService(), fgc_service has been unbinded, no need to unbind again");
                return;
            }

            LOG.info("unbindService(), going to unbind fgc_service");
            mBindService = false;
            mServiceConnected = false;
        }

        VirtualApp.getInstance().register(null);
        VirtualApp.getInstance().unbindService(context);
    }
}
