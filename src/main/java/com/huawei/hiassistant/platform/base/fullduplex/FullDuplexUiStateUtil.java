package com.huawei.hiassistant.platform.base.fullduplex;

import com.huawei.hiassistant.platform.base.bean.InteractionIdInfo;
import com.huawei.hiassistant.platform.base.flow.BusinessFlowState;

/**
 * The voice ball state shown in full duplex, where the microphone keeps recording between turns.
 */
public final class FullDuplexUiStateUtil {
    private static volatile boolean isAudioRecording;

    private FullDuplexUiStateUtil() {
    }

    /**
     * Whether the microphone records right now (set by the audio acquisition).
     */
    public static void setIsAudioRecording(boolean audioRecording) {
        isAudioRecording = audioRecording;
    }

    /**
     * The state to show for a change from oldState to newState: in full duplex, an idle (READYING)
     * interaction is shown as listening while the microphone records; otherwise the new state.
     */
    public static BusinessFlowState mappingState(BusinessFlowState oldState, BusinessFlowState newState,
        InteractionIdInfo interactionIdInfo) {
        if (isAudioRecording && newState == BusinessFlowState.READYING
            && FullDuplex.stateManager().getCurrentState(interactionIdInfo) != FullDuplex.State.NONE) {
            return BusinessFlowState.DATA_ACQUISITION;
        }
        return newState;
    }
}
