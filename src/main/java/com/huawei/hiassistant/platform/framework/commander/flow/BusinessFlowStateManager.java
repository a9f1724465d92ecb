/*
 * Keeps per-interaction business flow state for the assistant framework and turns each requested
 * state change into bookkeeping plus notifications. Requests enter through switchTo, which holds
 * one static lock while it reads the old state and vets the pair in handleStateSwitch. That check
 * rejects no-op, empty-state and inactive-interaction switches, and consults a table of special
 * from->to pairs that may run a side action and decide acceptance. An accepted switch is recorded,
 * reported north, and may update the voice ball, using the recognizing, app-recording, interrupt
 * and active-interaction data kept alongside.
 */
package com.huawei.hiassistant.platform.framework.commander.flow;

import android.content.Intent;
import android.text.TextUtils;
import android.util.ArrayMap;

import com.huawei.hiassistant.platform.base.bean.InteractionIdInfo;
import com.huawei.hiassistant.platform.base.bean.OmtInfo;
import com.huawei.hiassistant.platform.base.bean.recognize.Session;
import com.huawei.hiassistant.platform.base.bean.recognize.VoiceKitMessage;
import com.huawei.hiassistant.platform.base.bean.ui.UiMessageType;
import com.huawei.hiassistant.platform.base.bean.ui.UiPayload;
import com.huawei.hiassistant.platform.base.flow.BusinessFlowState;
import com.huawei.hiassistant.platform.base.fullduplex.FullDuplex;
import com.huawei.hiassistant.platform.base.fullduplex.FullDuplexUiStateUtil;
import com.huawei.hiassistant.platform.base.interrupt.InterruptInfo;
import com.huawei.hiassistant.platform.base.interrupt.InterruptTtsInfo;
import com.huawei.hiassistant.platform.base.module.ModuleInstanceFactory;
import com.huawei.hiassistant.platform.base.module.PlatformModule;
import com.huawei.hiassistant.platform.base.omt.OmtStateManager;
import com.huawei.hiassistant.platform.base.util.BusinessFlowId;
import com.huawei.hiassistant.platform.base.util.FixedLinkedBlockingDeque;
import com.huawei.hiassistant.platform.base.util.FixedLinkedHashMap;
import com.huawei.hiassistant.platform.base.util.InteractionIdInfoArrayMap;
import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.hiassistant.platform.framework.bus.FrameworkBus;
import com.huawei.hiassistant.platform.framework.bus.flow.BusinessFlowStateManagerInterface;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

public class BusinessFlowStateManager implements BusinessFlowStateManagerInterface {
    /**
     * Shared bound for the maps, the active deque and the age window. State, recognizing and
     * app-recording writes for an interaction whose id is more than 20 below the current
     * BusinessFlowId interaction id are ignored.
     */
    private static final int MATCH_CAPACITY = 20;
    private static final String TAG = "BusinessFlowStateManager";

    /**
     * Static, so one monitor guards all of this state. switchTo holds it while calling recordState
     * and isInteractionActive, which take it again; Java monitors are reentrant, so this does not
     * deadlock.
     */
    private static final Object lock = new Object();

    /**
     * Last recorded state per interaction, kept to MATCH_CAPACITY entries by recordState.
     * getCurrentState reads it, and resolveUiState and resetFullDuplexStatus scan it.
     */
    private InteractionIdInfoArrayMap<BusinessFlowState> stateMap = new InteractionIdInfoArrayMap<>(new ArrayMap<>(MATCH_CAPACITY));

    /**
     * Recognizing flag per interaction; a missing entry reads as false in isRecognizing.
     */
    private InteractionIdInfoArrayMap<Boolean> recognizingMap = new InteractionIdInfoArrayMap<>(new ArrayMap<>(MATCH_CAPACITY));

    /**
     * 各交互的APP录音状态
     */
    private InteractionIdInfoArrayMap<Boolean> appRecordingMap = new InteractionIdInfoArrayMap<>(new ArrayMap<>(MATCH_CAPACITY));

    /**
     * Interrupt data saved per interaction. While an entry exists, switchTo does not cancel TTS on
     * entering DATA_ACQUISITION; within this class only resetState clears it.
     */
    private Map<InteractionIdInfo, InterruptInfo> interruptInfoMap = Collections.synchronizedMap(new FixedLinkedHashMap<>(MATCH_CAPACITY));

    /**
     * 当前活跃的交互
     */
    private volatile FixedLinkedBlockingDeque<InteractionIdInfo> activeInteractions = new FixedLinkedBlockingDeque<>(MATCH_CAPACITY);

    /**
     * Last state pushed as SYS_FLOW_STATE. checkAddReadyState compares against it so a repeated
     * READYING is not sent again; it is null until the first send and after resetState.
     */
    private BusinessFlowState lastUiState = null;

    /**
     * Special from->to pairs keyed by AbnormalStateSwitch.keyOf. Pairs absent here are accepted by
     * handleStateSwitch with no side action.
     */
    private Map<String, AbnormalStateSwitch> abnormalStateSwitches = createAbnormalStateSwitches();

    /**
     * Private, so the only instance is the one SingletonHolder creates.
     */
    private BusinessFlowStateManager() {
    }

    public static BusinessFlowStateManager getInstance() {
        return BusinessFlowStateManager.SingletonHolder.getInstance();
    }

    /**
     * Sets the OMT info status back to 1 when an interaction is switched to READYING.
     */
    private static void resetOmtStatus(OmtInfo omtInfo) {
        omtInfo.setStatus(1);
    }

    /**
     * Builds eight special pairs. The two pairs into INTENTION_HANDLE (from DATA_ACQUISITION and
     * from DATA_PROCESS) carry true and are accepted after their cancel action. The other six
     * carry false, so handleStateSwitch rejects those switches.
     */
    private Map<String, AbnormalStateSwitch> createAbnormalStateSwitches() {
        Map<String, AbnormalStateSwitch> abnormalStateSwitchMap = new HashMap<>();
        AbnormalStateSwitch abnormalStateSwitch = new AbnormalStateSwitch(
            BusinessFlowState.DATA_ACQUISITION, BusinessFlowState.INTENTION_HANDLE, true,
            BusinessFlowStateManager::cancelAcquisitionFromDataAcquisition);
        abnormalStateSwitchMap.put(abnormalStateSwitch.getKey(), abnormalStateSwitch);

        // Adds DATA_PROCESS->INTENTION_HANDLE, which is accepted after
        // cancelAcquisitionFromDataProcess runs.
        addDataProcessSwitch(abnormalStateSwitchMap);

        abnormalStateSwitch = new AbnormalStateSwitch(BusinessFlowState.INTENTION_UNDERSTAND,
            BusinessFlowState.DATA_PROCESS, false, null);
        abnormalStateSwitchMap.put(abnormalStateSwitch.getKey(), abnormalStateSwitch);

        abnormalStateSwitch = new AbnormalStateSwitch(BusinessFlowState.INTENTION_UNDERSTAND,
            BusinessFlowState.INTENTION_UNDERSTAND, false, null);
        abnormalStateSwitchMap.put(abnormalStateSwitch.getKey(), abnormalStateSwitch);

        // INTENTION_HANDLE->DATA_ACQUISITION is not recorded as a switch, but startAcquisition
        // still sends message 108005 to the DATA_ACQUISITION module.
        abnormalStateSwitch = new AbnormalStateSwitch(BusinessFlowState.INTENTION_HANDLE,
            BusinessFlowState.DATA_ACQUISITION, false, BusinessFlowStateManager::startAcquisition);
        abnormalStateSwitchMap.put(abnormalStateSwitch.getKey(), abnormalStateSwitch);

        abnormalStateSwitch = new AbnormalStateSwitch(BusinessFlowState.INTENTION_HANDLE,
            BusinessFlowState.INTENTION_UNDERSTAND, false, null);
        abnormalStateSwitchMap.put(abnormalStateSwitch.getKey(), abnormalStateSwitch);

        abnormalStateSwitch = new AbnormalStateSwitch(BusinessFlowState.READYING,
            BusinessFlowState.INTENTION_UNDERSTAND, false, null);
        abnormalStateSwitchMap.put(abnormalStateSwitch.getKey(), abnormalStateSwitch);

        abnormalStateSwitch = new AbnormalStateSwitch(BusinessFlowState.READYING,
            BusinessFlowState.DATA_PROCESS, false, null);
        abnormalStateSwitchMap.put(abnormalStateSwitch.getKey(), abnormalStateSwitch);
        return abnormalStateSwitchMap;
    }

    @Override
    public void switchTo(BusinessFlowState state, Session session) {
        // Defaults to updating the voice ball.
        switchTo(state, session, true);
    }

    @Override
    public void switchTo(BusinessFlowState state, Session session, boolean updateVoiceBall) {
        // Defaults to not forcing the voice ball change.
        switchTo(state, session, updateVoiceBall, false);
    }

    /**
     * 业务流状态进行切换
     *
     * @param newBusinessFlowState 新的业务流状态
     * @param session 会话上下文
     * @param updateVoiceBall 是否更新悬浮球状态
     * @param directChange 是否强制更新悬浮球
     */
    @Override
    public void switchTo(BusinessFlowState newBusinessFlowState, Session session,
        boolean updateVoiceBall, boolean directChange) {
        // Holding the lock from reading the old state through recordState makes the
        // read-check-write sequence atomic against other switchTo calls.
        synchronized (lock) {
            // Read before anything is recorded. An unknown interaction reads as READYING for id 0
            // and PSEUDO otherwise, so the first switch of a new nonzero interaction starts from
            // PSEUDO.
            BusinessFlowState oldBusinessFlowState = getCurrentState(InteractionIdInfo.build(
                    session.getSessionId(), session.getInteractionId(), session.getAgentId()));
            InteractionIdInfo interactionIdInfo = InteractionIdInfo.build(session.getSessionId(),
                session.getInteractionId(), session.getAgentId());
            // The network idle flag follows the requested state even if the switch is later
            // rejected.
            boolean idleStatus = newBusinessFlowState == BusinessFlowState.READYING
                || newBusinessFlowState == BusinessFlowState.PSEUDO;
            ModuleInstanceFactory.Commander.networkCheckProvider().setIdleStatus(idleStatus);

            // Entering READYING clears the recognizing flag and resets OMT status before
            // validation, so both happen even when the switch is refused as a no-op.
            if (newBusinessFlowState == BusinessFlowState.READYING) {
                FrameworkBus.flowState().setRecognizing(interactionIdInfo, false);
                Optional.ofNullable(OmtStateManager.getInstance().getOmtInfo(interactionIdInfo))
                    .ifPresent(BusinessFlowStateManager::resetOmtStatus);
            }
            //状态流转
            boolean switchSuccess = handleStateSwitch(oldBusinessFlowState, newBusinessFlowState,
                session);
            // On success the order is: record, send BUSINESS_FLOW_STATE north, then update the
            // voice ball. In full duplex resolveUiState scans stateMap, so recording first lets
            // the new state take part in the priority choice.
            if (switchSuccess) {
                recordState(interactionIdInfo, newBusinessFlowState);
                sendUiState(session, newBusinessFlowState);
                if (updateVoiceBall) {
                    updateVoiceBallState(oldBusinessFlowState, newBusinessFlowState,
                        interactionIdInfo, directChange);
                }
                // TTS is cancelled only when entering DATA_ACQUISITION with no saved interrupt, no
                // app recording and full duplex in NONE. In every other case speech goes on while
                // listening.
                if (newBusinessFlowState == BusinessFlowState.DATA_ACQUISITION
                    && getInterruptInfo(interactionIdInfo) == null
                    && !FrameworkBus.flowState().isAppRecording(interactionIdInfo)
                    && FullDuplex.stateManager().getCurrentState(interactionIdInfo)
                    == FullDuplex.State.NONE) {
                    KitLog.debug("BusinessFlowStateManager",
                        "neither interrupt nor fullduplex , normal recognize cancel tts speak");
                    //非打断、非全双工且非app录音时，进入识别要主动取消tts播报
                    ModuleInstanceFactory.Ability.tts().cancelSpeak();
                }
                KitLog.info(TAG, "success switch from " + oldBusinessFlowState + " to "
                    + newBusinessFlowState);
            } else {
                // A rejected switch records nothing and sends no BUSINESS_FLOW_STATE. The earlier
                // READYING side effects, any table action already run, and a ready message from
                // checkAddReadyState still stand.
                KitLog.warn(TAG, "invalid state switch from " + oldBusinessFlowState + " to "
                    + newBusinessFlowState);
            }
        }
    }

    /**
     * Sends SYS_FLOW_STATE for the voice ball only when the state string really changes and the
     * interaction is allowed to drive the ball.
     */
    private void updateVoiceBallState(BusinessFlowState oldBusinessFlowState,
        BusinessFlowState newBusinessFlowState, InteractionIdInfo interactionIdInfo,
        boolean directChange) {
        FullDuplex.State currentState = FullDuplex.stateManager().getCurrentState(
            interactionIdInfo);
        //非全双工时只为当前交互更新悬浮球状态
        boolean isNeedUpdateVoiceBallStateForFullDuplex = currentState == FullDuplex.State.NONE
            && interactionIdInfo.getInteractionId()
            != BusinessFlowId.getInstance().getInteractionId();
        // The flag being true means skip. Outside full duplex, only the interaction matching the
        // current BusinessFlowId interaction id may update the ball; in full duplex any
        // interaction may.
        if (isNeedUpdateVoiceBallStateForFullDuplex) {
            KitLog.info(TAG, "skip voice ball status changed while not current interaction");
            return;
        }
        // An empty old state or an unchanged state string leaves the ball as it is.
        if (!TextUtils.isEmpty(oldBusinessFlowState.getBusinessFlowState())
            && !oldBusinessFlowState.getBusinessFlowState()
            .equals(newBusinessFlowState.getBusinessFlowState())) {
            // FullDuplexUiStateUtil maps the old/new pair to a UI state. resolveUiState may then
            // replace it with a higher-priority state held by another interaction.
            BusinessFlowState uiBusinessFlowState = resolveUiState(FullDuplexUiStateUtil.mappingState
                (oldBusinessFlowState, newBusinessFlowState, interactionIdInfo), interactionIdInfo);
            KitLog.debug(TAG, "change voice ball state from {} to {} uiState {},"
                    + " agentId_sessionId_interactionId = {}",
                oldBusinessFlowState.getBusinessFlowState(),
                newBusinessFlowState.getBusinessFlowState(), uiBusinessFlowState,
                interactionIdInfo.getAgentId() + "_" + interactionIdInfo.getSessionId() + "_"
                + interactionIdInfo.getInteractionId());
            UiPayload payload = new UiPayload();
            payload.setContent(uiBusinessFlowState.getBusinessFlowState());
            // With directChange, an Intent carrying isForceChangeState=true is attached; otherwise
            // the payload has no intent.
            if (directChange) {
                Intent intent = new Intent();
                intent.putExtra("isForceChangeState", directChange);
                payload.setIntent(intent);
            }
            // Remembered so checkAddReadyState can skip a duplicate READYING.
            lastUiState = uiBusinessFlowState;
            VoiceKitMessage voiceKitMessage = VoiceKitMessage.buildUiMessage(
                UiMessageType.SYS_FLOW_STATE, payload);
            FrameworkBus.msg().sendMsg(PlatformModule.ASSISTANT_CONTROLLER, PlatformModule.NORTH_INTERFACE,
                208002, voiceKitMessage,
                interactionIdInfo.getAgentId());
        } else {
            KitLog.info(TAG, "skip voice ball state change and stay in "
                + oldBusinessFlowState.getBusinessFlowState());
        }
    }

    /**
     * Reports the raw new state with its session on every accepted switch, whatever
     * updateVoiceBall is and whether or not full duplex is active.
     */
    private void sendUiState(Session session, BusinessFlowState busFlowState) {
        UiPayload payload = new UiPayload();
        payload.setContent(busFlowState.getBusinessFlowState());
        VoiceKitMessage message =
            VoiceKitMessage.buildUiMessage(UiMessageType.BUSINESS_FLOW_STATE, payload, session);
        //通知北向接口业务流状态
        FrameworkBus.msg()
            .sendMsg(PlatformModule.ASSISTANT_CONTROLLER, PlatformModule.NORTH_INTERFACE,
                208002, message, session.getAgentId());
    }

    /**
     * Invoked only for table entries whose behavior is non-null.
     */
    private static void runBehavior(Session session, AbnormalStateSwitch.Behavior behavior){
        behavior.apply(session);
    }

    /**
     * Skipped for sessions older than the current BusinessFlowId interaction. Example: with
     * current id 12, a session with id 11 is skipped and one with id 12 sends message 108005.
     */
    private static void startAcquisition(Session session) {
        if (session.getInteractionId() < BusinessFlowId.getInstance().getInteractionId()) {
            KitLog.info(TAG,"skip abnormalStateSwitches from INTENTION_HANDLE to DATA_ACQUISITION");
            return;
        }
        FrameworkBus.msg()
            .sendMsg(PlatformModule.ASSISTANT_CONTROLLER, PlatformModule.DATA_ACQUISITION,
                108005, session, session.getAgentId());
    }

    /**
     * Same age guard as startAcquisition, then sends 108005 with the agent id and logs the
     * cancellation.
     */
    private static void cancelAcquisitionFromDataAcquisition(Session session) {
        if (session.getInteractionId() < BusinessFlowId.getInstance().getInteractionId()) {
            KitLog.info(TAG,"skip abnormalStateSwitches from DATA_ACQUISITION to INTENTION_HANDLE");
            return;
        }
        FrameworkBus.msg()
                .sendMsg(PlatformModule.ASSISTANT_CONTROLLER, PlatformModule.DATA_ACQUISITION,
                        108005, session, session.getAgentId());
        KitLog.warn(TAG, "cancel acquisition for status switch from " + BusinessFlowState.DATA_ACQUISITION +
                " to " + BusinessFlowState.INTENTION_HANDLE);
    }

    /**
     * Same age guard; this variant uses the sendMsg overload without an agent id.
     */
    private static void cancelAcquisitionFromDataProcess(Session session) {
        if (session.getInteractionId() < BusinessFlowId.getInstance().getInteractionId()) {
            KitLog.info(TAG,"skip abnormalStateSwitches from DATA_PROCESS to INTENTION_HANDLE");
            return;
        }
        FrameworkBus.msg()
                .sendMsg(PlatformModule.ASSISTANT_CONTROLLER, PlatformModule.DATA_ACQUISITION,
                        108005, session);
        KitLog.warn(TAG, "cancel acquisition for status switch from " + BusinessFlowState.DATA_PROCESS +
                " to " + BusinessFlowState.INTENTION_HANDLE);
    }

    /**
     * Changes the result only while full duplex is not NONE; otherwise the mapped state comes back
     * unchanged.
     */
    private BusinessFlowState resolveUiState(BusinessFlowState uiBusinessFlowState,
        InteractionIdInfo interactionIdInfo) {
        if (FullDuplex.stateManager().getCurrentState(interactionIdInfo)
            != FullDuplex.State.NONE) {
            // Pools the proposed state with every recorded state, including those of other
            // interactions, so the ball shows the most important one.
            Iterator<Map.Entry<InteractionIdInfo, BusinessFlowState>> entryIterator =
                stateMap.getIterator();
            Set<BusinessFlowState> stateSet = new HashSet<>(8);
            stateSet.add(uiBusinessFlowState);
            while (entryIterator.hasNext()) {
                BusinessFlowState state = entryIterator.next().getValue();
                stateSet.add(state);
            }
            //按优先级选出界面展示的状态
            if (stateSet.contains(BusinessFlowState.DATA_ACQUISITION)) {
                // Priority order is DATA_ACQUISITION, DATA_PROCESS, INTENTION_UNDERSTAND,
                // READYING, INTENTION_HANDLE, else PSEUDO. Example: a proposed READYING while
                // another interaction is in DATA_PROCESS yields DATA_PROCESS.
                uiBusinessFlowState = BusinessFlowState.DATA_ACQUISITION;
            } else if (stateSet.contains(BusinessFlowState.DATA_PROCESS)) {
                uiBusinessFlowState = BusinessFlowState.DATA_PROCESS;
            } else if (stateSet.contains(BusinessFlowState.INTENTION_UNDERSTAND)) {
                uiBusinessFlowState = BusinessFlowState.INTENTION_UNDERSTAND;
            } else if (stateSet.contains(BusinessFlowState.READYING)) {
                uiBusinessFlowState = BusinessFlowState.READYING;
            } else if (stateSet.contains(BusinessFlowState.INTENTION_HANDLE)) {
                uiBusinessFlowState = BusinessFlowState.INTENTION_HANDLE;
            } else {
                uiBusinessFlowState = BusinessFlowState.PSEUDO;
            }
        }
        return uiBusinessFlowState;
    }

    /**
     * Returns whether switchTo should record and announce the switch.
     */
    private boolean handleStateSwitch(BusinessFlowState oldBusinessFlowState,
        BusinessFlowState newBusinessFlowState, Session session) {
        // Refuses a no-op switch or an empty old state, but may still push READYING to the UI
        // through checkAddReadyState.
        if (TextUtils.isEmpty(oldBusinessFlowState.getBusinessFlowState()) || oldBusinessFlowState
            .getBusinessFlowState().equals(newBusinessFlowState.getBusinessFlowState())) {
            checkAddReadyState(newBusinessFlowState, session);
            return false;
        }
        // READYING is the only target allowed for an interaction missing from activeInteractions,
        // which lets resetFullDuplexStatus move any recorded interaction to READYING.
        if (newBusinessFlowState != BusinessFlowState.READYING && !isInteractionActive(
            InteractionIdInfo.build(session.getSessionId(), session.getInteractionId(),
                session.getAgentId()))) {
            return false;
        }

        AbnormalStateSwitch abnormalStateSwitch = abnormalStateSwitches.get(AbnormalStateSwitch
            .keyOf(oldBusinessFlowState, newBusinessFlowState));
        if (abnormalStateSwitch == null) {
            return true;
        }
        // The behavior runs before acceptance is decided, so it fires for rejected pairs too.
        Optional.ofNullable(AbnormalStateSwitch.getBehavior(abnormalStateSwitch))
                .ifPresent(behavior->runBehavior(session, behavior));
        // The stored flag is the result: true accepts and false rejects. Example:
        // DATA_ACQUISITION->INTENTION_HANDLE runs cancelAcquisitionFromDataAcquisition, then
        // returns true.
        return AbnormalStateSwitch.isBlocking(abnormalStateSwitch);
    }

    /**
     * Full-duplex path that still tells the UI about READYING when handleStateSwitch refused the
     * switch.
     */
    private void checkAddReadyState(BusinessFlowState newBusinessFlowState, Session session) {
        InteractionIdInfo interactionIdInfo = InteractionIdInfo.build(session.getSessionId(),
            session.getInteractionId(), session.getAgentId());
        // All four must hold: full duplex is not NONE, the target is READYING, the interaction is
        // inactive, and READYING was not the last UI state sent.
        if (FullDuplex.stateManager().getCurrentState(interactionIdInfo) != FullDuplex.State.NONE
            &&
            (
                newBusinessFlowState == BusinessFlowState.READYING && !isInteractionActive(interactionIdInfo)
                    && lastUiState != newBusinessFlowState)) {
            KitLog.warn(TAG, "checkAddReadyState send Ready state to ui.");
            UiPayload payload = new UiPayload();
            payload.setContent(newBusinessFlowState.getBusinessFlowState());
            // Nothing goes into stateMap here; only lastUiState changes.
            lastUiState = newBusinessFlowState;
            VoiceKitMessage voiceKitMessage = VoiceKitMessage.buildUiMessage(
                UiMessageType.SYS_FLOW_STATE, payload);
            //通知北向接口就绪状态
            FrameworkBus.msg()
                .sendMsg(PlatformModule.ASSISTANT_CONTROLLER, PlatformModule.NORTH_INTERFACE,
                    208002, voiceKitMessage, session.getAgentId());
        }
    }

    /**
     * Called from switchTo with the lock already held; the nested synchronized re-enters it.
     */
    private void recordState(InteractionIdInfo interactionIdInfo,
        BusinessFlowState newBusinessFlowState) {
        synchronized (lock) {
            // Example: with current id 50, id 29 gives a difference of 21 > 20, so nothing is
            // stored; id 30 gives 20 and is stored. Ids above the current one give a negative
            // difference and are stored.
            if (BusinessFlowId.getInstance().getInteractionId() - interactionIdInfo.getInteractionId()
                > MATCH_CAPACITY) {
                return;
            }
            // Calls removeOldest once 20 entries are held, before the put. The check runs even
            // when the key is already present.
            if (stateMap.size() >= MATCH_CAPACITY) {
                stateMap.removeOldest();
            }
            stateMap.put(interactionIdInfo, newBusinessFlowState);
        }
    }

    /**
     * The states resetFullDuplexStatus leaves alone.
     */
    private boolean isIdleState(BusinessFlowState businessFlowState) {
        return businessFlowState == BusinessFlowState.INTENTION_HANDLE
            || businessFlowState == BusinessFlowState.READYING
            || businessFlowState == BusinessFlowState.PSEUDO;
    }

    private void addDataProcessSwitch(Map<String, AbnormalStateSwitch> resultMap){
        AbnormalStateSwitch stateSwitch = new AbnormalStateSwitch(
                BusinessFlowState.DATA_PROCESS, BusinessFlowState.INTENTION_HANDLE, true,
                BusinessFlowStateManager::cancelAcquisitionFromDataProcess);
        resultMap.put(stateSwitch.getKey(), stateSwitch);
    }

    @Override
    public void addActiveInteraction(InteractionIdInfo interactionIdInfo) {
        synchronized (lock) {
            KitLog.info(TAG,
                "addActiveInteraction " + interactionIdInfo.getInteractionId()
                    + ",activeInteractions size " + activeInteractions.size());
            // Ids of zero or below are not tracked, so such interactions never count as active and
            // can only switch to READYING.
            if (interactionIdInfo.getInteractionId() > 0) {
                activeInteractions.offer(interactionIdInfo);
            }
        }
    }

    @Override
    public void clearActiveInteraction(String reason) {
        synchronized (lock) {
            KitLog.info(TAG, "clearActiveInteraction");
            // The reason string is passed through to the deque's clear.
            activeInteractions.clear(reason);
        }
    }

    @Override
    public BusinessFlowState getCurrentState(InteractionIdInfo interactionIdInfo) {
        // Unsynchronized read. An absent entry falls back to READYING for interaction id 0 and
        // PSEUDO otherwise.
        BusinessFlowState state = stateMap.get(interactionIdInfo);
        return state != null ? state
            : interactionIdInfo.getInteractionId() == 0 ? BusinessFlowState.READYING : BusinessFlowState.PSEUDO;
    }

    @Override
    public InterruptInfo getInterruptInfo(InteractionIdInfo interactionIdInfo) {
        return interruptInfoMap.get(interactionIdInfo);
    }

    @Override
    public boolean isAppRecording(InteractionIdInfo interactionIdInfo) {
        KitLog.debug(TAG, "isAppRecord sessionId={} interactionId={}",
            interactionIdInfo.getSessionId(), interactionIdInfo.getInteractionId());
        Boolean recording = appRecordingMap.get(interactionIdInfo);
        // No entry means not recording.
        return recording != null ? recording : false;
    }

    @Override
    public boolean isInteractionActive(InteractionIdInfo interactionIdInfo) {
        // Locked because addActiveInteraction, clearActiveInteraction and resetState change the
        // deque under the same monitor.
        synchronized (lock) {
            return activeInteractions.contains(interactionIdInfo);
        }
    }

    /**
     * 判断当前是否处于识别状态中
     *
     * @param interactionIdInfo 会话id信息
     * @return true/false
     */
    @Override
    public boolean isRecognizing(InteractionIdInfo interactionIdInfo) {
        Boolean recognizing = recognizingMap.get(interactionIdInfo);
        // A missing entry counts as not recognizing.
        boolean result = (recognizing != null && recognizing);
        KitLog.debug(TAG, "isRecognizing sessionId={} interactionId={} agentId={}: {}",
            interactionIdInfo.getSessionId(), interactionIdInfo.getInteractionId(),
            interactionIdInfo.getAgentId(), result);
        return result;
    }

    /**
     * Drives every recorded interaction that is not idle to READYING through the normal switchTo
     * path. The session is rebuilt from the session, interaction and agent ids.
     */
    @Override
    public void resetFullDuplexStatus() {
        synchronized (lock) {
            KitLog.debug(TAG, "resetFullDuplexStatus");
            Iterator<Map.Entry<InteractionIdInfo, BusinessFlowState>> entryIterator =
                stateMap.getIterator();
            while (entryIterator.hasNext()) {
                Map.Entry<InteractionIdInfo, BusinessFlowState> idleStateEntry =
                    entryIterator.next();
                // INTENTION_HANDLE, READYING and PSEUDO count as idle and are skipped; entries
                // with a null key are skipped too.
                if (!isIdleState(idleStateEntry.getValue()) && idleStateEntry.getKey() != null) {
                    KitLog.debug(TAG, "old state = {} ,new state = READYING，"
                            + "sessionId_interactionId = {}",
                        idleStateEntry.getValue(), idleStateEntry.getKey().getSessionId() + "_"
                        + idleStateEntry.getKey().getInteractionId());
                    // The rebuilt session carries only the three ids. Because the target is
                    // READYING, handleStateSwitch skips the active-interaction check, and the
                    // voice ball is updated by default.
                    Session session = new Session();
                    session.setSessionId(idleStateEntry.getKey().getSessionId())
                        .setInteractionId(idleStateEntry.getKey().getInteractionId());
                    session.setAgentId(idleStateEntry.getKey().getAgentId());
                    switchTo(BusinessFlowState.READYING, session);
                }
            }
        }
    }

    @Override
    public void resetState() {
        KitLog.info(TAG, "resetState");
        // After this, every interaction reads READYING for id 0 or PSEUDO otherwise. Only READYING
        // switches pass until addActiveInteraction runs again.
        synchronized (lock) {
            interruptInfoMap.clear();
            stateMap.clear();
            recognizingMap.clear();
            activeInteractions.clear();
            lastUiState = null;
        }
    }

    @Override
    public void saveInterruptInfo(InteractionIdInfo interactionIdInfo,
        InterruptTtsInfo interruptTtsInfo) {
        synchronized (lock) {
            KitLog.info(TAG,
                "recordInterruptInfo =" + interactionIdInfo.getInteractionId());
            // Replaces any earlier entry for the same interaction; the stored InterruptInfo wraps
            // the given TTS info.
            interruptInfoMap.put(interactionIdInfo, new InterruptInfo(interruptTtsInfo));
        }
    }

    @Override
    public void setAppRecording(InteractionIdInfo interactionIdInfo, boolean recording) {
        synchronized (lock) {
            KitLog.debug(TAG, "setAppRecord sessionId={} interactionId={} recognizing={}",
                interactionIdInfo.getSessionId(), interactionIdInfo.getInteractionId(),
                recording);
            // Same age window as recordState: an interaction more than 20 below the current id is
            // ignored.
            if (BusinessFlowId.getInstance().getInteractionId()
                - interactionIdInfo.getInteractionId() > MATCH_CAPACITY) {
                return;
            }
            // Evicts the oldest flag once 20 are held, before the put.
            if (appRecordingMap.size() >= MATCH_CAPACITY) {
                appRecordingMap.removeOldest();
            }
            appRecordingMap.put(interactionIdInfo, recording);
        }
    }

    /**
     * 设置当前会话的识别状态
     *
     * @param interactionIdInfo 会话id信息
     * @param recording 识别状态
     */
    @Override
    public void setRecognizing(InteractionIdInfo interactionIdInfo, boolean recording) {
        // The recording parameter is stored as the recognizing flag for the interaction.
        synchronized (lock) {
            KitLog.debug(TAG,
                "setRecognizing sessionId={} interactionId={} agentId={} isRecognizing={}",
                interactionIdInfo.getSessionId(), interactionIdInfo.getInteractionId(),
                interactionIdInfo.getAgentId(), recording);
            // Same age window as recordState: an interaction more than 20 below the current id is
            // ignored.
            if (BusinessFlowId.getInstance().getInteractionId()
                - interactionIdInfo.getInteractionId() > MATCH_CAPACITY) {
                return;
            }

            if (recognizingMap.size() >= MATCH_CAPACITY) {
                recognizingMap.removeOldest();
            }

            recognizingMap.put(interactionIdInfo, recording);
        }
    }


    /**
     * Holder idiom: the instance is created when this class is first initialized, and the JVM's
     * class-initialization guarantees make that creation thread-safe.
     */
    public static class SingletonHolder {
        private static final BusinessFlowStateManager instance = new BusinessFlowStateManager();

        public static BusinessFlowStateManager getInstance() {
            return instance;
        }
    }

    /**
     * One entry of the special-switch table: a from/to pair, the acceptance flag returned by
     * handleStateSwitch, and an optional side action.
     */
    public static class AbnormalStateSwitch {

        private BusinessFlowState fromState;

        private BusinessFlowState toState;

        private boolean blocking;

        private Behavior behavior;

        public AbnormalStateSwitch(BusinessFlowState fromState, BusinessFlowState toState,
            boolean blocking, Behavior behavior) {
            this.fromState = fromState;
            this.toState = toState;
            this.blocking = blocking;
            this.behavior = behavior;
        }

        public static Behavior getBehavior(AbnormalStateSwitch abnormalStateSwitch) {
            return abnormalStateSwitch.behavior;
        }

        public static boolean isBlocking(AbnormalStateSwitch abnormalStateSwitch) {
            return abnormalStateSwitch.blocking;
        }

        /**
         * The key is the two states' string forms joined by "->", so it matches getKey for the
         * same pair.
         */
        public static String keyOf(BusinessFlowState fromState, BusinessFlowState toState) {
            return buildKey(fromState, toState);
        }

        private static String buildKey(BusinessFlowState fromState, BusinessFlowState toState) {
            return fromState + "->" + toState;
        }

        public String getKey() {
            return buildKey(fromState, toState);
        }

        /**
         * Side action run with the switching session before the switch is accepted or rejected.
         */
        @FunctionalInterface
        public interface Behavior {
            void apply(Session session);
        }
    }
}
