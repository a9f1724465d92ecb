package com.huawei.hiassistant.platform.base.report;

import com.huawei.hiassistant.platform.base.bean.CommonHeader;
import com.huawei.hiassistant.platform.base.bean.ErrorInfo;
import com.huawei.hiassistant.platform.base.bean.recognize.Session;
import com.huawei.hiassistant.platform.base.bean.recognize.VoiceKitMessage;
import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.hiassistant.platform.base.util.OperationReportConstants.BusinessFlowRecognizeRecord;
import com.huawei.hiassistant.platform.base.util.OperationReportConstants.ChatModeReportRecord;
import com.huawei.hiassistant.platform.base.util.OperationReportConstants.CoordinationDecisionInfoRecord;
import com.huawei.hiassistant.platform.base.util.OperationReportConstants.DelayTimeRecord;
import com.huawei.hiassistant.platform.base.util.OperationReportConstants.GrsInfoRecord;
import com.huawei.hiassistant.platform.base.util.OperationReportConstants.IntentionExecuteRecord;
import com.huawei.hiassistant.platform.base.util.OperationReportConstants.InterruptRecord;
import com.huawei.hiassistant.platform.base.util.OperationReportConstants.KitLifeCycleRecord;
import com.huawei.hiassistant.platform.base.util.OperationReportConstants.NetworkStatusCollection;
import com.huawei.hiassistant.platform.base.util.OperationReportConstants.OperationNluIntentionCollect;
import com.huawei.hiassistant.platform.base.util.OperationReportConstants.Record;
import com.huawei.hiassistant.platform.base.util.OperationReportConstants.RecordTypeRecord;
import com.huawei.hiassistant.platform.base.util.OperationReportConstants.TimeOutRecord;
import com.huawei.hiassistant.platform.base.util.OperationReportConstants.TtsRecord;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 运营打点：各模块把一次交互的数据记到对应记录里，到上报点时连同公共字段一起上报并清空记录
 */
public class OperationReportUtils {
    private static final String TAG = "OperationReportUtils";

    private static final OperationReportUtils INSTANCE = new OperationReportUtils();

    private final IntentionExecuteRecord intentionExecuteRecord = new IntentionExecuteRecord();

    private final DelayTimeRecord delayTimeRecord = new DelayTimeRecord();

    private final RecordTypeRecord recordTypeRecord = new RecordTypeRecord();

    private final OperationNluIntentionCollect operationNluIntentionCollect = new OperationNluIntentionCollect();

    private final TtsRecord ttsRecord = new TtsRecord();

    private final KitLifeCycleRecord kitLifeCycleRecord = new KitLifeCycleRecord();

    private final InterruptRecord interruptRecord = new InterruptRecord();

    private final TimeOutRecord timeOutRecord = new TimeOutRecord();

    private final ChatModeReportRecord chatModeReportRecord = new ChatModeReportRecord();

    private final NetworkStatusCollection networkStatusCollection = new NetworkStatusCollection();

    private final GrsInfoRecord grsInfoRecord = new GrsInfoRecord();

    private final BusinessFlowRecognizeRecord businessFlowRecognizeRecord = new BusinessFlowRecognizeRecord();

    private volatile String deviceType = "";

    private volatile String appId = "";

    private volatile int startUpMode;

    private OperationReportUtils() {
    }

    public static OperationReportUtils getInstance() {
        return INSTANCE;
    }

    public IntentionExecuteRecord getIntentionExecuteRecord() {
        return intentionExecuteRecord;
    }

    public DelayTimeRecord getDelayTimeRecord() {
        return delayTimeRecord;
    }

    public RecordTypeRecord getRecordTypeRecord() {
        return recordTypeRecord;
    }

    public OperationNluIntentionCollect getOperationNluIntentionCollect() {
        return operationNluIntentionCollect;
    }

    public TtsRecord getTtsRecord() {
        return ttsRecord;
    }

    public KitLifeCycleRecord getKitLifeCycleRecord() {
        return kitLifeCycleRecord;
    }

    public InterruptRecord getInterruptRecord() {
        return interruptRecord;
    }

    public TimeOutRecord getTimeOutRecord() {
        return timeOutRecord;
    }

    public ChatModeReportRecord getChatModeReportRecord() {
        return chatModeReportRecord;
    }

    public NetworkStatusCollection getNetworkStatusCollection() {
        return networkStatusCollection;
    }

    public GrsInfoRecord getGrsInfoRecord() {
        return grsInfoRecord;
    }

    public BusinessFlowRecognizeRecord getBusinessFlowRecognizeRecord() {
        return businessFlowRecognizeRecord;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setStartUpMode(int startUpMode) {
        this.startUpMode = startUpMode;
    }

    /**
     * 丢弃所有未上报的记录
     */
    public void reset() {
        for (Record record : new Record[] {intentionExecuteRecord, delayTimeRecord, recordTypeRecord,
            operationNluIntentionCollect, ttsRecord, kitLifeCycleRecord, interruptRecord, timeOutRecord,
            chatModeReportRecord, networkStatusCollection, grsInfoRecord, businessFlowRecognizeRecord}) {
            record.drain();
        }
    }

    public void reportIntentionExecuteRecord(Session session) {
        Map<String, String> data = intentionExecuteRecord.drain();
        putSession(data, session);
        report("intentionExecute", data);
    }

    public void reportDelayTimeRecord() {
        report("delayTime", delayTimeRecord.drain());
    }

    public void reportRecordTypeRecord() {
        report("recordType", recordTypeRecord.drain());
    }

    public void reportTtsRecord() {
        report("tts", ttsRecord.drain());
    }

    public void reportKitLifeCycleRecord() {
        report("kitLifeCycle", kitLifeCycleRecord.drain());
    }

    public void reportInterruptRecord() {
        report("interrupt", interruptRecord.drain());
    }

    public void reportTimeOutRecord() {
        report("timeOut", timeOutRecord.drain());
    }

    public void reportChatModeRecord() {
        report("chatMode", chatModeReportRecord.drain());
    }

    public void reportGrsInfo() {
        report("grsInfo", grsInfoRecord.drain());
    }

    public void reportCoordinationDecisionResult(CoordinationDecisionInfoRecord record) {
        report("coordinationDecision", record.drain());
    }

    /**
     * 上报识别流程记录，附带本轮是否对话结束与识别结果的意图列表
     */
    public void reportBusinessFlowRecognizeRecord(VoiceKitMessage message, boolean isDialogFinished,
        List<String> intents) {
        Map<String, String> data = businessFlowRecognizeRecord.drain();
        putSession(data, message.getSession());
        data.put("isDialogFinished", String.valueOf(isDialogFinished));
        data.put("intents", String.valueOf(intents));
        report("businessFlowRecognize", data);
    }

    /**
     * 网络状态采集随NLU意图采集一起上报
     */
    public void reportNluMaintenanceData(VoiceKitMessage message) {
        Map<String, String> data = operationNluIntentionCollect.drain();
        data.putAll(networkStatusCollection.drain());
        putSession(data, message.getSession());
        report("nluMaintenance", data);
    }

    public void reportNotifyErrorInfo(Session session, ErrorInfo errorInfo) {
        Map<String, String> data = new LinkedHashMap<>();
        putSession(data, session);
        data.put("errorCode", String.valueOf(errorInfo.getErrorCode()));
        data.put("oriErrorCode", String.valueOf(errorInfo.getOriErrorCode()));
        report("notifyError", data);
    }

    public void reportCallFault(VoiceKitMessage message) {
        Map<String, String> data = new LinkedHashMap<>();
        putSession(data, message.getSession());
        report("callFault", data);
    }

    public void reportStartRecognize(CommonHeader header, String dataType) {
        Map<String, String> data = new LinkedHashMap<>();
        data.put("sessionId", header.getSessionId());
        data.put("interactionId", String.valueOf(header.getInteractionId()));
        data.put("dataType", dataType);
        report("startRecognize", data);
    }

    public void reportDataUpstream(String result, String dataType) {
        Map<String, String> data = new LinkedHashMap<>();
        data.put("result", result);
        data.put("dataType", dataType);
        report("dataUpstream", data);
    }

    public void reportStartRecord() {
        report("startRecord", new LinkedHashMap<>());
    }

    public void reportEndRecord() {
        report("endRecord", new LinkedHashMap<>());
    }

    public void reportSwitchRecognizerEvent() {
        report("switchRecognizer", new LinkedHashMap<>());
    }

    public void reportActiveInteractionRequestRecord() {
        report("activeInteractionRequest", new LinkedHashMap<>());
    }

    private static void putSession(Map<String, String> data, Session session) {
        if (session != null) {
            data.put("sessionId", session.getSessionId());
            data.put("interactionId", String.valueOf(session.getInteractionId()));
        }
    }

    /**
     * The SDK carries no analytics channel of its own; each event goes to the kit log with the
     * common fields.
     */
    private void report(String event, Map<String, String> data) {
        data.put("deviceType", deviceType);
        data.put("appId", appId);
        data.put("startUpMode", String.valueOf(startUpMode));
        KitLog.debug(TAG, "report {}: {}", event, data);
    }
}
