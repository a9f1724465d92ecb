package com.huawei.hiassistant.platform.base.util;

import com.huawei.hiassistant.platform.base.bean.recognize.Session;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 运营打点记录：每类记录按字段名收集取值，由OperationReportUtils上报后清空
 */
public class OperationReportConstants {
    /**
     * 一条打点记录的公共部分
     */
    public abstract static class Record {
        private final Map<String, String> fields = new LinkedHashMap<>();

        protected synchronized void put(String key, Object value) {
            fields.put(key, String.valueOf(value));
        }

        /**
         * An unset field reads as "".
         */
        protected synchronized String get(String key) {
            String value = fields.get(key);
            return value == null ? "" : value;
        }

        /**
         * 取出全部字段并清空记录
         *
         * @return 字段名到取值
         */
        public synchronized Map<String, String> drain() {
            Map<String, String> copy = new LinkedHashMap<>(fields);
            fields.clear();
            return copy;
        }
    }

    public static class BusinessFlowRecognizeRecord extends Record {
        public BusinessFlowRecognizeRecord setOda(String value) {
            put("oda", value);
            return this;
        }
    }

    public static class ChatModeReportRecord extends Record {
        public ChatModeReportRecord setAbtestInfo(String value) {
            put("abtestInfo", value);
            return this;
        }

        public ChatModeReportRecord setAbility(String value) {
            put("ability", value);
            return this;
        }

        public ChatModeReportRecord setCpName(String value) {
            put("cpName", value);
            return this;
        }

        public ChatModeReportRecord setDialogId(String value) {
            put("dialogId", value);
            return this;
        }

        public ChatModeReportRecord setInteractionId(String value) {
            put("interactionId", value);
            return this;
        }

        public ChatModeReportRecord setSessionId(String value) {
            put("sessionId", value);
            return this;
        }
    }

    public static class CoordinationDecisionInfoRecord extends Record {
        public CoordinationDecisionInfoRecord setCloudResultTime(String value) {
            put("cloudResultTime", value);
            return this;
        }

        public CoordinationDecisionInfoRecord setCloudStatus(String value) {
            put("cloudStatus", value);
            return this;
        }

        public CoordinationDecisionInfoRecord setDecisionResult(String value) {
            put("decisionResult", value);
            return this;
        }

        public CoordinationDecisionInfoRecord setDecisionTime(String value) {
            put("decisionTime", value);
            return this;
        }

        public CoordinationDecisionInfoRecord setDecisionType(String value) {
            put("decisionType", value);
            return this;
        }

        public CoordinationDecisionInfoRecord setDomainId(String value) {
            put("domainId", value);
            return this;
        }

        public CoordinationDecisionInfoRecord setHiaiResultTime(String value) {
            put("hiaiResultTime", value);
            return this;
        }

        public CoordinationDecisionInfoRecord setHiaiStatus(String value) {
            put("hiaiStatus", value);
            return this;
        }

        public CoordinationDecisionInfoRecord setIntentId(String value) {
            put("intentId", value);
            return this;
        }

        public CoordinationDecisionInfoRecord setSession(Session session) {
            put("sessionId", session.getSessionId());
            put("interactionId", session.getInteractionId());
            return this;
        }

        public CoordinationDecisionInfoRecord setSubDomainId(String value) {
            put("subDomainId", value);
            return this;
        }
    }

    public static class DelayTimeRecord extends Record {
        public void resetCache() {
            drain();
        }

        public DelayTimeRecord setCancelRecognizeTime(long value) {
            put("cancelRecognizeTime", value);
            return this;
        }

        public DelayTimeRecord setCancelTtsTime(long value) {
            put("cancelTtsTime", value);
            return this;
        }

        public DelayTimeRecord setFirstAsrTime(long value) {
            put("firstAsrTime", value);
            return this;
        }

        public DelayTimeRecord setInteraction(String value) {
            put("interaction", value);
            return this;
        }

        public DelayTimeRecord setInterruptRecordEndTime(long value) {
            put("interruptRecordEndTime", value);
            return this;
        }

        public DelayTimeRecord setInterruptRecordFirstAsrTime(long value) {
            put("interruptRecordFirstAsrTime", value);
            return this;
        }

        public DelayTimeRecord setInterruptRecordLastAsrTime(long value) {
            put("interruptRecordLastAsrTime", value);
            return this;
        }

        public DelayTimeRecord setInterruptRecordSpeechEndTime(long value) {
            put("interruptRecordSpeechEndTime", value);
            return this;
        }

        public DelayTimeRecord setInterruptRecordSpeechStartTime(long value) {
            put("interruptRecordSpeechStartTime", value);
            return this;
        }

        public DelayTimeRecord setInterruptRecordStartTime(long value) {
            put("interruptRecordStartTime", value);
            return this;
        }

        public DelayTimeRecord setLastAsrTime(long value) {
            put("lastAsrTime", value);
            return this;
        }

        public DelayTimeRecord setRecordEndTime(long value) {
            put("recordEndTime", value);
            return this;
        }

        public DelayTimeRecord setRecordStartTime(long value) {
            put("recordStartTime", value);
            return this;
        }

        public DelayTimeRecord setSpeechEndTime(long value) {
            put("speechEndTime", value);
            return this;
        }

        public DelayTimeRecord setSpeechStartTime(long value) {
            put("speechStartTime", value);
            return this;
        }

        public DelayTimeRecord setTtsEndTime(long value) {
            put("ttsEndTime", value);
            return this;
        }

        public DelayTimeRecord setTtsStartTime(long value) {
            put("ttsStartTime", value);
            return this;
        }
    }

    public static class GrsInfoRecord extends Record {
        public GrsInfoRecord setDetailResult(int value) {
            put("detailResult", value);
            return this;
        }

        public GrsInfoRecord setEndTime(long value) {
            put("endTime", value);
            return this;
        }

        public GrsInfoRecord setResult(int value) {
            put("result", value);
            return this;
        }

        public GrsInfoRecord setRunTime(long value) {
            put("runTime", value);
            return this;
        }

        public GrsInfoRecord setStartTime(long value) {
            put("startTime", value);
            return this;
        }
    }

    public static class IntentionExecuteRecord extends Record {
        public IntentionExecuteRecord setSearchSources(String value) {
            put("searchSources", value);
            return this;
        }

        public IntentionExecuteRecord setScene(String value) {
            put("scene", value);
            return this;
        }

        public IntentionExecuteRecord setSkillState(String value) {
            put("skillState", value);
            return this;
        }

        public IntentionExecuteRecord setSubError(String value) {
            put("subError", value);
            return this;
        }

        public IntentionExecuteRecord setSkillId(String value) {
            put("skillId", value);
            return this;
        }

        public IntentionExecuteRecord setSkillTriggerWord(String value) {
            put("skillTriggerWord", value);
            return this;
        }

        public IntentionExecuteRecord setFinalNluIntentName(String value) {
            put("finalNluIntentName", value);
            return this;
        }

        public IntentionExecuteRecord setFinalNluIntentId(String value) {
            put("finalNluIntentId", value);
            return this;
        }

        public IntentionExecuteRecord setNluIntentName(String value) {
            put("nluIntentName", value);
            return this;
        }

        public IntentionExecuteRecord setNluIntentId(String value) {
            put("nluIntentId", value);
            return this;
        }

        public IntentionExecuteRecord setModeStates(String value) {
            put("modeStates", value);
            return this;
        }

        public IntentionExecuteRecord setAccomplish(String value) {
            put("accomplish", value);
            return this;
        }

        public IntentionExecuteRecord setCount(String value) {
            put("count", value);
            return this;
        }

        public IntentionExecuteRecord setIntentName(String value) {
            put("intentName", value);
            return this;
        }

        public IntentionExecuteRecord setSubDomain(String value) {
            put("subDomain", value);
            return this;
        }

        public IntentionExecuteRecord setDomain(String value) {
            put("domain", value);
            return this;
        }

        public IntentionExecuteRecord setInteractionId(String value) {
            put("interactionId", value);
            return this;
        }

        public IntentionExecuteRecord setDialogId(String value) {
            put("dialogId", value);
            return this;
        }

        public String getAccomplish() {
            return get("accomplish");
        }

        public String getDialogId() {
            return get("dialogId");
        }

        public String getIntent() {
            return get("intent");
        }

        public String getSkillState() {
            return get("skillState");
        }

        public String getSourceType() {
            return get("sourceType");
        }

        public boolean isDialogFinishedFlag() {
            return Boolean.parseBoolean(get("dialogFinishedFlag"));
        }

        public boolean isNewReportTurn() {
            return Boolean.parseBoolean(get("newReportTurn"));
        }

        public boolean isSkillScene() {
            return Boolean.parseBoolean(get("skillScene"));
        }

        public IntentionExecuteRecord setChangeDomain(boolean value) {
            put("changeDomain", value);
            return this;
        }

        public IntentionExecuteRecord setDialogFinishedFlag(boolean value) {
            put("dialogFinishedFlag", value);
            return this;
        }

        public IntentionExecuteRecord setEndTime(String value) {
            put("endTime", value);
            return this;
        }

        public IntentionExecuteRecord setFirstRoundIntentId(String value) {
            put("firstRoundIntentId", value);
            return this;
        }

        public IntentionExecuteRecord setIntent(String value) {
            put("intent", value);
            return this;
        }

        public IntentionExecuteRecord setNetType(String value) {
            put("netType", value);
            return this;
        }

        public IntentionExecuteRecord setNewReportTurn(boolean value) {
            put("newReportTurn", value);
            return this;
        }

        public IntentionExecuteRecord setRecognizer(String value) {
            put("recognizer", value);
            return this;
        }

        public IntentionExecuteRecord setResult(String value) {
            put("result", value);
            return this;
        }

        public IntentionExecuteRecord setSourceType(String value) {
            put("sourceType", value);
            return this;
        }

        public IntentionExecuteRecord setSpeechAccent(String value) {
            put("speechAccent", value);
            return this;
        }

        public IntentionExecuteRecord setStartTime(String value) {
            put("startTime", value);
            return this;
        }
    }

    public static class InterruptRecord extends Record {
        public InterruptRecord setErrorCode(String value) {
            put("errorCode", value);
            return this;
        }

        public InterruptRecord setBreakDiag(String value) {
            put("breakDiag", value);
            return this;
        }

        public InterruptRecord setBreakResult(String value) {
            put("breakResult", value);
            return this;
        }

        public InterruptRecord setDialogId(String value) {
            put("dialogId", value);
            return this;
        }

        public InterruptRecord setInteraction(String value) {
            put("interaction", value);
            return this;
        }

        public InterruptRecord setResultTime(String value) {
            put("resultTime", value);
            return this;
        }

        public InterruptRecord setStartTime(String value) {
            put("startTime", value);
            return this;
        }
    }

    public static class KitLifeCycleRecord extends Record {
        public KitLifeCycleRecord setApp(String value) {
            put("app", value);
            return this;
        }

        public KitLifeCycleRecord setAppPkgName(String value) {
            put("appPkgName", value);
            return this;
        }

        public KitLifeCycleRecord setAppPkgVersion(String value) {
            put("appPkgVersion", value);
            return this;
        }

        public KitLifeCycleRecord setEndTime(long value) {
            put("endTime", value);
            return this;
        }

        public KitLifeCycleRecord setError(String value) {
            put("error", value);
            return this;
        }

        public KitLifeCycleRecord setStartTime(long value) {
            put("startTime", value);
            return this;
        }

        public KitLifeCycleRecord setVoiceKitSdkVersion(String value) {
            put("voiceKitSdkVersion", value);
            return this;
        }
    }

    public static class NetworkStatusCollection extends Record {
        public NetworkStatusCollection setException(String value) {
            put("exception", value);
            return this;
        }
    }

    public static class OperationNluIntentionCollect extends Record {
        public void reset() {
            drain();
        }

        public OperationNluIntentionCollect setAsServerUrl(String value) {
            put("asServerUrl", value);
            return this;
        }

        public OperationNluIntentionCollect setFirstAsrRepliedTime(long value) {
            put("firstAsrRepliedTime", value);
            return this;
        }

        public OperationNluIntentionCollect setLastAsrRepliedTime(long value) {
            put("lastAsrRepliedTime", value);
            return this;
        }

        public OperationNluIntentionCollect setReqType(String value) {
            put("reqType", value);
            return this;
        }

        public OperationNluIntentionCollect setSpeechEndTime(long value) {
            put("speechEndTime", value);
            return this;
        }

        public OperationNluIntentionCollect setSpeechStartTime(long value) {
            put("speechStartTime", value);
            return this;
        }
    }

    public static class RecordTypeRecord extends Record {
        public String getRecordType() {
            return get("recordType");
        }

        public RecordTypeRecord setCount(int value) {
            put("count", value);
            return this;
        }

        public RecordTypeRecord setEndType(String value) {
            put("endType", value);
            return this;
        }

        public RecordTypeRecord setRecordType(String value) {
            put("recordType", value);
            return this;
        }
    }

    public static class TimeOutRecord extends Record {
        public TimeOutRecord setTips(String value) {
            put("tips", value);
            return this;
        }
    }

    public static class TtsRecord extends Record {
        public String getSpeakTextHash() {
            return get("speakTextHash");
        }

        public TtsRecord setDialogId(String value) {
            put("dialogId", value);
            return this;
        }

        public TtsRecord setDisplayTextHash(String value) {
            put("displayTextHash", value);
            return this;
        }

        public TtsRecord setErrorCode(String value) {
            put("errorCode", value);
            return this;
        }

        public TtsRecord setInteraction(String value) {
            put("interaction", value);
            return this;
        }

        public TtsRecord setIsTtsFinished(String value) {
            put("isTtsFinished", value);
            return this;
        }

        public TtsRecord setSpeakTextHash(String value) {
            put("speakTextHash", value);
            return this;
        }

        public TtsRecord setTextLength(String value) {
            put("textLength", value);
            return this;
        }

        public TtsRecord setTtsBroadCastEndTime(long value) {
            put("ttsBroadCastEndTime", value);
            return this;
        }

        public TtsRecord setTtsBroadCastStartTime(long value) {
            put("ttsBroadCastStartTime", value);
            return this;
        }

        public TtsRecord setTtsCommandStartTime(long value) {
            put("ttsCommandStartTime", value);
            return this;
        }
    }
}
