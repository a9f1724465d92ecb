package com.huawei.hiassistant.platform.base.fullduplex;

import com.huawei.hiassistant.platform.base.bean.InteractionIdInfo;

import java.util.Optional;

/**
 * 全双工状态管理接口
 */
public interface FullDuplexStateManagerInterface {
    String getAsrResultByAudioStreamId(String audioStreamId);

    String getContextByAudioStreamId(String audioStreamId);

    String getCurrentAudioStreamId();

    FullDuplex.State getCurrentState(InteractionIdInfo interactionIdInfo);

    Optional<InteractionIdInfo> getExitWaitIdInfo();

    Long getTimeoutValueOfDirectivesFinished();

    boolean isFirstDialog(InteractionIdInfo interactionIdInfo);

    boolean isFullDuplexMode();

    boolean needExitFullDuplex();

    boolean needExitFullDuplexByDirectivesFinished();

    boolean needExitFullDuplexByInvalidIntentions();

    void resetState();

    void resetTimeoutState();

    void saveAudioAsrResultMap(String audioStreamId, String asrResult);

    void saveAudioContextMap(String audioStreamId, String context);

    void setCurrentAudioStreamId(String streamId);

    void setExitFullDuplexByDirectivesFinished(boolean isNeedExit);

    void setExitFullDuplexByInvalidIntentions(boolean isNeedExit);

    void setExitWaitIdInfo(InteractionIdInfo info);

    void setTimeoutValueOfDirectivesFinished(Long timeout);

    void switchTo(InteractionIdInfo interactionIdInfo, FullDuplex.State state);
}
