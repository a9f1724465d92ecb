/*
 * Handles the SelectTone command. The selected tone string is parsed as an integer and accepted
 * only if it is one of ToneUtils.presetToneColors. It then becomes the person of a selected TTS
 * sound info with speed and pitch fixed at 5 and a display name from AgentSoundModel, and is
 * stored for the current session's agent.
 */
package com.huawei.vassistant.phoneaction.actions;

import android.text.TextUtils;

import com.huawei.hiassistant.platform.base.action.Action;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.NumberUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phoneaction.actions.common.PhoneBaseActionGroup;
import com.huawei.vassistant.phoneaction.payload.tone.TonePayload;
import com.huawei.vassistant.phonebase.agentsound.AgentSoundModel;
import com.huawei.vassistant.phonebase.bean.agent.AgentTtsSoundInfo;
import com.huawei.vassistant.phonebase.util.ToneUtils;

/**
 * 说话人音色相关逻辑
 *
 */
public class ToneActionGroup extends PhoneBaseActionGroup {
    private static final String TAG = "ToneActionGroup";

    @Action(name = "SelectTone", nameSpace = "Command")
    public int updateTone(TonePayload tonePayload) {
        if (TextUtils.isEmpty(tonePayload.getSelectedTone())) {
            VaLog.error(TAG, "invalid tone payload");
            return 0;
        }
        int toneType = parseToneType(tonePayload.getSelectedTone());
        if (toneType == -1) {
            VaLog.error(TAG, "invalid tone payload");
            return 0;
        }
        String agentId = getCurrentSession().getAgentId();
        VaLog.info(TAG, "name SelectTone toneType:{}", toneType);
        updateTone(toneType, agentId);
        return 0;
    }

    /**
     * A non-numeric string parses to -1. A number is accepted only if it appears in the preset
     * list, so "3" returns 3 only when 3 is a preset.
     */
    private int parseToneType(String selectedTone) {
        int toneType = NumberUtil.parseIntOrDefault(selectedTone, -1);
        if (ToneUtils.presetToneColors.contains(toneType)) {
            return toneType;
        }
        VaLog.error(TAG, "invalid selectedTone: {}", selectedTone);
        return -1;
    }

    private static void updateTone(int toneType, String agentId) {
        AgentTtsSoundInfo voiceInfo = new AgentTtsSoundInfo();
        AgentSoundModel agentSoundModel = new AgentSoundModel();
        voiceInfo.setPerson(toneType);
        voiceInfo.setSelect(true);
        voiceInfo.setSpeed(5);
        voiceInfo.setPitch(5);
        // An empty agent id falls back to "1" for both the display name lookup and the stored
        // tone.
        if (TextUtils.isEmpty(agentId)) {
            agentId = "1";
        }
        String displayName = agentSoundModel.getVoiceDisplayName(toneType, AppConfig.getAppContext(), agentId);
        voiceInfo.setDisplayName(displayName);
        VaLog.info(TAG, "agentId:{}", agentId);
        ToneUtils.setAgentToneColor(agentId, toneType, voiceInfo);
    }
}
