/*
 * Handles two assistant actions that are found by their annotation name and namespace. Brief
 * checks a skill payload, matches it to a stored call record, shows a notification built from it
 * and may save the brief on the record. CallSpeak sends text to TTS with the agent's voice
 * settings while the call assistant is running. The state they use lives in MemoryCache,
 * CallStateManager, CallAssistantState and the record repository.
 */
package com.huawei.vassistant.callassistant.actions;

import android.content.Intent;
import android.media.AudioManager;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.huawei.hiassistant.platform.base.action.Action;
import com.huawei.hiassistant.platform.base.action.BaseActionGroup;
import com.huawei.hiassistant.platform.base.bean.recognize.common.Speak;
import com.huawei.hiassistant.platform.base.bean.tts.UpdateSwitchParams;
import com.huawei.vassistant.base.storage.MemoryCache;
import com.huawei.vassistant.base.util.GsonUtils;
import com.huawei.vassistant.base.util.JsonUtil;
import com.huawei.vassistant.base.util.NumberUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.callassistant.CallAssistantState;
import com.huawei.vassistant.callassistant.bean.BriefData;
import com.huawei.vassistant.callassistant.bean.CallRecordBean;
import com.huawei.vassistant.callassistant.callmanager.CallStateManager;
import com.huawei.vassistant.callassistant.db.CallRecordRepository;
import com.huawei.vassistant.callassistant.util.CallAssistantRecordHelper;
import com.huawei.vassistant.callassistant.util.CallAssistantReportUtil;
import com.huawei.vassistant.callassistant.util.CallAssistantUtil;
import com.huawei.vassistant.commonservice.util.rom.SysPropUtil;
import com.huawei.vassistant.phonebase.bean.agent.AgentTtsSoundInfo;
import com.huawei.vassistant.phonebase.storage.VoiceSession;
import com.huawei.vassistant.phonebase.util.HiVoiceAudioManager;
import com.huawei.vassistant.phonebase.util.ToneUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 智能电话助理功能action实现
 *
 */
public class CallAssistantActionGroup extends BaseActionGroup {
    private static final String TAG = "CallAssistantActionGroup";

    /**
     * 展示来电摘要卡片
     *
     * @param skillData From skill payload
     */
    @Action(name = "Brief", nameSpace = "AiCallAssistant")
    public int callAssistantBrief(JsonObject skillData) {
        VaLog.debug(TAG, "callAssistantBrief {}", skillData);
        JsonObject briefJsonObject = JsonUtil.getJsonObject(skillData, "briefData");
        // A missing or unparsable callId becomes -1, and -1 selects the latest stored record
        // instead of a specific one.
        long callId = NumberUtil.parseLongOrDefault(JsonUtil.getString(skillData, "callId"), -1L);
        BriefData brief = GsonUtils.fromJsonElement(briefJsonObject, BriefData.class);
        // The payload is dropped unless it parses into BriefData with a data map and the template
        // name VassistantCallGeneralCard.
        if (brief == null || brief.getDataMap() == null
                || !TextUtils.equals(brief.getTemplateName(), "VassistantCallGeneralCard")) {
            VaLog.error(TAG, "error data");
            return 0;
        }
        // While the cache flag is true, every later brief returns here. The flag is set before the
        // record and state checks below, so a brief dropped by those checks still blocks the ones
        // after it.
        if (!MemoryCache.get("has_notification_created", Boolean.FALSE)) {
            MemoryCache.put("has_notification_created", Boolean.TRUE);
            CallAssistantRecordHelper.getInstance().cancelDelayNotification();
        } else {
            return 0;
        }
        CallRecordBean record =
                (callId != -1) ? CallRecordRepository.getInstance().getRecord(callId)
                        : CallRecordRepository.getInstance().getLatestRecord();
        if (record == null) {
            VaLog.error(TAG, "not find record with {}", callId);
            return 0;
        }
        // A stored value of 0 turns this check off; otherwise the record's callId must equal it.
        // For example, value 1000 with record id 999 drops the brief.
        if (CallStateManager.getInstance().getConnectTimeMillis2() != 0
                && record.getCallId() != CallStateManager.getInstance().getConnectTimeMillis2()) {
            VaLog.debug(TAG, "drop data");
            return 0;
        }
        BriefData.DataMap dataMap = brief.getDataMap();
        if (VaLog.isDebug()) {
            VaLog.debug(
                TAG, "record {}, brief {}", GsonUtils.toJson(record), GsonUtils.toJson(brief));
        }
        // Briefs that arrive while the brief state is not starting are ignored, after the record
        // lookup has already happened.
        if (!CallAssistantUtil.isStartingState(CallAssistantState.getBriefState())) {
            VaLog.debug(TAG, "ignore brief");
            return 0;
        }
        // Fills in the contact name, for example "Call from #{contact}" with name "A" gives "Call
        // from A".
        String title = dataMap.getTitle().replace("#{contact}", record.getName());
        String content = dataMap.getMessageContent();
        CallAssistantUtil.showCallRecordNotification(record, title, content, true);
        CallAssistantReportUtil.reportCallIntentList(dataMap.getIntentList());
        // Only a brief marked valid is saved; the whole BriefData is stored on the record as JSON
        // and written without waiting.
        if (dataMap.isBriefValid()) {
            VaLog.debug(TAG, "set Brief");
            record.setBrief(GsonUtils.toJson(brief));
            CallRecordRepository.getInstance().updateRecordAsync(record);
        }
        return 0;
    }

    /**
     * 执行 C 侧 speak，透传给 tts 播放
     *
     * @param speak intent params
     */
    @Action(name = "CallSpeak", nameSpace = "UserInteraction")
    public int callAssistantSpeak(Speak speak) {
        // Returns 4 without speaking when the call assistant is not running.
        if (!VoiceSession.isCallAssistantRunning()) {
            VaLog.error(TAG, "Ignore callAssistantSpeak");
            return 4;
        }
        Intent intent = new Intent();
        // When the agent sound JSON is missing or cannot be parsed, no agentSoundData extra is
        // added and TTS gets no voice parameters.
        AgentTtsSoundInfo agentTtsSoundInfo =
                GsonUtils.fromJsonSanitized(ToneUtils.getAgentSound(), AgentTtsSoundInfo.class);
        if (agentTtsSoundInfo != null) {
            VaLog.info(TAG, "callAssistantSpeak set agentSound,getPerson:{}",
                    agentTtsSoundInfo.getPerson());
            UpdateSwitchParams params = new UpdateSwitchParams();
            Map<String, Object> paramsMap = new HashMap<>();
            paramsMap.put("toneColor",
                    agentTtsSoundInfo.getPerson());
            paramsMap.put("pitch", agentTtsSoundInfo.getPitch());
            paramsMap.put("speed", agentTtsSoundInfo.getSpeed());
            paramsMap.put("language", "zh");
            paramsMap.put("audioFormat", 0);
            params.setParams(paramsMap);

            // 音色为 0 时使用拟人风格
            if (agentTtsSoundInfo.getPerson() == 0) {
                paramsMap.put("style",
                        "anthropomorphic");
            } else {
                paramsMap.put("style",
                        "interaction-oral");
            }
            // Set again after the style entry is added, so params carries the style whether or not
            // the earlier call kept a reference to the map.
            params.setParams(paramsMap);
            intent.putExtra("agentSoundData", GsonUtils.toJson(params));
        }
        // On Qualcomm chips the device type goes into the intent and STREAM_MUSIC is used;
        // elsewhere audio is sent to the other party through HiVoiceAudioManager and stream type 0
        // is used.
        if (SysPropUtil.isQualcomm()) {
            intent.putExtra("audioDeviceType",
                    18);
        } else {
            HiVoiceAudioManager.getInstance().transmitAudioToOpposite(true);
        }
        int streamType = 0;
        intent.putExtra("streamType", SysPropUtil.isQualcomm() ? AudioManager.STREAM_MUSIC : streamType);
        String text = speak.getText();
        intent.putExtra("forceTts", true);
        sendTextToSpeak(text, intent);
        // Returns 1 once the text has been handed to sendTextToSpeak.
        return 1;
    }
}
