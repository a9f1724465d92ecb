/*
 * Declares what the bottom input area's presenter offers to its fragment and the voice pipeline:
 * showing and hiding chips and ASR text, following voice state and volume, correcting recognised
 * text, requesting chips and share targets, and passing on agent info changes.
 */
package com.huawei.vassistant.xiaoyiapp.ui.presenter;

import com.huawei.hiassistant.platform.base.bean.ui.DisplayAsrPayload;
import com.huawei.vassistant.commonservice.bean.workflow.OperateChips;

import java.util.List;
import java.util.Map;

public interface BottomPresenter {
    public void hideChipsAndAsr();

    public void hideChips();

    public void hideInputSoft();

    public void clearAsrText();

    public void setAsrText(DisplayAsrPayload asrPayload);

    public void voiceStateChanged(int state);

    void setVolumeLevel(int radius);

    void asrCorrect(String displayText, short type);

    void requestChips();

    void requestShareData();

    void resetPushTalk();

    void doShowChips(String question, List<OperateChips> operateChipsList);

    void onAgentInfoUpdate();

    void updateCloudChips(String question, Map<String, List<OperateChips>> result);
}
