/*
 * Holds full-duplex dialog state for the whole process. This covers a state per interaction, a
 * single currentState that follows the latest switchTo, the current audio stream id with
 * per-stream context and ASR text, and the flags that decide when to leave full-duplex. switchTo
 * writes both the map and currentState, and isFullDuplexMode reads only currentState. resetState
 * clears everything and then the timeout flags. Map writes and the exit-wait id are set under a
 * static lock, while flag setters and all reads rely on volatile fields or on no lock at all.
 */
package com.huawei.hiassistant.platform.base.fullduplex;

import com.huawei.hiassistant.platform.base.bean.InteractionIdInfo;
import com.huawei.hiassistant.platform.base.util.FixedLinkedHashMap;
import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.hiassistant.platform.base.util.VoiceBusinessFlowCache;

import java.util.Optional;

class FullDuplexStateManager implements FullDuplexStateManagerInterface {
    private static final String TAG = "FullDuplexStateManager";
    private static final Object STATUS_LOCK = new Object();

    /**
     * All three maps are FixedLinkedHashMap with capacity 20, and resetState clears them together.
     */
    private FixedLinkedHashMap<InteractionIdInfo, FullDuplex.State> stateMap =
        new FixedLinkedHashMap<>(20);
    private FixedLinkedHashMap<String, String> audioContextMap =
        new FixedLinkedHashMap<>(20);
    private FixedLinkedHashMap<String, String> audioAsrResulttMap =
        new FixedLinkedHashMap<>(20);
    private volatile String audioStreamId = "";
    private volatile FullDuplex.State currentState = FullDuplex.State.NONE;
    /**
     * With these defaults, invalid-intentions false and directives-finished true,
     * needExitFullDuplex starts as false. It becomes true once
     * setExitFullDuplexByInvalidIntentions(true) is called, unless the directives flag has been
     * set to false.
     */
    private volatile boolean isNeedExitFullDuplexByInvalidIntentions = false;
    private volatile boolean isNeedExitFullDuplexByDirectivesFinished = true;
    private volatile Long directivesFinishedTimeout = FullDuplex.Constants.FULLDUPLEX_DIRECTIVES_FINISHED_TIMEOUT;
    /**
     * Stays null until setExitWaitIdInfo gets a non-null value, and only resetTimeoutState clears
     * it again.
     */
    private volatile InteractionIdInfo exitNeedWaitIdInfo;

    private FullDuplexStateManager() {
    }

    public static class SingletonHolder {
        private static final FullDuplexStateManager INSTANCE = new FullDuplexStateManager();

        private SingletonHolder() {
        }
    }

    /**
     * Returns the singleton instance.
     *
     * @return FullDuplexStateManager
     */
    public static FullDuplexStateManager getInstance() {
        return FullDuplexStateManager.SingletonHolder.INSTANCE;
    }

    @Override
    public String getAsrResultByAudioStreamId(String audioStreamId) {
        // A null id, an unknown id and a stored null value all return "", so the result cannot
        // tell a missing entry from an empty one.
        return Optional.ofNullable(audioStreamId).map(audioAsrResulttMap::get).orElse("");
    }

    @Override
    public String getContextByAudioStreamId(String audioStreamId) {
        return Optional.ofNullable(audioStreamId).map(audioContextMap::get).orElse("");
    }

    @Override
    public String getCurrentAudioStreamId() {
        return audioStreamId;
    }

    @Override
    public FullDuplex.State getCurrentState(InteractionIdInfo interactionIdInfo) {
        // The lambda ignores its parameter and uses the outer argument, which is the same object.
        // A null or unknown interaction returns null rather than NONE.
        return Optional.ofNullable(interactionIdInfo).map(interactionIdInfo1 -> stateMap.get(interactionIdInfo))
                .orElse(null);
    }

    @Override
    public Optional<InteractionIdInfo> getExitWaitIdInfo() {
        return Optional.ofNullable(exitNeedWaitIdInfo);
    }

    @Override
    public Long getTimeoutValueOfDirectivesFinished() {
        return directivesFinishedTimeout;
    }

    @Override
    public boolean isFirstDialog(InteractionIdInfo interactionIdInfo) {
        if (interactionIdInfo == null) {
            return false;
        }
        // Returns true either when this interaction is in FIRST_TURN or when
        // VoiceBusinessFlowCache reports no effective business yet. An interaction with no
        // recorded state can therefore still count as a first dialog.
        return getCurrentState(interactionIdInfo) == FullDuplex.State.FIRST_TURN
                || !VoiceBusinessFlowCache.getInstance().isOccurredEffectiveBusiness();
    }

    @Override
    public boolean isFullDuplexMode() {
        // Reflects the last switchTo made for any interaction. Switching one interaction to NONE
        // ends the mode even if other map entries hold other states.
        return currentState != FullDuplex.State.NONE;
    }

    @Override
    public boolean needExitFullDuplex() {
        // Both conditions must hold. For example, invalid-intentions true with directives-finished
        // false returns false.
        return isNeedExitFullDuplexByDirectivesFinished && isNeedExitFullDuplexByInvalidIntentions;
    }

    @Override
    public boolean needExitFullDuplexByDirectivesFinished() {
        KitLog.info(TAG, "needExitFullDuplexByDirectivesFinished = " + isNeedExitFullDuplexByDirectivesFinished);
        return isNeedExitFullDuplexByDirectivesFinished;
    }

    @Override
    public boolean needExitFullDuplexByInvalidIntentions() {
        KitLog.debug(TAG, "needExitFullDuplexByInvalidIntentions = {}", isNeedExitFullDuplexByInvalidIntentions);
        return isNeedExitFullDuplexByInvalidIntentions;
    }

    @Override
    public void resetState() {
        synchronized (STATUS_LOCK) {
            KitLog.info(TAG, "resetState");
            currentState = FullDuplex.State.NONE;
            audioStreamId = "";
            stateMap.clear();
            audioContextMap.clear();
            audioAsrResulttMap.clear();
            // resetTimeoutState takes no lock of its own. Here it runs inside STATUS_LOCK, but
            // called directly from outside it runs without the lock.
            resetTimeoutState();
        }
    }

    @Override
    public void resetTimeoutState() {
        KitLog.info(TAG, "resetTimeoutState");
        isNeedExitFullDuplexByInvalidIntentions = false;
        isNeedExitFullDuplexByDirectivesFinished = true;
        // Restores the timeout constant, undoing any value set through
        // setTimeoutValueOfDirectivesFinished, including null.
        directivesFinishedTimeout = FullDuplex.Constants.FULLDUPLEX_DIRECTIVES_FINISHED_TIMEOUT;
        exitNeedWaitIdInfo = null;
    }

    @Override
    public void saveAudioAsrResultMap(String audioStreamId, String asrResult) {
        synchronized (STATUS_LOCK) {
            KitLog.debug(TAG, "saveAudioAsrResultMap" + " asrReslt audioStreamId ={}, asrRsult={}",
                    audioStreamId, asrResult);
            // A null stream id is silently ignored. A null asrResult is stored and later reads
            // back as "".
            Optional.ofNullable(audioStreamId).ifPresent(s -> audioAsrResulttMap.put(audioStreamId, asrResult));
        }
    }

    @Override
    public void saveAudioContextMap(String audioStreamId, String context) {
        synchronized (STATUS_LOCK) {
            KitLog.debug(TAG, "saveAudioContextMap " + " context audioStreamId ={}, context={}",
                    audioStreamId, context);
            Optional.ofNullable(audioStreamId).ifPresent(s -> audioContextMap.put(audioStreamId, context));
        }
    }

    @Override
    public void setCurrentAudioStreamId(String streamId) {
        // Not under STATUS_LOCK, and resetState sets it back to "". No check ties it to the ids
        // used as keys in the maps.
        audioStreamId = streamId;
    }

    @Override
    public void setExitFullDuplexByDirectivesFinished(boolean isNeedExit) {
        isNeedExitFullDuplexByDirectivesFinished = isNeedExit;
    }

    @Override
    public void setExitFullDuplexByInvalidIntentions(boolean isNeedExit) {
        isNeedExitFullDuplexByInvalidIntentions = isNeedExit;
    }

    @Override
    public void setExitWaitIdInfo(InteractionIdInfo info) {
        synchronized (STATUS_LOCK) {
            // A null info is ignored and the previous wait id is kept, so this cannot be used to
            // clear it.
            Optional.ofNullable(info).ifPresent(idInfo -> {
                KitLog.info(TAG, "setExitWaitIdInfo info:"
                    + KitLog.getSecurityString(idInfo.getSessionId() + "_" + idInfo.getInteractionId()));
                this.exitNeedWaitIdInfo = idInfo;
            });
        }
    }

    @Override
    public void setTimeoutValueOfDirectivesFinished(Long timeout) {
        // Accepts null, and the getter then returns null until resetTimeoutState restores the
        // constant.
        directivesFinishedTimeout = timeout;
    }

    @Override
    public void switchTo(InteractionIdInfo interactionIdInfo, FullDuplex.State state) {
        synchronized (STATUS_LOCK) {
            if (interactionIdInfo == null) {
                KitLog.error(TAG, "switchTo failed, interactionIdInfo is null");
                return;
            }
            // A later switchTo for an equal key overwrites its state. currentState is updated in
            // the same locked block so that the two stay consistent with each other.
            stateMap.put(interactionIdInfo, state);
            String requestId = interactionIdInfo.getSessionId() + "_" + interactionIdInfo.getInteractionId();
            currentState = state;
            KitLog.info(TAG, KitLog.getSecurityString(requestId) + " switchTo " + state + " finish, currentState is "
                    + currentState);
        }
    }
}
