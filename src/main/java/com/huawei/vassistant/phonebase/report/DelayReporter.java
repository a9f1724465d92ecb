/*
 * Measures the latency of voice assistant stages and posts each measurement to VoiceKit as an
 * e2eTimeStat cross-component message. Each DelayState constant holds its own mutable start, end
 * and duration, so timings are shared process-wide through the enum rather than kept per reporter.
 * Timings are either sent on the spot (reportStart, reportEnd, reportAsrEnd) or queued by
 * updateTime and sent later by flushCachedStates, which onVoiceBallShow triggers when the queue
 * was empty. updateState tracks the last session and interaction and empties reportedStates when
 * they change; that set stops reportStart, reportAsrEnd and reportCardDisplay from sending the
 * same state twice within one interaction.
 */
package com.huawei.vassistant.phonebase.report;

import android.content.Intent;
import android.text.TextUtils;
import android.util.ArrayMap;

import androidx.annotation.NonNull;

import com.huawei.hiassistant.platform.base.bean.VoicekitCallbackInfo;
import com.huawei.hiassistant.platform.base.bean.recognize.Session;
import com.huawei.hiassistant.platform.base.northinterface.postoperation.VoicekitCallback;
import com.huawei.vassistant.base.router.VoiceRouter;
import com.huawei.vassistant.base.storage.BusinessDialog;
import com.huawei.vassistant.base.storage.BusinessSession;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.GsonUtils;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.commonservice.api.powerkit.PowerKitService;
import com.huawei.vassistant.phonebase.R;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phonebase.storage.VoiceDialog;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.phonebase.util.VassistantConfig;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * 上报端到端时延
 *
 */
public class DelayReporter {
    /**
     * Loaded from a string-array resource when the class is initialised, so the app context must
     * exist by then; reportAsrEnd drops any recognised text equal to one of these entries.
     */
    public static final List<String> ERROR_RESPONSES = Arrays.asList(
            AppConfig.getAppContext().getResources().getStringArray(R.array.error_response)
    );
    private static final String TAG = "DelayReporter";

    /**
     * Each constant pairs a wire name with a kind: 0 reports a start time, 1 an end time and 2 a
     * duration; isStateValid, updateTime and reportEnd branch on this kind.
     */
    public enum DelayState {
        VOICE_APP_CREATE("T100", 2),
        FIRST_VOICE_WAKEUP("T101", 1),
        SECOND_VOICE_WAKEUP("T102", 1),
        VOICE_WAKEUP("T001-1", 0),
        BUTTON_WAKEUP("T001-2", 0),
        ICON_WAKEUP("T001-3", 0),
        CLICK_VOICE_BALL("T001-4", 0),
        VOICE_BALL_SHOW("T001-5", 1),
        START_RECPRD("T001-6", 2),
        VOICE_WAKE_INIT("T105", 2),
        VOICEBALL_VIEW_ADD("T106", 2),
        VOICEBALL_VIEW_SHOW("T107", 2),
        VOICE_RECOGNIZE_CREATE("T108", 2),
        VOICE_RECOGNIZE_INIT("T110", 2),
        FIRST_ASR("T210", 1),
        DISPLAY_ASR("T401", 1),
        CARD_DISPLAY("T402", 1),
        OPERATION_APP("T411", 2);

        /**
         * -1 marks a time as unset; isStateValid treats it, and a zero duration, as nothing to
         * send.
         */
        public long startTime = -1L;
        public long endTime = -1L;
        public long duration = -1L;
        private final String name;
        /**
         * 1-截至, 0-起始，2-详细
         */
        private final int type;

        /**
         * The optional extra key/value pair is added to the report only when both parts are
         * non-empty.
         */
        private String timeDetailName;
        private String timeDetailValue;
        private String wakeupStartMode;

        DelayState(String name, int type) {
            this.name = name;
            this.type = type;
        }

        public static String getName(DelayState delayState) {
            return delayState.name;
        }

        public static int getType(DelayState delayState) {
            return delayState.type;
        }

        /**
         * Called by reportToVoiceKit after each post and by reportCardDisplayEnd after a bad end
         * time, so the constant fails isStateValid until new times are recorded.
         */
        public void clearState() {
            this.startTime = -1L;
            this.endTime = -1L;
            this.duration = -1L;
            this.timeDetailName = "";
            this.timeDetailValue = "";
            this.wakeupStartMode = "";
        }

        public String getTimeDetailName() {
            return timeDetailName;
        }

        public String getTimeDetailValue() {
            return timeDetailValue;
        }

        public String getWakeupStartMode() {
            return wakeupStartMode;
        }

        public void setTimeDetail(String mTimeDetailName, String mTimeDetailValue) {
            this.timeDetailName = mTimeDetailName;
            this.timeDetailValue = mTimeDetailValue;
        }

        public void setWakeupStartMode(String wakeupStartMode) {
            this.wakeupStartMode = wakeupStartMode;
        }
    }

    /**
     * Captured once when the reporter is built and sent as appId in every report.
     */
    public final String appId = IaUtils.getUserUuid();

    /**
     * Session pair used by reportState; only updateState and clearState change it.
     */
    public String lastSessionId = "";
    public int lastInteractionId;
    /**
     * Passed with every post; onCallback ignores the reply.
     */
    public final VoicekitCallback voicekitCallback = info -> onCallback(info);

    /**
     * Separate session pair used only by reportCardDisplay, filled by recordSession or
     * updateActionState rather than by updateState.
     */
    public String sessionId = "";
    public int interactionId;

    /**
     * States waiting for flushCachedStates; updateTime and updateStartRecord remove before adding,
     * so each state sits in the queue once, at the tail.
     */
    public final Queue<DelayState> cachedStates = new ConcurrentLinkedQueue<>();

    /**
     * States already started or sent in the current interaction; updateState empties it when the
     * interaction changes.
     */
    public final Set<DelayState> reportedStates = new HashSet<>();

    public static DelayReporter getInstance() {
        return SingletonHolder.getInstance();
    }

    /**
     * remove cache state
     *
     */
    public void clearState() {
        VaLog.log(TAG, "clearState");
        // With the session emptied, the next updateState that sees a non-empty business session
        // adopts it and starts a fresh dedupe set.
        lastSessionId = "";
        lastInteractionId = -1;
        cachedStates.clear();
        reportedStates.clear();
    }

    public final boolean isStateValid(DelayState state) {
        // A state whose needed value is still -1, or whose kind matches none of the three
        // branches, is rejected, and reportToVoiceKit then drops it silently.
        if (DelayState.getType(state) == 0 && state.startTime != -1) {
            return true;
        } else if (DelayState.getType(state) == 1 && state.endTime != -1) {
            return true;
        } else if (DelayState.getType(state) == 2 && state.duration != -1
                && state.duration != 0) {
            return true;
        }
        return false;
    }

    /**
     * Ends a duration state that reportStart registered: a start of 5000 and a current time of
     * 5250 give a duration of 250, which is sent under the last session pair. The state is then
     * removed from reportedStates so a later reportStart can register it again. An unregistered
     * state is ignored, and an end that is not after the start wipes the state instead.
     */
    public final void reportCardDisplayEnd(DelayState delayState) {
        if (reportedStates.contains(delayState)) {
            VaLog.d(TAG, "reportCardDisplayEnd");
            long timeMillis = System.currentTimeMillis();
            delayState.endTime = timeMillis;
            if (timeMillis > delayState.startTime) {
                delayState.duration = timeMillis - delayState.startTime;
                reportState(delayState);
                reportedStates.remove(delayState);
            } else {
                VaLog.error(TAG, "delay state error");
                delayState.clearState();
            }
        }
    }

    public final void reportCardDisplay(DelayState state) {
        // Stamps the end time once per interaction and sends it under sessionId/interactionId
        // instead of the last session pair.
        if (reportedStates.contains(state)) {
            return;
        }
        state.endTime = System.currentTimeMillis();
        reportedStates.add(state);
        reportToVoiceKit(state, sessionId, interactionId);
    }

    /**
     * Report asr end info
     *
     * @param delayState delay state
     * @param content recognized content
     */
    public void reportAsrEnd(@NonNull DelayState delayState, String content) {
        // A null content returns before updateState, so the session pair is not refreshed.
        if (content == null) {
            return;
        }
        // Refreshed first so the dedupe check below sees the current interaction.
        updateState();
        if (ERROR_RESPONSES.contains(content) || TextUtils.isEmpty(content.trim())) {
            VaLog.log(TAG, "is error response or empty, ignore");
            return;
        }
        if (reportedStates.contains(delayState)) {
            return;
        }
        VaLog.log(TAG, "reportASREnd content:{}", content);
        delayState.endTime = System.currentTimeMillis();
        reportedStates.add(delayState);
        reportState(delayState);
    }

    /**
     * Report processing end info
     *
     * @param delayState delay state
     */
    public void reportEnd(@NonNull DelayState delayState) {
        VaLog.d(TAG, "reportEnd:{}", delayState);
        // Kind 0 states have nothing to end and fall through both checks.
        if (DelayState.getType(delayState) == 1) {
            reportCardDisplay(delayState);
        }
        if (DelayState.getType(delayState) == 2) {
            reportCardDisplayEnd(delayState);
        }
    }

    /**
     * Report processing start info
     *
     * @param delayState delay state
     */
    public void reportStart(@NonNull DelayState delayState) {
        VaLog.d(TAG, "reportStart:{}", delayState);
        updateState();
        // The start time is overwritten even when the state is already registered; only the first
        // call per interaction registers it.
        delayState.startTime = System.currentTimeMillis();
        if (reportedStates.contains(delayState)) {
            return;
        }
        // Registering kind 2 states here is what lets reportCardDisplayEnd compute their duration
        // later; only kind 0 is sent right away.
        reportedStates.add(delayState);
        if (DelayState.getType(delayState) == 0) {
            reportState(delayState);
        }
    }

    /**
     * Adds START_RECPRD to the queue only once both its times are set. An end that is not after
     * the start is recorded as 1 ms so that isStateValid still accepts it: a start of 2000 and an
     * end of 2000 give a duration of 1.
     */
    public final void updateStartRecord() {
        DelayState startRecord = DelayState.START_RECPRD;
        long startTime = startRecord.startTime;
        long endTime = startRecord.endTime;
        if (startTime == -1 || endTime == -1) {
            return;
        }
        if (endTime > startTime) {
            startRecord.duration = endTime - startTime;
        } else {
            startRecord.duration = 1L;
        }

        startRecord.setWakeupStartMode(VassistantConfig.getEnableFlag());
        cachedStates.remove(startRecord);
        cachedStates.add(startRecord);
    }

    public final void reportState(DelayState delayState) {
        reportToVoiceKit(delayState, lastSessionId, lastInteractionId);
    }

    public final void reportToVoiceKit(DelayState delayState, String reportSessionId, int reportInteractionId) {
        // Nothing is sent from the offline process, and the state keeps its times.
        if (com.huawei.vassistant.phonebase.util.IaUtils.isOfflineProcess()) {
            return;
        }
        if (delayState == null) {
            return;
        }
        if (!isStateValid(delayState)) {
            VaLog.d(TAG, "report delay is invaild, state is {}", DelayState.getName(delayState));
            return;
        }
        Map<String, String> content = new ArrayMap<>();
        content.put("appId", appId);
        content.put("sessionId", reportSessionId);
        content.put("interactionId", String.valueOf(reportInteractionId));
        content.put("startMode", String.valueOf(VoiceDialog.getStartMode()));
        if (!TextUtils.isEmpty(delayState.getTimeDetailName()) && !TextUtils.isEmpty(delayState.getTimeDetailValue())) {
            content.put(delayState.getTimeDetailName(), delayState.getTimeDetailValue());
        }
        String wakeupMode = delayState.getWakeupStartMode();
        if (!TextUtils.isEmpty(wakeupMode)) {
            content.put("isWarmStart", wakeupMode);
        }
        content.put("name", DelayState.getName(delayState));
        content.put("startTime", String.valueOf(delayState.startTime));
        content.put("endTime", String.valueOf(delayState.endTime));
        content.put("duration", String.valueOf(delayState.duration));
        // PowerKit 相关状态
        content.put("isInPowerKitWl", String.valueOf(VoiceRouter.createService(PowerKitService.class).isInPowerKitWl()));
        content.put("powerKitConnTimeLength", String.valueOf(VoiceRouter.createService(PowerKitService.class).getPowerKitConnTime()));
        content.put("powerKitApplyTimeLength", String.valueOf(VoiceRouter.createService(PowerKitService.class).getPowerKitApplyTime()));
        // The measurement map travels as JSON in OperationMsg, addressed to VoiceKit.
        Intent intent = new Intent().putExtra("messageName", "e2eTimeStat")
                .putExtra("receiver", "VoiceKit")
                .putExtra("sender", "hiVoiceApp")
                .putExtra("OperationMsg", GsonUtils.toJson(content));
        VaLog.d(TAG, "reportToVoiceKit:{}", delayState);
        VaLog.log(TAG, "reportToVoiceKit:content->{}", GsonUtils.toJson(content));
        AppManager.SDK.postCrossComponent(intent, voicekitCallback);
        // Because the times are cleared after posting, a state queued or reported again without
        // new times fails isStateValid.
        delayState.clearState();
    }

    public static void onCallback(VoicekitCallbackInfo info) {
    }

    /**
     * Show voice ball
     *
     */
    public void onVoiceBallShow() {
        // Checked before updateTime adds the two states, so the queue is flushed only when it held
        // nothing beforehand; otherwise the states wait for a later flush.
        boolean needFlush = this.cachedStates.isEmpty();
        DelayReporter.getInstance().updateTime(DelayState.VOICE_BALL_SHOW);
        DelayReporter.getInstance().updateTime(DelayState.VOICEBALL_VIEW_SHOW);
        if (needFlush) {
            flushCachedStates();
        }
    }

    /**
     * Update delay state time
     *
     * @param delayState delay state
     */
    public void updateTime(@NonNull DelayState delayState) {
        // Kinds 0 and 1 keep the first time recorded. Kind 2 keeps its first end time, computes a
        // duration only once a later end follows a known start, and hands the end time to the next
        // stage through propagateStartTime.
        if (DelayState.getType(delayState) == 0 && delayState.startTime == -1) {
            delayState.startTime = System.currentTimeMillis();
        } else if (DelayState.getType(delayState) == 1 && delayState.endTime == -1) {
            delayState.endTime = System.currentTimeMillis();
        } else if (DelayState.getType(delayState) == 2) {
            if (delayState.endTime == -1) {
                delayState.endTime = System.currentTimeMillis();
            }
            if (delayState.startTime != -1 && delayState.endTime > delayState.startTime) {
                delayState.duration = delayState.endTime - delayState.startTime;
            }
            propagateStartTime(delayState, delayState.endTime);
        } else {
            VaLog.i(TAG, "state type is now need update time");
        }
        // Every call, whatever the kind, stores the current enable flag and moves the state to the
        // tail of the queue.
        delayState.setWakeupStartMode(VassistantConfig.getEnableFlag());
        cachedStates.remove(delayState);
        cachedStates.add(delayState);
    }

    /**
     * Keeps the session of a UI message (flow state, card display) for the card display report, as
     * updateActionState does from the business session.
     */
    public void recordSession(Session session) {
        if (session == null) {
            return;
        }
        sessionId = session.getSessionId();
        interactionId = session.getInteractionId();
    }

    /**
     * Fills the pair read by reportCardDisplay from the business session and dialog.
     */
    public void updateActionState() {
        sessionId = BusinessSession.getSessionId();
        interactionId = BusinessDialog.getInteractionId();
        VaLog.log(TAG, "updateActionState sessionId {}, interactionId {}", sessionId, interactionId);
    }

    /**
     * Chains stage timings: VOICE_WAKE_INIT ending at 1000 makes VOICEBALL_VIEW_ADD start at 1000.
     * When that stage ends at 1300, giving a duration of 300, VOICEBALL_VIEW_SHOW and
     * VOICE_RECOGNIZE_INIT start at 1300. Other states set nothing.
     */
    public final void propagateStartTime(DelayState delayState, long startTime) {
        switch (delayState) {
            case VOICE_WAKE_INIT:
                DelayState.VOICEBALL_VIEW_ADD.startTime = startTime;
                break;
            case VOICEBALL_VIEW_ADD:
                DelayState.VOICEBALL_VIEW_SHOW.startTime = startTime;
                DelayState.VOICE_RECOGNIZE_INIT.startTime = startTime;
                break;
            default:
                break;
        }
    }

    /**
     * Update session info
     *
     */
    public void updateState() {
        // With no business session yet, the old pair and the dedupe set are kept.
        if (TextUtils.isEmpty(BusinessSession.getSessionId())) {
            return;
        }
        if (TextUtils.equals(lastSessionId, BusinessSession.getSessionId())
                && BusinessDialog.getInteractionId() == lastInteractionId) {
            return;
        }

        lastSessionId = BusinessSession.getSessionId();
        lastInteractionId = BusinessDialog.getInteractionId();
        VaLog.log(TAG, "update updateState sessionId {}, interactionId {}", lastSessionId, lastInteractionId);
        // A new session or interaction lets every state be sent again.
        reportedStates.clear();
    }

    /**
     * Flush cached state info
     *
     */
    public void flushCachedStates() {
        updateState();
        VaLog.d(TAG, "updateWakeState size is {}", cachedStates.size());
        // START_RECPRD is enqueued just before draining, so it goes out in the same flush.
        updateStartRecord();
        while (!cachedStates.isEmpty()) {
            VaLog.log(TAG, "poll cached state");
            // Each polled state goes out under the last session pair; invalid ones are dropped by
            // reportToVoiceKit.
            reportState(cachedStates.poll());
        }
    }

    public DelayReporter() {
    }

    /**
     * The holder is initialised on the first getInstance call, giving one shared reporter.
     */
    public static class SingletonHolder {
        public static final DelayReporter INSTANCE = new DelayReporter();

        public static DelayReporter getInstance() {
            return INSTANCE;
        }
    }
}
