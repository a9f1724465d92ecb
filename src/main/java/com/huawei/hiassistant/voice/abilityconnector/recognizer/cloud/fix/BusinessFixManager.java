/*
 * Singleton that keeps one BusinessFixer per session message id and routes recognition events to
 * it: partial ASR text checks, timer clean-up, deactivation and error interception. When a message
 * id has no fixer, the lookup falls back to the recognize session found by the HiVoice client, so
 * setHiVoiceClient is needed before those calls. Error interception first asks the assistant
 * controller, through the callback from setCallBack, for the current flow state, and then lets the
 * fixer decide. The class also keeps network-change listeners keyed by tag, which a connectivity
 * broadcast receiver notifies, and builds the updateVoiceEvent bundle that carries AIGC agent
 * context.
 */
package com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.fix;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;

import com.google.gson.JsonObject;
import com.huawei.hiassistant.platform.base.bean.ErrorInfo;
import com.huawei.hiassistant.platform.base.bean.recognize.HeaderPayload;
import com.huawei.hiassistant.platform.base.bean.recognize.Session;
import com.huawei.hiassistant.platform.base.bean.recognize.VoiceKitMessage;
import com.huawei.hiassistant.platform.base.bean.recognize.common.DisplayAsr;
import com.huawei.hiassistant.platform.base.bean.recognize.payload.Header;
import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;
import com.huawei.hiassistant.platform.base.bean.util.GsonUtils;
import com.huawei.hiassistant.platform.base.flow.BusinessFlowState;
import com.huawei.hiassistant.platform.base.module.RecognizeAbilityMessageInterface;
import com.huawei.hiassistant.platform.base.msg.AssistantStateMsg;
import com.huawei.hiassistant.platform.base.util.IAssistantConfig;
import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.hiassistant.platform.base.util.NetworkUtil;
import com.huawei.hiassistant.platform.base.util.UuidUtils;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.CloudAbilityProxy;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.http.request.StreamRequestBody2;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.recognizer.HiVoiceClientInterface;
import com.huawei.hiassistant.voice.common.bean.DialogRequestParam;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Business fix manager
 *
 */
public class BusinessFixManager {
    private static final String TAG = "BusinessFixManager";

    /**
     * Longest wait, in milliseconds, for the controller to report the flow state; if it is
     * exceeded, getFlowState returns READYING.
     */
    private static final long FIX_FLOW_TIME_OUT = 500L;

    private static BusinessFixManager instance = null;

    /**
     * Keyed by session message id. A second add for the same id replaces the earlier entry.
     */
    private ConcurrentHashMap<String, BusinessFixer> fixers = new ConcurrentHashMap<>();

    /**
     * Secure session-info strings. Because this is a list, duplicates are kept and each lookup is
     * a linear contains check.
     */
    private ArrayList<String> activeSessionInfos = new ArrayList<>();

    /**
     * Serializes network broadcast handling so that listeners are notified by one broadcast at a
     * time.
     */
    private final Object lock = new Object();

    /**
     * Keyed by caller tag; registering the same tag again replaces the earlier listener.
     */
    private ConcurrentHashMap<String, FixNetworkChangeListener> networkChangeListeners =
            new ConcurrentHashMap<>();

    private HiVoiceClientInterface hiVoiceClient;

    private RecognizeAbilityMessageInterface.CallBack callBack;

    /**
     * A single shared listener whose check reads the fixers map through getInstance.
     */
    private FixListener fixListener = new PartialResultFixListener();

    /**
     * Registering the connectivity receiver needs the application context from IAssistantConfig,
     * so that context must exist before the first getInstance call.
     */
    private BusinessFixManager() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        IAssistantConfig.getInstance().getAppContext()
                .registerReceiver(new NetworkChangeReceiver(), filter);
    }

    /**
     * get instance
     *
     * @return BusinessFixManager
     */
    public static BusinessFixManager getInstance() {
        // The instance is created lazily on the first call, which also registers the network
        // receiver.
        if (instance == null) {
            instance = new BusinessFixManager();
        }
        return instance;
    }

    /**
     * get FixListener
     *
     * @return fixListener
     */
    public FixListener getFixListener() {
        return fixListener;
    }

    /**
     * 释放所有资源
     */
    public void releaseResources() {
        KitLog.warn(TAG, "releaseResources");
        // Releases BusinessFixer's static resources and then shuts down each listener. The
        // listeners stay in the map afterwards.
        BusinessFixer.releaseResources();
        for (FixNetworkChangeListener listener : networkChangeListeners.values()) {
            if (listener == null) {
                KitLog.warn(TAG, "listener is null");
                continue;
            }
            listener.shutdown();
        }
    }

    /**
     * switch session state from active to false
     *
     * @param session session
     */
    public void deactivateSession(Session session) {
        if (session == null) {
            KitLog.debug(TAG, "switchActiveToFalse session is null");
            return;
        }
        Session tmpSession = session;
        // fall back to the recognize session when no fixer is bound to this message id
        if (!fixers.containsKey(session.getMessageId())) {
            // This is where the HiVoice client is used; it must already have been set through
            // setHiVoiceClient.
            tmpSession = hiVoiceClient.findRecognizeSession(session);
        }
        if (tmpSession != null && fixers.containsKey(tmpSession.getMessageId())) {
            BusinessFixer fixer = fixers.get(tmpSession.getMessageId());
            if (fixer == null) {
                return;
            }
            KitLog.debug(TAG, "switchActive messageId: " + session.getMessageId());
            // The fixer is deactivated first and then removed, so later lookups for this id miss
            // and fall back to the client.
            fixer.deactivate();
            fixers.remove(tmpSession.getMessageId());
        }
    }

    /**
     * remove manager fixer information
     *
     * @param messageId messageId
     */
    public void removeFixer(String messageId) {
        if (messageId == null) {
            KitLog.warn(TAG, "messageId is undefined.");
            return;
        }
        if (fixers.containsKey(messageId)) {
            KitLog.info(TAG, "remove fixer: " + messageId);
            // The fixer is released before its entry is dropped from the map.
            fixers.get(messageId).release();
            fixers.remove(messageId);
            KitLog.info(TAG, "after delete, fixer map size: " + fixers.size());
        }
    }

    /**
     * init callback
     *
     * @param callBack callBack
     */
    public void setCallBack(RecognizeAbilityMessageInterface.CallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * 中间状态识别结果检测
     *
     * @param session session
     * @param result  result
     * @return boolean
     */
    private boolean checkFixer(Session session, String result) {
        // Returns false when no fixer is registered for the message id; otherwise returns the
        // fixer's verdict on the partial text.
        if (fixers.containsKey(session.getMessageId())) {
            BusinessFixer fixer = fixers.get(session.getMessageId());
            if (fixer != null) {
                return fixer.checkPartialResult(result);
            }
        }
        return false;
    }

    /**
     * 网络通断信息注册
     *
     * @param tag      tag
     * @param listener listener
     */
    public void registerNetworkListener(String tag, FixNetworkChangeListener listener) {
        KitLog.info(TAG, "registerNetInfo: " + tag);
        networkChangeListeners.put(tag, listener);
    }

    /**
     * 网络化状态消除注册
     *
     * @param tag tag
     */
    public void unregisterNetworkListener(String tag) {
        KitLog.info(TAG, "unregisterNetInfo: " + tag);
        if (networkChangeListeners.containsKey(tag)) {
            networkChangeListeners.remove(tag);
        }
    }

    /**
     * cleanFixTimer
     *
     * @param session session
     */
    public void cleanFixerTimer(Session session) {
        if (session == null) {
            KitLog.debug(TAG, "cleanTime session is null");
            return;
        }
        Session tmpSession = session;
        // fall back to the recognize session when no fixer is bound to this message id
        if (!fixers.containsKey(session.getMessageId())) {
            tmpSession = hiVoiceClient.findRecognizeSession(session);
        }
        if (tmpSession != null && fixers.containsKey(tmpSession.getMessageId())) {
            BusinessFixer fixer = fixers.get(tmpSession.getMessageId());
            if (fixer != null) {
                fixer.cleanTimer();
            }
        }
    }

    /**
     * fix manager add fixer information
     *
     * @param session       session
     * @param messageId     messageId
     * @param updateRequest updateRequest
     */
    public void addFixer(Session session, String messageId, Bundle updateRequest) {
        KitLog.info(TAG, "addFixer: " + session.getMessageId());
        // The key is the session's message id, while the separate messageId argument is only
        // handed to the fixer.
        fixers.put(session.getMessageId(), new BusinessFixer(session, messageId, updateRequest));
        KitLog.info(TAG, "text after add, fixer map size: " + fixers.size());
    }

    /**
     * fix manager audio buffer information
     *
     * @param session       session
     * @param messageId     messageId
     * @param updateRequest updateRequest
     * @param isSpecV4      spec v4
     */
    public void addAudioFixer(Session session, String messageId, Bundle updateRequest, boolean isSpecV4) {
        KitLog.info(TAG, "addFixer: " + session.getMessageId());
        // Same keying as addFixer, but uses the audio-buffer constructor with the spec-v4 flag.
        fixers.put(session.getMessageId(), new BusinessFixer(session, messageId, updateRequest, isSpecV4));
        KitLog.info(TAG, "audio after add, fixer map size: " + fixers.size());
    }

    /**
     * fix manager audio buffer and wakeup word information
     *
     * @param session       session
     * @param messageId     messageId
     * @param updateRequest updateRequest
     * @param wakeupRequest wakeupRequest
     * @param isSpecV4      spec v4
     */
    public void addAudioFixerV5(Session session, String messageId, Bundle updateRequest,
                                Bundle wakeupRequest, boolean isSpecV4) {
        KitLog.info(TAG, "addFixer: " + session.getMessageId());
        // Adds the wakeup request bundle to the audio fixer; it replaces any fixer with the same
        // message id.
        fixers.put(session.getMessageId(), new BusinessFixer(session, messageId, updateRequest, wakeupRequest,
            isSpecV4));
        KitLog.info(TAG, "audio v5 after add, fixer map size: " + fixers.size());
    }

    /**
     * setAudioRecognizeData
     *
     * @param session session
     * @param wakeupWord wakeupWord
     * @param streamRequest streamRequest
     */
    public void setAudioRecognizeData(Session session, String wakeupWord, Object streamRequest) {
        KitLog.info(TAG, "setAudioRecognizeDataCache agentId: " + session.getAgentId());
        // A null or empty agent id is set to "1" on the caller's own session before the fixer
        // lookup.
        if (session.getAgentId() == null || session.getAgentId()
                .isEmpty()) {
            session.setAgentId("1");
        }
        if (fixers.containsKey(session.getMessageId())) {
            BusinessFixer fixer = fixers.get(session.getMessageId());
            if (fixer == null) {
                return;
            }
            // Stream requests of any other type are ignored, and nothing is stored.
            if (streamRequest instanceof StreamRequestBody2) {
                fixer.setAudioRecognizeData(wakeupWord, (StreamRequestBody2) streamRequest);
            }
        }
    }

    /**
     * createUpdateBundle
     *
     * @param session session
     * @param voiceWakeUpWord voiceWakeUpWord
     * @return Bundle
     */
    public Bundle createUpdateBundle(Session session, String voiceWakeUpWord) {
        // The payloads are built before the message id changes. setMessageId gives the caller's
        // session a fresh id, which the request and the bundle then carry.
        List<HeaderPayload> events = buildAigcPayloads(session, voiceWakeUpWord);
        List<HeaderPayload> contexts = buildClientContextPayloads();
        session.setMessageId(UuidUtils.getUuid());
        DialogRequestParam updateRequest = new DialogRequestParam(session);
        // Addresses the request to DM under the message name updateVoiceEvent.
        updateRequest.getSession()
                .setReceiver("DM")
                .setMessageName("updateVoiceEvent");
        updateRequest.addContexts(contexts);
        updateRequest.addEvents(events);
        return CloudAbilityProxy.createBundle(updateRequest, voiceWakeUpWord);
    }

    /**
     * addSecSessionInfo
     *
     * @param session session
     */
    public void addSecSessionInfo(Session session) {
        // Stores the session's secure info string; isSecSessionRegistered matches on the same
        // string.
        activeSessionInfos.add(Session.getSecSessionInfo(session));
    }

    /**
     * isSecSessionRegistered
     *
     * @param session session
     * @return boolean
     */
    public boolean isSecSessionRegistered(Session session) {
        return activeSessionInfos.contains(Session.getSecSessionInfo(session));
    }

    /**
     * interceptError
     *
     * @param session session
     * @param info info
     * @return CompletableFuture<Boolean>
     */
    public CompletableFuture<Boolean> interceptError(Session session, ErrorInfo info) {
        // The returned future always completes, with false whenever the session, fixer or fallback
        // session cannot be found.
        CompletableFuture<Boolean> result = new CompletableFuture<>();
        if (session == null || session.getMessageId() == null) {
            result.complete(false);
            return result;
        }
        Session tmpSession = session;
        // fall back to the recognize session when no fixer is bound to this message id
        if (!fixers.containsKey(session.getMessageId())) {
            tmpSession = hiVoiceClient.findRecognizeSession(session);
        }
        if (tmpSession == null) {
            KitLog.warn(TAG, "retrySession is null ");
            result.complete(false);
            return result;
        }
        KitLog.info(TAG, "interceptorError messageId:  " + session.getMessageId());
        if (!fixers.containsKey(tmpSession.getMessageId())) {
            KitLog.error(TAG, "not found session: " + Session.getSecSessionInfo(tmpSession));
            result.complete(false);
            return result;
        }
        // The flow state is queried with the caller's session, not with the fallback session that
        // was found.
        BusinessFlowState currentFlowState = getFlowState(session);
        KitLog.info(TAG, Session.getSecSessionInfo(tmpSession) + ", state: " + currentFlowState);
        BusinessFixer fixer = fixers.get(tmpSession.getMessageId());
        if (fixer == null) {
            KitLog.error(TAG, "fixer is null");
            result.complete(false);
            return result;
        }
        // The current client and callback are pushed into the fixer on each interception, so
        // values set later on the manager reach it.
        fixer.setHiVoiceClient(hiVoiceClient);
        fixer.setCallBack(callBack);
        final Session errorSession = tmpSession;
        // Forwards the fixer's boolean. If the fixer's future fails, the failure is logged and
        // turned into false, so callers never see the exception.
        fixer.fixError(info, currentFlowState).thenApply(fixerResult -> {
            result.complete(fixerResult);
            return result;
        }).exceptionally(throwable -> {
            KitLog.error(TAG, "fixerResult is invalid: " + Session.getSecSessionInfo(errorSession)
                + throwable.getMessage());
            result.complete(false);
            return result;
        });
        return result;
    }

    private BusinessFlowState getFlowState(Session session) {
        KitLog.debug(TAG, "getFlowState");
        // READYING is the value returned if the controller does not update the reference within
        // the wait.
        AtomicReference<BusinessFlowState> currentFlowState = new AtomicReference<>(BusinessFlowState.READYING);
        CountDownLatch readyLatch = new CountDownLatch(1);
        AssistantStateMsg assistantStateMsg = new AssistantStateMsg(readyLatch, currentFlowState);
        assistantStateMsg.setSession(session);
        try {
            // Needs callBack to have been set through setCallBack; the controller is expected to
            // fill the reference and count down the latch.
            callBack.onAssistantController(RecognizeAbilityMessageInterface
                    .AssistantControllerCode.ASSISTANT_CONTROLLER_GET_FLOW_STATE, assistantStateMsg,
                    session.getAgentId());
            // The wait is bounded by FIX_FLOW_TIME_OUT, and whatever state is in the reference is
            // returned whether or not the latch reached zero.
            assistantStateMsg.getDownLatch().await(FIX_FLOW_TIME_OUT, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            KitLog.error(TAG, "getFlowState error");
        }
        return assistantStateMsg.getCurrentFlowState().get();
    }

    /**
     * dispatchBusinessState
     *
     * @param session session
     * @param type type
     */
    public void dispatchBusinessState(Session session, String type) {
        if (session == null) {
            KitLog.warn(TAG, "onBusinessStateChange session is null");
            return;
        }
        // Only "cleanTime" and "switchActiveToFalse" have an effect; any other type is just
        // logged.
        switch (type) {
            case "cleanTime":
                cleanFixerTimer(session);
                break;
            case "switchActiveToFalse":
                deactivateSession(session);
                break;
            default:
                KitLog.warn(TAG, "no deal onBusinessStateChange Type: " + type);
                break;
        }
    }

    /**
     * setHiVoiceClient
     *
     * @param client client
     */
    public void setHiVoiceClient(HiVoiceClientInterface client) {
        // A null client is ignored, and the previous client stays in use.
        if (client == null) {
            KitLog.warn(TAG, "set client is null");
            return;
        }
        hiVoiceClient = client;
    }

    /**
     * initResources
     */
    public void initResources() {
        KitLog.warn(TAG, "initResources");
        BusinessFixer.initResources();
    }

    /**
     * Builds one event whose payload has taskType AIGC, agentIds holding the single agent id, and
     * agentIdList holding one SessionInfo with the session id, interaction id and agent id.
     */
    private List<HeaderPayload> buildAigcPayloads(Session session, String voiceWakeUpWord) {
        HeaderPayload eventPayload = new HeaderPayload();
        eventPayload.setHeader(new Header(voiceWakeUpWord, "System"));
        Payload eventBody = new Payload();
        JsonObject payload = new JsonObject();
        payload.addProperty("taskType", "AIGC");
        ArrayList<String> agents = new ArrayList<>();
        ArrayList<SessionInfo> aigcContexts = new ArrayList<>();
        agents.add(session.getAgentId());
        aigcContexts.add(new SessionInfo(session.getSessionId(), session.getInteractionId(), session.getAgentId()));
        payload.add("agentIds", GsonUtils.toJsonElement(agents));
        payload.add("agentIdList", GsonUtils.toJsonElement(aigcContexts));
        eventBody.setJsonObject(payload);
        eventPayload.setPayload(eventBody);
        List<HeaderPayload> events = new ArrayList<>();
        events.add(eventPayload);
        return events;
    }

    /**
     * One ClientContext entry whose isSupportAgent flag is the string "true", not a boolean.
     */
    private List<HeaderPayload> buildClientContextPayloads() {
        // build update request info
        HeaderPayload contextPayload = new HeaderPayload();
        contextPayload.setHeader(new Header("ClientContext", "System"));
        Payload contextBody = new Payload();
        JsonObject contextPayloadObject = new JsonObject();
        contextPayloadObject.addProperty("isSupportAgent", "true");
        contextBody.setJsonObject(contextPayloadObject);
        contextPayload.setPayload(contextBody);
        List<HeaderPayload> contexts = new ArrayList<>();
        contexts.add(contextPayload);
        return contexts;
    }

    /**
     * PartialResultFixListener
     *
     */
    public static class PartialResultFixListener implements FixListener {
        /**
         * The constructor is private, so the manager's fixListener field is the only instance.
         */
        private PartialResultFixListener() {
        }

        @Override
        public boolean onAsrPartialResult(VoiceKitMessage message) {
            // Full-duplex sessions are never checked against a fixer and always return false.
            if (message != null && message.getSession() != null
                    && message.getSession().isFullDuplexMode()) {
                KitLog.warn(TAG, "onAsrPartialResult isFullDuplexMode result is true.");
                return false;
            }
            // Looks up the UserInteraction DisplayASR payload among the message directives;
            // returns false if it is absent.
            HeaderPayload asrHeaderPayload = new VoiceKitMessage().getVoicePayload(message.getDirectives(),
                    "UserInteraction",
                    "DisplayASR");
            if (asrHeaderPayload == null) {
                KitLog.warn(TAG, "partial result is empty.");
                return false;
            }
            KitLog.debug(TAG, "asrHeaderPayload: " + GsonUtils.toJson(asrHeaderPayload));
            // A payload that is not a DisplayAsr returns false; otherwise its text goes to the
            // fixer for the session's message id.
            if (asrHeaderPayload.getPayload() instanceof DisplayAsr) {
                DisplayAsr displayAsr = (DisplayAsr) asrHeaderPayload.getPayload();
                if (displayAsr == null) {
                    KitLog.warn(TAG, "displayAsr result is empty.");
                    return false;
                }
                return getInstance().checkFixer(message.getSession(), displayAsr.getText());
            }
            return false;
        }
    }

    /**
     * NetworkChangeReceiver
     *
     */
    public class NetworkChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            synchronized (lock) {
                KitLog.info(TAG, "onReceive");
                Context appContext = IAssistantConfig.getInstance()
                        .getAppContext();
                int networkType = NetworkUtil.getNetworkType(appContext);
                // For network types -1 and 1 the broadcast returns early, and no listener is
                // notified.
                if (networkType == -1 || networkType == 1) {
                    KitLog.warn(TAG, "current network Type is invalid.");
                    return;
                }
                KitLog.info(TAG, "notify all fixer listener, size: " + networkChangeListeners.size());
                // Calls onDefaultNetWorkChange on each registered non-null listener while holding
                // the lock.
                for (FixNetworkChangeListener listener : networkChangeListeners.values()) {
                    if (listener == null) {
                        KitLog.warn(TAG, "listener is null");
                        continue;
                    }
                    listener.onDefaultNetWorkChange();
                }
            }
        }
    }
}
