/*
 * Builds the voice assistant's usage statistics and hands them to ReportUtils, one numeric event
 * id per kind of record. State moves between calls through public static fields: setters stamp
 * times, types and flags, and each report method reads them, sends, then puts them back to their
 * defaults so each value counts once. Some events need an order of calls: the wake timestamps
 * before reportVoiceWakeTimes, reportVassistantEnter and then reportExitEvent for a session, and
 * reportChipsList before reportChipsClickByText, which finds the clicked chip among the stored
 * ones. The getters near the end turn device, lock, ringer, screen and Bluetooth state into short
 * coded strings that the enter and start events carry.
 */
package com.huawei.vassistant.phonebase.report;

import android.content.Context;
import android.media.AudioManager;
import android.text.TextUtils;
import android.util.ArrayMap;

import com.google.gson.JsonObject;
import com.huawei.hiassistant.platform.base.internalapi.InternalHmsDelegateUtil;
import com.huawei.hiassistant.platform.base.util.BusinessFlowId;
import com.huawei.vassistant.base.router.VoiceRouter;
import com.huawei.vassistant.base.storage.MemoryCache;
import com.huawei.vassistant.base.tools.AppExecutors;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.DeviceUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.commonbean.agent.ActivitiesPayload;
import com.huawei.vassistant.commonservice.api.bluetooth.QueryBtDevice;
import com.huawei.vassistant.commonservice.api.hms.HmsService;
import com.huawei.vassistant.commonservice.bean.workflow.OperateChips;
import com.huawei.vassistant.commonservice.util.BluetoothUtil;
import com.huawei.vassistant.phonebase.report.common.AssistantReportUtils;
import com.huawei.vassistant.phonebase.report.tool.ReportUtils;
import com.huawei.vassistant.phonebase.storage.VoiceSession;
import com.huawei.vassistant.phonebase.util.ChipsJumpUtils;
import com.huawei.vassistant.phonebase.util.CollectionUtil;
import com.huawei.vassistant.phonebase.util.DmVaUtils;
import com.huawei.vassistant.phonebase.util.FeatureCustUtil;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.phonebase.util.KeyguardUtil;
import com.huawei.vassistant.phonebase.util.MasterSwitchesUtil;
import com.huawei.vassistant.phonebase.util.PowerWakeTimeManager;
import com.huawei.vassistant.phonebase.util.PrivacyHelper;
import com.huawei.vassistant.phonebase.util.ToneUtils;
import com.huawei.vassistant.service.api.child.ChildService;
import com.huawei.vassistant.service.api.userdecision.UserDecisionService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

/**
 * 公共数据上报
 *
 */
public class  CommonOperationReport {
    public static final String TAG = CommonOperationReport.class.getSimpleName();
    /**
     * Timestamps of the wake path. The value -1 means not stamped. reportVoiceWakeTimes sends
     * nothing while t1Time is -1, and after sending it sets all five back to -1.
     */
    public static long t1Time = -1;
    public static long t2Time = -1;
    public static long t3Time = -1;
    public static long t4Time = -1;
    public static long t5Time = -1;
    /**
     * Set by reportVassistantEnter when a session is first reported. reportExitEvent subtracts it
     * from the exit time to get the session duration.
     */
    public static long sessionStartTime;
    /**
     * Interaction timestamps read by reportInteractionTimes. That method sends only when t8Time is
     * not -1 and then resets both fields.
     */
    public static long t8Time = -1;
    public static long t9Time = -1;
    public static long promptSoundTime = -1;
    /**
     * The value -1 means no voice reception is being timed. reportReceptionTime returns early in
     * that case and restores -1 after it sends.
     */
    public static long receptionStartTime = -1;
    /**
     * Default "3", which reportFullScreenState restores after each send.
     */
    public static String fullScreenState = "3";
    public static String exitState = "1";
    /**
     * Default "100". reportExitEvent puts it back to "100" after reporting, except when it is
     * "10", which is kept for later sessions. lastExitType is never reset by reportExitEvent.
     */
    public static String exitType = "100";
    public static String lastExitType = "100";
    public static String receptionType = "1";
    public static String chipsText;
    public static String fromSource;
    public static String startDevice = "";
    public static String startType = "13";
    public static String deeplinkPkg = "";
    public static String deeplinkContext = "";
    /**
     * reportEnterDetail turns this to "1" after the first enter, and no method in this class sets
     * it back to "0".
     */
    public static String warmStartFlag = "0"; // 上报热启动， 0:冷启动（默认）， 1:热启动
    public static String guideShowType = "2";
    public static String recordMotion = "2";
    public static String recordResult = "1";
    public static int recordNum = 0;
    public static long recordStartTime = -1;
    public static String recordEndType = "2";
    public static boolean isGuideOperated = false;
    public static String recordType = String.valueOf(0);
    /**
     * Holds every batch passed to reportChipsList, appended in order. Only reportChipsClick clears
     * it. chipsCount is the size of the latest batch, so a click position can be counted within
     * that batch alone.
     */
    public static List<OperateChips> chipsList = new ArrayList<>();
    public static int chipsCount = 0;
    /**
     * Set by reportVassistantEnter so repeated enter calls in one session report only once.
     * reportExitEvent clears it.
     */
    public static boolean isDotEnterApp = false;

    /**
     * The float ball is checked first, so when it and the half screen are both active the result
     * is "float". With neither active the result is "full".
     */
    public static String getPageStatus() {
        if (VoiceSession.isFloatBallActive()) {
            return "float";
        }
        if (VoiceSession.isHalfScreenActive()) {
            return "partial";
        }
        return "full";
    }

    /**
     * clear timestamp
     *
     */
    public static void resetT1Time() {
        // A set T1 is kept by markVoiceWakeInitTime, so this reset is what lets the next wake
        // stamp a new T1.
        t1Time = -1;
    }

    /**
     * reportVoiceWakeAsync
     *
     */
    public static void reportVoiceWakeAsync() {
        // Runs reportVoiceWakeTimes on a task of AppExecutors.multiPool, so the T fields are read
        // and reset on that pool thread, not on the caller's thread.
        AppExecutors.multiPool.execute(CommonOperationReport::reportVoiceWakeTimes,
                "voiceAssistantWakeReport");
    }

    /**
     * mark phone side T1
     *
     * @param voiceWakeTime voice wake init time
     */
    public static void markVoiceWakeInitTime(long voiceWakeTime) {
        // 只记录首次的T1
        if (t1Time == -1) {
            t1Time = voiceWakeTime;
        }
        // Unlike t1Time, the DelayReporter start time is overwritten on every call, so it holds
        // the latest wake, not the first.
        DelayReporter.DelayState.VOICE_WAKE_INIT.startTime = voiceWakeTime;
    }

    /**
     * set t2 time
     *
     * @param time timestamp
     */
    public static void setT2Time(long time) {
        CommonOperationReport.t2Time = time;
    }

    /**
     * set t3 time
     *
     * @param time timestamp
     */
    public static void setT3Time(long time)  {
        CommonOperationReport.t3Time = time;
    }

    /**
     * set t4 time
     *
     * @param time timestamp
     */
    public static void markT4Time(long time) {
        CommonOperationReport.t4Time = time;
        // Also tells DelayReporter that the VOICEBALL_VIEW_ADD stage was reached, so the delay
        // tracker and T4 move together.
        DelayReporter.getInstance().updateTime(DelayReporter.DelayState.VOICEBALL_VIEW_ADD);
    }

    /**
     * set t5 time
     *
     * @param time timestamp
     */
    public static void setT5Time(long time) {
        CommonOperationReport.t5Time = time;
    }


    /**
     * reportExitEvent
     *
     */
    public static void reportExitEvent() {
        // Sends the switch status and drops the cached "currentStatus" first. Then event 65639 is
        // filled with the exit type, state, mode, account uid hash, time and duration, and sent.
        AssistantReportUtils.reportSwitchStatus(null);
        MemoryCache.remove("currentStatus");
        ReportUtils.reportCustom(65639, "exitType", exitType);
        ReportUtils.reportCustom(65639, "state", exitState);
        ReportUtils.reportCustom(65639, "exitMode", VoiceSession.isEducationMode() ? "1" : "0");
        ReportUtils.reportCustom(65639, "uid",
                VoiceRouter.createService(HmsService.class).getAccount().getUidHash());
        // The exit moment is read once here for the duration. The "time" field reads the clock
        // again, so the two can differ by a few milliseconds. For example, a session started at
        // 1000 and exited at 61000 gives a duration of "60000".
        long startTime = System.currentTimeMillis();
        ReportUtils.reportCustom(65639, "time",
                String.valueOf(System.currentTimeMillis()));
        ReportUtils.reportCustom(65639, "duration",
                String.valueOf(startTime - sessionStartTime));
        ReportUtils.reportByType(65639);
        // AssistantReportUtils receives the exit type before it is reset below. The end event
        // therefore carries the type of this exit.
        AssistantReportUtils.convertEndType(exitType);
        AssistantReportUtils.reportEndEvent();
        // Only "10" survives past the report. Any other type goes back to "100", so the next
        // session starts from the default unless a setter changes it.
        if (!"10".equals(exitType)) {
            exitType = "100";
        }
        exitState = "1";
        // Clearing the flag lets the next reportVassistantEnter report a new session.
        isDotEnterApp = false;
    }

    /**
     * 设置接收类型
     *
     * @param type type
     */
    public static void setReceptionType(String type) {
        receptionType = type;
    }

    /**
     * 设置语音接收开始时间
     *
     * @param startTime startTime
     */
    public static void setReceptionStartTime(long startTime) {
        receptionStartTime = startTime;
    }

    /**
     * 上报语音接收时长
     *
     */
    public static void reportReceptionTime() {
        // Without a stamped start there is no duration to send, so nothing is reported.
        if (receptionStartTime == -1) {
            return;
        }
        long endTime = System.currentTimeMillis();
        // The duration is now minus the stamped start. A start at 5000 and an end at 7500 sends
        // "2500".
        ReportUtils.reportCustom(65846, "reception_time",
                String.valueOf(endTime - receptionStartTime));
        ReportUtils.reportCustom(65846, "type",
                receptionType);
        ReportUtils.reportByType(65846);
        // Both values go back to their defaults, so a later call needs a fresh
        // setReceptionStartTime to report again.
        receptionStartTime = -1;
        receptionType = "1";
    }

    /**
     * Sends the five wake timestamps as event 65977 once T1 is stamped. A later stage that was
     * never stamped is sent as "-1".
     */
    public static void reportVoiceWakeTimes() {
        if (t1Time == -1) {
            return;
        }
        ReportUtils.reportCustom(65977,
                "T1", String.valueOf(t1Time));
        ReportUtils.reportCustom(65977,
                "T2", String.valueOf(t2Time));
        ReportUtils.reportCustom(65977,
                "T3", String.valueOf(t3Time));
        ReportUtils.reportCustom(65977,
                "T4", String.valueOf(t4Time));
        ReportUtils.reportCustom(65977,
                "T5", String.valueOf(t5Time));
        ReportUtils.reportByType(65977);

        t1Time = -1;
        t2Time = -1;
        t3Time = -1;
        t4Time = -1;
        t5Time = -1;
    }

    /**
     * reportVassistantEnter
     *
     */
    public static void reportVassistantEnter() {
        // Reports only the first enter of a session. The flag is set before reportEnterDetail
        // runs, and only reportExitEvent clears it.
        VaLog.log(TAG, "reportVassistantEnter isDotEnterApp:{}", isDotEnterApp);
        if (isDotEnterApp) {
            return;
        }
        // Stamped before the report so reportExitEvent can compute the session length from this
        // moment.
        sessionStartTime = System.currentTimeMillis();
        isDotEnterApp = true;

        // 上报进入点
        reportEnterDetail();

        // reset start type to its default
        startType = "13";
        // set start device as empty string
        startDevice = "";
        // The start type, start device and deeplink values are consumed by this one enter report
        // and then cleared, so they never leak into the next session.
        deeplinkPkg = "";
        deeplinkContext = "";
    }

    /**
     * Gathers the foreground package, lock, screen, Bluetooth, ringer, device mode, power key
     * timing and login state. It sends them twice: through AssistantReportUtils.reportStartEvent
     * and as the map event 65688.
     */
    public static void reportEnterDetail() {
        String pkg = DmVaUtils.getTopActivityPackageNameExcludeHiVoice();
        String lockState = getLockState();
        String screenState = getScreenState();
        String connectedBtStr = getBluetoothState();
        String connectedDevices = getConnectedBtDevices();

        Map<String, String> extMap = new HashMap<>();
        extMap.put("time", String.valueOf(System.currentTimeMillis()));
        extMap.put("startType", startType);
        extMap.put("blName", connectedDevices);
        extMap.put("startDevice", startDevice);
        extMap.put("pkg", pkg);
        extMap.put("silence", getRingerMode());
        extMap.put("screen_state", screenState);
        extMap.put("mode", getDeviceMode());
        extMap.put("lock_state", lockState);
        extMap.put("con_device", connectedBtStr);
        extMap.put("startMode", VoiceSession.isEducationMode() ? "1" : "0");
        // The deeplink package and context are added only when start type is "16" and the value is
        // non-empty. With any other start type they are left out even if set.
        if (!TextUtils.isEmpty(deeplinkPkg) && "16".equals(startType)) {
            extMap.put("deeplinkPkg", deeplinkPkg);
        }
        if (!TextUtils.isEmpty(deeplinkContext) && "16".equals(startType)) {
            extMap.put("deeplinkContext", deeplinkContext);
        }
        extMap.put("keyTimepercent",
                PowerWakeTimeManager.getInstance().getKeyTimePercent());
        extMap.put("keyTimeHistory",
                PowerWakeTimeManager.getInstance().getKeyTimeHistory());
        extMap.put("keyTime", PowerWakeTimeManager.getInstance().getPowerLongPressTime());
        extMap.put("isLogin",
                InternalHmsDelegateUtil.getInstance().getLoginStatus(AppConfig.getAppContext()) ? "1" : "0");
        extMap.put("isXiaoyiApp", String.valueOf(FeatureCustUtil.isXiaoyiApp));

        // The first enter in the process reports "0" and flips the flag. Every later enter reports
        // "1", because nothing here sets the flag back.
        if ("0".equals(warmStartFlag)) {
            extMap.put("isWarmStart", "0");
            warmStartFlag = "1";
        } else {
            extMap.put("isWarmStart", "1");
        }

        // The start type is converted before reportStartEvent, which then sends the event with the
        // values gathered above.
        AssistantReportUtils.convertStartType(startType);
        AssistantReportUtils.reportStartEvent(pkg, lockState, screenState, connectedBtStr, connectedDevices);
        ReportUtils.reportWithMap(65688, extMap);
    }

    /**
     * 设置进入点
     *
     * @param startType startType
     */
    public static void setStartType(String startType) {
        CommonOperationReport.startType = startType;
    }

    /**
     * 设置启动设备
     *
     * @param startDevice startDevice
     */
    public static void setStartDevice(String startDevice) {
        CommonOperationReport.startDevice = startDevice;
    }

    /**
     * reportStartEvent
     *
     * @param startType startType
     */
    public static void reportStartEvent(String startType) {
        // Sends event 65688 with the given start type instead of the stored one. It leaves out
        // silence, startMode, deeplink and warm start, and it changes no static state.
        Map<String, String> extMap = new ArrayMap<>();
        extMap.put("mode", getDeviceMode());
        extMap.put("screen_state", getScreenState());
        extMap.put("lock_state", getLockState());
        extMap.put("blName", getConnectedBtDevices());
        extMap.put("pkg", DmVaUtils.getTopActivityPackageNameExcludeHiVoice());
        extMap.put("con_device", getBluetoothState());
        extMap.put("time", String.valueOf(System.currentTimeMillis()));
        extMap.put("keyTime", PowerWakeTimeManager.getInstance().getPowerLongPressTime());
        extMap.put("isLogin",
                InternalHmsDelegateUtil.getInstance().getLoginStatus(AppConfig.getAppContext()) ? "1" : "0");

        extMap.put("startType", startType);
        extMap.put("startDevice", startDevice);

        ReportUtils.reportWithMap(65688, extMap);

    }

    /**
     * reportMotionWord
     *
     * @param motion motion
     * @param word word
     */
    public static void reportMotionWord(String motion, String word) {
        VaLog.log(TAG, "motion:{} type:{}", motion, word);
        ReportUtils.reportCustom(66104, "motion", motion);
        ReportUtils.reportCustom(66104, "word", word);
        ReportUtils.reportByType(66104);
    }

    /**
     * reportVoiceWakeMotion
     *
     * @param motion      motion
     * @param voiceWakeUp voiceWakeUp
     */
    public static void reportVoiceWakeMotion(String motion, String voiceWakeUp) {
        VaLog.log(TAG, "motion:{} type:{}", motion, voiceWakeUp);
        ReportUtils.reportCustom(66060, "motion",
                motion);
        ReportUtils.reportCustom(66060, "voiceWakeUp",
                voiceWakeUp);
        ReportUtils.reportByType(66060);
    }

    /**
     * reportMainActivityMotion
     *
     * @param motion motion
     */
    public static void reportMainActivityMotion(String motion) {
        ReportUtils.reportCustom(65691, "motion", motion);
        // The position is "1" when the assistant's main activity is on top and "2" otherwise.
        String position =
                DmVaUtils.isVassistantMainActivityRunTop() ? "1" : "2";
        ReportUtils.reportCustom(65691, "position", position);
        ReportUtils.reportByType(65691);
    }

    /**
     * set exitType
     *
     * @param et  exit type
     */
    public static void setExitType(String et) {
        // Sets both values. reportExitEvent later resets only exitType, so lastExitType keeps this
        // value for getLastExitType.
        exitType = et;
        lastExitType = et;
    }

    /**
     * set lastExitType
     *
     * @param et  exit type
     */
    public static void setLastExitType(String et) {
        lastExitType = et;
    }

    /**
     * get exitType
     *
     * @return exit type
     */
    public static String getExitType() {
        return exitType;
    }

    /**
     * get lastExitType
     *
     * @return exit type
     */
    public static String getLastExitType() {
        return lastExitType;
    }

    /**
     * set exitState
     *
     * @param es  exit state
     */
    public static void setExitState(String es) {
        exitState = es;
    }

    /**
     * setRecordNum
     *
     * @param num record num
     */
    public static void setRecordNum(int num) {
        recordNum = num;
    }

    /**
     * setRecordType
     *
     * @param type record type
     */
    public static void setRecordType(int type) {
        // The int overload stores the number as text. reportVoiceRecordEvent sends it and then
        // restores "0".
        recordType = String.valueOf(type);
    }

    /**
     * setRecordType
     *
     * @param type record type
     */
    public static void setRecordType(String type) {
        // This is String.valueOf(Object), so a null argument is stored as the text "null".
        recordType = String.valueOf(type);
    }

    /**
     * setRecordMotion
     *
     * @param motion record motion
     */
    public static void setRecordMotion(String motion) {
        recordMotion = motion;
    }

    /**
     * setRecordResult
     *
     * @param result record result
     */
    public static void setRecordResult(String result) {
        recordResult = result;
    }

    /**
     * Marks that the user operated the guide page (agree or reject).
     *
     * @param operated operated
     */
    public static void setGuideOperated(boolean operated) {
        isGuideOperated = operated;
    }

    /**
     * setGuideShowType
     *
     * @param type guide page show type
     */
    public static void setGuideShowType(String type) {
        guideShowType = type;
    }

    /**
     * stripTrailingPunctuation
     *
     * @param str str
     * @return filter result
     */
    public static String stripTrailingPunctuation(String str) {
        // Null or empty input gives "", so callers always get a non-null string.
        if (TextUtils.isEmpty(str)) {
            return "";
        }
        // Only the final character is tested, so at most one mark is removed. For example,
        // "weather?" becomes "weather", but "ok!!" becomes "ok!".
        int lastIndex = str.length() - 1;
        String lastChar = str.substring(lastIndex);
        String regEx =
                "[,.?!:/@...;()*&#%|，。？！：、@......“”；‘’（）《》+*&#%/\\-—]"; // 标点符号
        if (lastChar.matches(regEx)) {
            return str.substring(0, lastIndex);
        }
        return str;
    }

    /**
     * reportVoiceRecordEvent
     *
     * @param motion motion
     * @param button button
     * @param option option
     * @param records records
     */
    public static void reportVoiceRecordEvent(String motion, String button, String option, String records) {
        // Sends the stored record type with the given fields and page status as event 65965, then
        // resets the type to "0".
        ReportUtils.reportCustom(65965, "type",
                String.valueOf(recordType));
        ReportUtils.reportCustom(65965, "motion", motion);
        ReportUtils.reportCustom(65965, "button", button);
        ReportUtils.reportCustom(65965, "option", option);
        ReportUtils.reportCustom(65965, "records", records);
        ReportUtils.reportCustom(65965, "pageStatus",
                getPageStatus());
        ReportUtils.reportByType(65965);
        recordType = String.valueOf(0);
    }

    /**
     * reportRecordEventCode
     *
     * @param motion record event type
     */
    public static void reportRecordEventCode(final int motion) {
        // Turns the int code into text and delegates, so both overloads fill the same event.
        reportRecordEvent(String.valueOf(motion));
    }

    /**
     * reportRecordEvent
     *
     * @param type record event type
     */
    public static void reportRecordEvent(String type) {
        // Sends the stored motion, result and count with the given type, then restores the field
        // defaults "2", "1" and 0.
        ReportUtils.reportCustom(65693, "type", type);
        ReportUtils.reportCustom(65693, "motion", recordMotion);
        ReportUtils.reportCustom(65693, "result", recordResult);
        ReportUtils.reportCustom(65693, "recordNum", String.valueOf(recordNum));
        ReportUtils.reportByType(65693);
        recordMotion = "2";
        recordResult = "1";
        recordNum = 0;
    }

    /**
     * reportAddGuideEvent
     *
     * @param intention intention
     */
    public static void reportAddGuideEvent(int intention) {
        VaLog.d(TAG, "reportAddGuideEvent, intention: {}", intention);
        ReportUtils.reportCustom(66039, "scene",
                String.valueOf(intention));
        ReportUtils.reportByType(66039);
    }

    /**
     * reportDismissKeyguardEvent
     *
     * @param result result
     */
    public static void reportDismissKeyguardEvent(int result) {
        VaLog.log(TAG, "reportDismissKeyguardEvent:{}", result);
        ReportUtils.reportCustom(66018, "result", String.valueOf(result));
        ReportUtils.reportByType(66018);
    }

    /**
     * setFullScreenState
     *
     * @param state state
     */
    public static void setFullScreenState(String state) {
        fullScreenState = state;
        // Besides storing the state, a value of "1" also sends the "upSliding" operation message
        // through DauReportUtil.
        if ("1".equals(state)) {
            DauReportUtil.reportOperationMsg("upSliding");
        }
    }

    /**
     * reportFullScreenState
     */
    public static void reportFullScreenState() {
        ReportUtils.reportCustom(65998, "FullScreen", fullScreenState);
        ReportUtils.reportByType(65998);
        // Back to the default "3" after sending, so the next report needs a new
        // setFullScreenState.
        fullScreenState = "3";
    }

    /**
     * reportFullScreenStart
     *
     * @param abilityName abilityName
     * @param web web
     * @param result result
     * @param locked locked
     */
    public static void reportFullScreenStart(String abilityName, String web, boolean result, boolean locked) {
        VaLog.log(TAG, "reportFullScreenStartEvent: abilityName:{},web:{},result:{},locked:{}",
                abilityName, web, result, locked);
        ReportUtils.reportCustom(66070,
                "web", web);
        ReportUtils.reportCustom(66070,
                "abilityName", abilityName);
        // The "ability" field is always sent empty; only the abilityName argument is reported.
        ReportUtils.reportCustom(66070,
                "ability", "");
        // The result is encoded as "1" for true and "2" for false, while lock uses "1" and "0".
        ReportUtils.reportCustom(66070,
                "result", result ? "1" : "2");
        ReportUtils.reportCustom(66070,
                "lock", locked ? "1" : "0");
        ReportUtils.reportByType(66070);
    }

    /**
     * reportFullScreenClick
     *
     * @param abilityName abilityName
     * @param web web
     * @param motion motion
     */
    public static void reportFullScreenClick(String abilityName, String web, String motion) {
        VaLog.log(TAG, "reportFullScreenClickEvent: abilityName:{},web:{},motion:{}",
                abilityName, web, motion);
        ReportUtils.reportCustom(66072,
                "abilityName", abilityName);
        ReportUtils.reportCustom(66072, "ability", "");
        ReportUtils.reportCustom(66072, "web", web);
        ReportUtils.reportCustom(66072, "motion", motion);
        ReportUtils.reportByType(66072);
    }

    /**
     * reportFullScreenEnd
     *
     * @param abilityName abilityName
     * @param web web
     * @param isFinished isFinished
     */
    public static void reportFullScreenEnd(String abilityName, String web, boolean isFinished) {
        VaLog.log(TAG, "reportFullScreenEndEvent: abilityName:{},web:{},isFinished:{}",
                abilityName, web, isFinished);
        ReportUtils.reportCustom(66071,
                "abilityName", abilityName);
        ReportUtils.reportCustom(66071,
                "ability", "");
        ReportUtils.reportCustom(66071, "web", web);
        // isFinished is encoded as "1" for true and "0" for false.
        ReportUtils.reportCustom(66071, "isFinished",
                isFinished ? "1" : "0");
        ReportUtils.reportByType(66071);
    }

    /**
     * reportGetTime
     *
     * @param getTime getTime
     */
    public static void reportGetTime(String getTime) {
        ReportUtils.reportCustom(65994,
                "getTime", getTime);
        ReportUtils.reportByType(65994);
    }

    /**
     * reportRequestTime
     *
     * @param requestTime requestTime
     */
    public static void reportRequestTime(String requestTime) {
        ReportUtils.reportCustom(65993,
                "requestTime", requestTime);
        ReportUtils.reportByType(65993);
    }

    /**
     * reportResult
     *
     * @param result result
     */
    public static void reportResult(final String result) {
        ReportUtils.reportCustom(65992,
                "result", result);
        ReportUtils.reportByType(65992);
    }

    /**
     * reportScoConnect
     *
     * @param device device
     */
    public static void reportScoConnect(String device) {
        VaLog.log(TAG, "reportScoConnectEvent:{}", device);
        ReportUtils.reportCustom(65991, "device", device);
        ReportUtils.reportByType(65991);
    }

    /**
     * setPromptSoundTime: when the respond sound ends (SoundManager)
     *
     * @param time time in ms
     */
    public static void setPromptSoundTime(long time) {
        promptSoundTime = time;
    }

    /**
     * reportAppMarketEntry: a jump to the app market to find or install an app (AppUtil, PackageUtil)
     *
     * @param entry entry flag, "1" for a jump
     */
    public static void reportAppMarketEntry(String entry) {
        VaLog.d(TAG, "reportAppMarketEntry:{}", entry);
        ReportUtils.reportCustom(66167, "appMarket", entry);
        ReportUtils.reportByType(66167);
    }

    /**
     * reportOpenBluetooth: the OpenBTDevice skill opens the Bluetooth settings (OtherActionGroup). No id for
     * this event stands in the tree: 66166, the free id beside reportAppMarketEntry's, is a guess.
     *
     * @param result result flag, "1" for opened
     */
    public static void reportOpenBluetooth(String result) {
        ReportUtils.reportCustom(66166, "openBluetooth", result);
        ReportUtils.reportByType(66166);
    }

    /**
     * reportCallScene: the call scene of the call event (65958), sent with the dial result
     *
     * @param scene scene
     */
    public static void reportCallScene(String scene) {
        // Only stages the scene on event 65958 and does not call reportByType. The event is sent
        // by whatever code later calls reportByType for it.
        ReportUtils.reportCustom(65958, "scene", scene);
    }

    /**
     * reportSimSelect: a SIM card choice is offered for the call event (65958)
     */
    public static void reportSimSelect() {
        // Stages "2" under "choicecards" on event 65958 without sending, like reportCallScene.
        ReportUtils.reportCustom(65958, "choicecards", "2");
    }

    /**
     * reportOtherVoiceScene
     *
     * @param scene scene
     */
    public static void reportOtherVoiceScene(String scene) {
        ReportUtils.reportCustom(65549, "otherVoiceScene", scene);
        ReportUtils.reportCustom(65549, "toneColor",
                String.valueOf(ToneUtils.getValidToneColor()));
        ReportUtils.reportByType(65549);
    }

    /**
     * getLockState
     *
     * @return lock state flag
     */
    public static String getLockState() {
        // The order matters. A locked and secure keyguard gives "0", a locked keyguard that is not
        // secure gives "2", and anything else gives "1".
        if (KeyguardUtil.isLockedAndSecure()) {
            return "0";
        }
        if (KeyguardUtil.checkKeyguardLocked()) {
            return "2";
        }
        return "1";
    }

    /**
     * getScreenState
     *
     * @return screen state flag
     */
    public static String getScreenState() {
        // 1：竖屏 2：横屏
        return IaUtils.isLandscape() ? "2" : "1";
    }

    /**
     * getConnectedBtDevices
     *
     * @return connected bt device
     */
    public static String getConnectedBtDevices() {
        List<String> deviceList = VoiceRouter.createService(QueryBtDevice.class).getConnectedDevices();
        // Joins device names with "|". A null list gives "", and devices "a" and "b" give "a|b".
        return String.join("|", deviceList == null ? new ArrayList<>() : deviceList);
    }

    /**
     * getRingerMode
     *
     * @return ringer mode
     */
    public static String getRingerMode() {
        Context context = AppConfig.getAppContext();
        if (context == null) {
            // A missing context, service or AudioManager falls back to "3", the same code as
            // normal ringer mode.
            return "3";
        }
        Object systemService = context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        if (systemService == null) {
            return "3";
        }
        AudioManager audioManager = null;
        if (systemService instanceof AudioManager) {
            audioManager = (AudioManager) systemService;
        }
        if (audioManager == null) {
            return "3";
        }
        // Silent gives "1", vibrate gives "2", and normal or any other mode gives "3".
        switch (audioManager.getRingerMode()) {
            case AudioManager.RINGER_MODE_SILENT:
                return "1";
            case AudioManager.RINGER_MODE_VIBRATE:
                return "2";
            case AudioManager.RINGER_MODE_NORMAL:
            default:
                return "3";
        }
    }

    /**
     * getDeviceMode
     *
     * @return device mode flags, separated by |
     */
    public static String getDeviceMode() {
        // A HashSet keeps each code once, but its join order is not fixed. A guest user in super
        // power saving could give "5|8" or "8|5".
        Set<String> deviceMode = new HashSet<>();

        // Normal mode starts true only for a user that is neither owner nor system. Hidden space,
        // guest and repair users clear it, and only then is "6" added.
        boolean isNormalMode = !IaUtils.isOwnerOrSystemUser();
        if (DeviceUtil.isHiddenSpaceUser()) {
            isNormalMode = false;
            deviceMode.add("2");
        }
        if (DeviceUtil.isChildMode()) {
            deviceMode.add("3");
        }
        if (DeviceUtil.isSafeMode()) {
            deviceMode.add("4");
        }

        if (DeviceUtil.isGuestUser()) {
            isNormalMode = false;
            deviceMode.add("5");
        }
        if (DeviceUtil.isSmartPowerMode()) {
            deviceMode.add("7");
        }
        if (DeviceUtil.isSuperPowerSaveMode()) {
            deviceMode.add("8");
        }
        if (DeviceUtil.isRepairModeUser()) {
            isNormalMode = false;
            deviceMode.add("9");
        }
        if (isNormalMode) {
            deviceMode.add("6");
        }
        // When no flag applies, for example an owner user with no special mode, the result is "1".
        if (deviceMode.isEmpty()) {
            deviceMode.add("1");
        }

        return String.join("|", deviceMode);
    }

    /**
     * getBluetoothState
     *
     * @return bt state
     */
    public static String getBluetoothState() {
        // Five values in fixed order: headset count, audio device present, private voice setting,
        // voice headset connected, and A2DP count. For example, one headset and two A2DP devices
        // with the other flags off give "1|0|0|0|2".
        List<String> btList = new ArrayList<>(10);
        btList.add(String.valueOf(VoiceRouter.createService(QueryBtDevice.class).getHeadsetDeviceList().size()));
        btList.add(BluetoothUtil.hasBluetoothAudioDevice() ? "1" : "0");
        btList.add(BluetoothUtil.isPrivateVrEnabled() ? "1" : "0");
        btList.add(BluetoothUtil.isVrHeadsetConnected() ? "1" : "0");
        btList.add(String.valueOf(VoiceRouter.createService(QueryBtDevice.class).getA2dpDeviceList().size()));

        return String.join("|", btList);
    }

    /**
     * 开场引导页面展示上报
     *
     * @param page 当前页面
     */
    public static void reportGuidePageShow(int page) {
        VaLog.log(TAG, "reportGuidePageShowEvent:{}", page);
        // Delegates with inNewUserGuide fixed to 1.
        reportGuidePageShowType(page, 1);
    }

    /**
     * 开场引导页面展示上报
     *
     * @param page 当前页面
     * @param inNewUserGuide inNewUserGuide
     */
    public static void reportGuidePageShowType(int page, int inNewUserGuide) {
        VaLog.log(TAG, "reportGuidePageShowEvent:{} type:{}", page, inNewUserGuide);
        ReportUtils.reportCustom(65791, "page",
                String.valueOf(page));
        // The show type comes from the stored guideShowType, which setGuideShowType changes and
        // which this method does not reset.
        ReportUtils.reportCustom(65791, "type",
                guideShowType);
        ReportUtils.reportCustom(65791, "inNewUserGuide",
                String.valueOf(inNewUserGuide));
        ReportUtils.reportByType(65791);
    }

    /**
     * 页面进入上报, on the page event ZiriUtil sends when the settings open ("page" "1"/"2")
     *
     * @param page 页面
     */
    public static void reportPageEnter(String page) {
        ReportUtils.reportCustom(65985, "page", page);
        ReportUtils.reportByType(65985);
    }

    /**
     * reportGuidePageAction
     *
     * @param page         页面
     * @param button       按钮
     * @param check        勾选
     * @param isChild      是否上报各开关状态
     */
    public static void reportGuidePageAction(int page, int button, int check, boolean isChild) {
        // Delegates with inNewUserGuide fixed to 1.
        reportGuidePageActionOld(page, button, check, isChild, 1);
    }

    public static void reportGuidePageActionOld(int page, int button, int check, boolean isChild, int inNewUserGuide) {
        VaLog.log(TAG, "reportGuidePageActionEvent:{}, {}, {}, {}", page, button, check, isChild);
        ReportUtils.reportCustom(65744, "page",
                String.valueOf(page));
        ReportUtils.reportCustom(65744, "button",
                String.valueOf(button));
        ReportUtils.reportCustom(65744, "check",
                String.valueOf(check));
        ReportUtils.reportCustom(65744, "inNewUserGuide",
                String.valueOf(inNewUserGuide));
        // When isChild is true, the current child mode, experience plan, recommendation and ad
        // switches are read and sent as "1" or "0". Otherwise the same keys are sent empty.
        if (isChild) {
            String isChild1 = VoiceRouter.createService(ChildService.class).isChildMode() ? "1" : "0";
            ReportUtils.reportCustom(65744, "isChild", isChild1);
            ReportUtils.reportCustom(65744, "experiencePlan",
                    PrivacyHelper.isUserExperiencePlanOn() ? "1" : "0");
            ReportUtils.reportCustom(65744, "recommend",
                    MasterSwitchesUtil.isUserCharacteristicsEnabled() ? "1" : "0");
            ReportUtils.reportCustom(65744, "advertisement",
                    MasterSwitchesUtil.isAdRecommendEnabled() ? "1" : "0");
        } else {
            ReportUtils.reportCustom(65744, "isChild", "");
            ReportUtils.reportCustom(65744,
                    "experiencePlan", "");
            ReportUtils.reportCustom(65744, "recommend", "");
            ReportUtils.reportCustom(65744, "advertisement", "");
            ReportUtils.reportCustom(65744, "additionalService", "");
        }
        ReportUtils.reportByType(65744);
    }

    /**
     * 开场页面使用协议
     *
     * @param isChild 是否上报各开关状态
     */
    public static void reportGuidePageConsent(boolean isChild) {
        VaLog.log(TAG, "reportGuidePageActionEvent:{}", isChild);
        // Same switch handling as reportGuidePageActionOld, but on event 66537 and without page or
        // button fields.
        if (isChild) {
            String isChild1 = VoiceRouter.createService(ChildService.class).isChildMode() ? "1" : "0";
            ReportUtils.reportCustom(66537, "isChild",
                    isChild1);
            ReportUtils.reportCustom(66537, "experiencePlan",
                    PrivacyHelper.isUserExperiencePlanOn() ? "1" : "0");
            ReportUtils.reportCustom(66537, "recommend",
                    MasterSwitchesUtil.isUserCharacteristicsEnabled() ? "1" : "0");
            ReportUtils.reportCustom(66537, "advertisement",
                    MasterSwitchesUtil.isAdRecommendEnabled() ? "1" : "0");
        } else {
            ReportUtils.reportCustom(66537, "isChild", "");
            ReportUtils.reportCustom(66537,
                    "experiencePlan", "");
            ReportUtils.reportCustom(66537, "recommend", "");
            ReportUtils.reportCustom(66537, "advertisement", "");
            ReportUtils.reportCustom(66537, "additionalService",
                    "");
        }
        ReportUtils.reportByType(66537);
    }

    /**
     * push事件上报
     *
     * @param task    能力
     * @param url     推送类型
     * @param action  动作
     * @param subType 类型
     */
    public static void reportPushEvent(String task, String url, int action, int subType) {
        VaLog.log(TAG, "reportPushEvent: title:{},pushType:{},motion:{},type:{}", task, url, action, subType);
        ReportUtils.reportCustom(66052, "task", task);
        ReportUtils.reportCustom(66052, "pushType", url);
        ReportUtils.reportCustom(66052, "motion", String.valueOf(action));
        ReportUtils.reportCustom(66052, "type", String.valueOf(subType));
        ReportUtils.reportByType(66052);
    }

    /**
     * reportDefaultCard
     */
    public static void reportDefaultCard() {
        // A default card report always sends card "2", intent "1", motion "1" and recentContact
        // "0".
        final String motion = "1";
        final String intent = "1";
        final String recentContact = "0";
        final String top = "2";
        ReportUtils.reportCustom(66033, "card", top);
        ReportUtils.reportCustom(66033, "intent", intent);
        ReportUtils.reportCustom(66033, "motion", motion);
        ReportUtils.reportCustom(66033, "recentContact", recentContact);
        ReportUtils.reportByType(66033);
    }

    /**
     * reportRecentContactCard
     *
     * @param motion motion
     * @param recentContact recentContact
     */
    public static void reportRecentContactCard(String motion, String recentContact) {
        // Same event as reportDefaultCard but with card "1" and the caller's motion and contact
        // values.
        final String top = "1";
        final String intent = "1";
        ReportUtils.reportCustom(66033, "card", top);
        ReportUtils.reportCustom(66033, "intent", intent);
        ReportUtils.reportCustom(66033, "motion", motion);
        ReportUtils.reportCustom(66033, "recentContact", recentContact);
        ReportUtils.reportByType(66033);
    }

    /**
     * reportCardContent
     *
     * @param card 卡片
     * @param content content
     */
    public static void reportCardContent(String card, String content) {
        ReportUtils.reportCustom(66199, "card", card);
        ReportUtils.reportCustom(66199, "content", content);
        ReportUtils.reportByType(66199);
    }

    /**
     * reportMotionNumberWord
     *
     * @param motion motion
     * @param loginStatus number
     * @param personalized word
     */
    public static void reportMotionNumberWord(String motion, String loginStatus, String personalized) {
        VaLog.log(TAG, "motion:{} number:{} word:{}", motion, loginStatus, personalized);
        ReportUtils.reportCustom(66125, "motion", motion);
        ReportUtils.reportCustom(66125, "number", loginStatus);
        ReportUtils.reportCustom(66125, "word", personalized);
        ReportUtils.reportByType(66125);
    }

    /**
     * reportWordList
     *
     * @param motion state
     * @param list words
     */
    public static void reportWordList(String motion, List<String> list) {
        VaLog.log(TAG, "motion:{} word:{}", motion, list);
        ReportUtils.reportCustom(66123, "state", motion);
        // The count covers the whole list even though at most four words are sent. For example,
        // six words send number "6" and the first four words.
        int num = CollectionUtil.isEmpty(list) ? 0 : list.size();
        ReportUtils.reportCustom(66123, "number", String.valueOf(num));
        List<String> wordList = list == null ? new ArrayList<>() : list;
        // Slots not filled stay null, and null or empty entries are sent as "". A two-word list
        // therefore sends empty word3 and word4.
        String[] arr = new String[4];
        for (int i = 0; i < arr.length && i < wordList.size(); i++) {
            arr[i] = wordList.get(i);
        }

        ReportUtils.reportCustom(66123, "word1",
                TextUtils.isEmpty(arr[0]) ? "" : arr[0]);
        ReportUtils.reportCustom(66123, "word2",
                TextUtils.isEmpty(arr[1]) ? "" : arr[1]);
        ReportUtils.reportCustom(66123, "word3",
                TextUtils.isEmpty(arr[2]) ? "" : arr[2]);
        ReportUtils.reportCustom(66123, "word4",
                TextUtils.isEmpty(arr[3]) ? "" : arr[3]);
        ReportUtils.reportByType(66123);
    }

    /**
     * reportWord
     *
     * @param word word
     */
    public static void reportWord(String word) {
        VaLog.log(TAG, "word:{}", word);
        ReportUtils.reportCustom(66137, "word", word);
        ReportUtils.reportByType(66137);
    }

    /**
     * reportInteractionMotion
     *
     * @param interactionMotion motion
     * @param textLength textLength
     */
    public static void reportInteractionMotion(String interactionMotion, int textLength) {
        // The interaction id comes from BusinessFlowId. "from" is the stored fromSource, which
        // stays null until setFromSource is called.
        ReportUtils.reportCustom(65643, "interaction",
                String.valueOf(BusinessFlowId.getInstance().getInteractionId()));
        ReportUtils.reportCustom(65643, "motion",
                interactionMotion);
        ReportUtils.reportCustom(65643, "length",
                String.valueOf(textLength));
        ReportUtils.reportCustom(65643, "from", fromSource);
        ReportUtils.reportCustom(65643, "type", "1");
        ReportUtils.reportByType(65643);
    }

    /**
     * reportPpsChip
     * @param context    context
     * @param operateActivity operateActivity
     * @param operateTask      operateTask
     * @param from       from
     * @param position  position
     */
    public static void reportPpsChip(String context, String operateActivity, String operateTask,
                                     String from, int position) {
        // No context means no chip, so nothing is staged or sent.
        if (TextUtils.isEmpty(context)) {
            return;
        }
        ReportUtils.reportCustom(65788, "pps",
                "1");
        ReportUtils.reportCustom(65788, "context",
                context);
        ReportUtils.reportCustom(65788,
                "from", from);
        ReportUtils.reportCustom(65788,
                "operateActivity", operateActivity);
        ReportUtils.reportCustom(65788,
                "operateTask", operateTask);
        ReportUtils.reportCustom(65788, "timeStamp",
                String.valueOf(System.currentTimeMillis()));
        ReportUtils.reportCustom(65788, "colType",
                "CHIPS");
        ReportUtils.reportCustom(65861, "src",
                "PPS");
        // The incoming position is zero-based and is sent one-based, so position 0 goes out as
        // "1".
        ReportUtils.reportCustom(65788, "position",
                String.valueOf(position + 1));
        String ruleId = VoiceRouter.createService(UserDecisionService.class).getRuleId();
        ReportUtils.reportCustom(65788, "ruleId", ruleId);
        // Event 65788 is sent here. The 65861 fields staged below are not sent by this method.
        ReportUtils.reportByType(65788);

        // This local list shadows the static chipsList and holds only this one chip's context, so
        // the static list is untouched.
        List<String> chipsList = new ArrayList<>();
        chipsList.add(context);
        ReportUtils.reportCustom(65861,
                "chips", String.join(",", chipsList));
        ReportUtils.reportCustom(65861, "from", from);
        ReportUtils.reportCustom(65861,
                "mode", "2");
    }

    /**
     * chips上报处理
     *
     * @param chip chip
     */
    public static void reportChipsDetail(OperateChips chip) {
        // Adds the chip's activity id, time and type to event 65861. tipsId is added only when the
        // chip type is "tips".
        ReportUtils.reportCustom(65861,
                "operateActivity", chip.getActivityId());
        ReportUtils.reportCustom(65861,
                "operateTask", "");
        ReportUtils.reportCustom(65861, "timeStamp",
                String.valueOf(System.currentTimeMillis()));
        ReportUtils.reportCustom(65861, "colType",
                "CHIPS");
        if (TextUtils.equals(chip.getType(), "tips")) {
            ReportUtils.reportCustom(65861, "tipsId",
                    chip.getActivityId());
        }
    }

    /**
     * reportChipsMotionResult
     *
     * @param motion motion
     */
    public static void reportChipsMotionResult(String motion) {
        // The chip text comes from the stored chipsText. The result is always "0".
        ReportUtils.reportCustom(66110, "chips", chipsText);
        ReportUtils.reportCustom(66110, "motion", motion);
        ReportUtils.reportCustom(66110, "result", "0");
        ReportUtils.reportByType(66110);
    }

    /**
     * reportInnerAssistantStart
     */
    public static void reportInnerAssistantStart() {
        VaLog.d(TAG, "startInnerAssistantUi async");
        // The enter report runs on AppExecutors.multiPool, so the static enter fields are read and
        // reset on that thread.
        AppExecutors.multiPool.execute(CommonOperationReport::reportVassistantEnter,
                "reportVassistantEnter");
    }

    /**
     * 设置来源
     *
     * @param fromSource fromSource
     */
    public static void setFromSource(String fromSource) {
        CommonOperationReport.fromSource = fromSource;
    }

    /**
     * setDeeplinkPkg
     *
     * @param deeplinkPkg deeplinkPkg
     */
    public static void setDeeplinkPkg(String deeplinkPkg) {
        CommonOperationReport.deeplinkPkg = deeplinkPkg;
    }

    /**
     * setDeeplinkContext
     *
     * @param deeplinkContext deeplinkContext
     */
    public static void setDeeplinkContext(String deeplinkContext) {
        CommonOperationReport.deeplinkContext = deeplinkContext;
    }

    /**
     * help chips上报
     *
     * @param helpChips  help chips
     * @param from       from
     * @param isAgentUse 技能id
     * @param agentName  技能名称
     */
    public static void reportHelpChips(List<ActivitiesPayload.Activity> helpChips,
                                       String from, String isAgentUse, String agentName) {
        // Null or empty input sends nothing.
        if (helpChips == null || helpChips.isEmpty()) {
            VaLog.i(TAG, "helpChips is null");
            return;
        }
        // The position counts only chips that are non-null and have non-empty content, so skipped
        // entries leave no gaps in the numbering.
        int position = 0;
        List<String> helpChipsList = new ArrayList<>();
        String ruleId = VoiceRouter.createService(UserDecisionService.class).getRuleId();
        for (ActivitiesPayload.Activity chips : helpChips) {
            if (chips == null) {
                continue;
            }
            String context = chips.content;
            if (!TextUtils.isEmpty(context)) {
                position++;
                Map<String, String> extMap = new ArrayMap<>();
                helpChipsList.add(context);
                String finalContext;
                // SWITCH and agentSetting chips get the result of isActivityJumpable appended. For
                // example, a switch chip "Night mode" that isActivityJumpable reports as true
                // becomes "Night mode-true".
                if (TextUtils.equals(chips.type, "SWITCH") ||
                        TextUtils.equals(chips.type, "agentSetting")) {
                    finalContext = chips.content + "-" + isActivityJumpable(chips, isAgentUse);
                } else {
                    finalContext = chips.content;
                }
                extMap.put("context", finalContext);
                extMap.put("pps", "0");
                extMap.put("from", from);
                // The cloud flag on event 65861 is staged as "1" for each cloud chip.
                ReportUtils.reportCustom(65861, "cloudchips", "1");
                extMap.put("timeStamp", String.valueOf(System.currentTimeMillis()));
                extMap.put("colType", "CHIPS");
                extMap.put("position", String.valueOf(position));
                extMap.put("src", "HAG");
                extMap.put("ruleId", ruleId);
                JsonObject agentInfo = new JsonObject();
                agentInfo.addProperty("agentId", isAgentUse);
                agentInfo.addProperty("agentName", "");
                ReportUtils.reportCustom(65861, "agentinfo", agentInfo.toString());
                // One 65788 event is sent per reported chip.
                ReportUtils.reportWithMap(65788, extMap);
            }
        }
        // When isAgentUse is "1", a fixed default chip is appended after the others. With two
        // reported chips it takes position 3 and carries the given agent name.
        if (TextUtils.equals(isAgentUse, "1")) {
            position++;
            Map<String, String> extMap = new ArrayMap<>();
            String finalContext2 = "小艺技能";
            helpChipsList.add(finalContext2);
            extMap.put("context", finalContext2);
            extMap.put("pps", "0");
            extMap.put("from", from);
            extMap.put("timeStamp", String.valueOf(System.currentTimeMillis()));
            extMap.put("colType", "CHIPS");
            extMap.put("position", String.valueOf(position));
            extMap.put("src", "DEFAULT");
            extMap.put("ruleId", ruleId);
            ReportUtils.reportCustom(65861,
                    "cloudchips", "2");
            JsonObject agentInfo = new JsonObject();
            agentInfo.addProperty("agentId", isAgentUse);
            agentInfo.addProperty("agentName", agentName);
            ReportUtils.reportCustom(65861,
                    "agentinfo", agentInfo.toString());
            ReportUtils.reportWithMap(65788, extMap);
        }
        // The joined list holds the raw contents without the switch suffix. It is staged on event
        // 65861, which this method does not send.
        ReportUtils.reportCustom(65861,
                "chips", String.join(",", helpChipsList));
        ReportUtils.reportCustom(65861, "from", from);
        ReportUtils.reportCustom(65861,
                "mode", "2");
    }

    public static String getChipsCommandType(OperateChips chips) {
        // An empty or null command type falls back to "DEFAULT".
        String commandType = chips.getCommandType();
        if (!TextUtils.isEmpty(commandType)) {
            return commandType;
        } else {
            return "DEFAULT";
        }
    }

    /**
     * 构建会话chips点击上报
     *
     * @param selectChip 选中的chips文本
     */
    public static void reportChipsClickByText(String selectChip) {
        // Without stored chips there is nothing to match, so the click is not reported.
        if (chipsList == null || chipsList.isEmpty()) {
            VaLog.d(TAG, "chipsClickReport but chipsList empty");
            return;
        }

        // Only the first stored chip whose text matches is reported, even if a later batch holds
        // the same text.
        chipsList.stream()
                .filter(chip -> isSameChips(selectChip, chip))
                .findFirst()
                .ifPresent(chips -> reportChipsClick(selectChip, chips));
    }

    public static void reportChipsClick(String selectChip, OperateChips chips) {
        // Content like "text##cloud" marks a cloud chip and gives "1". Content with no "##" part,
        // or any other suffix, gives "2".
        String[] split = chips.getContent().split("##");
        String isCloud = (split.length > 1 && TextUtils.equals("cloud", split[1])) ? "1" : "2";
        // The position is counted within the latest batch. For example, with 3 older chips and a
        // batch of 4, the chip at index 5 gives 5 - 3 + 1 = 3, and a chip from an older batch
        // falls below 1 and is clamped to 0.
        int position = Math.max(chipsList.indexOf(chips) - (chipsList.size() - chipsCount) + 1, 0);
        reportChipsPps(chips, selectChip, position, isCloud);
        // Sends event 65861 with the click fields and anything staged on it earlier. The list is
        // then cleared, so a later click needs a new reportChipsList.
        ReportUtils.reportByType(65861);
        chipsList.clear();
    }

    /**
     * 判断chips是否相同
     *
     * @param selectChip 选中的chips文本
     * @param chips chips
     * @return 是否相同
     */
    public static boolean isSameChips(String selectChip, OperateChips chips) {
        // A null chip or empty content never matches.
        if (chips == null || TextUtils.isEmpty(chips.getContent())) {
            return false;
        }
        // Compares only the text before "##", and both sides lose one trailing punctuation mark
        // first. So "Call home." matches the chip content "Call home##cloud".
        String content = stripTrailingPunctuation(chips.getContent().split("##")[0]);
        selectChip = stripTrailingPunctuation(selectChip);
        return TextUtils.equals(content, selectChip);
    }

    /**
     * 会话chips上报
     *
     * @param chip       chip
     * @param dialogId   chips文本
     * @param position   position
     * @param isCloudUse 是否云侧chips
     */
    public static void reportChipsPps(OperateChips chip, String dialogId, int position, String isCloudUse) {
        // Stages the click fields on event 65861 without sending. The caller reportChipsClick
        // sends them. "context" receives the dialogId argument, which reportChipsClick fills with
        // the clicked chip text.
        ReportUtils.reportCustom(65861, "pps",
                "0");
        ReportUtils.reportCustom(65861, "dialog",
                String.valueOf(BusinessFlowId.getInstance().getDialogId()));
        ReportUtils.reportCustom(65861,
                "interaction", String.valueOf(BusinessFlowId.getInstance().getInteractionId()));
        ReportUtils.reportCustom(65861, "context",
                dialogId);
        ReportUtils.reportCustom(65861, "position",
                String.valueOf(position));
        ReportUtils.reportCustom(65861,
                "cloudchips", isCloudUse);
        ReportUtils.reportCustom(65861, "src", getChipsCommandType(chip));
        String ruleId = VoiceRouter.createService(UserDecisionService.class).getRuleId();
        ReportUtils.reportCustom(65861, "ruleId", ruleId);
        // The chip details are added only when a chip is given.
        Optional.ofNullable(chip).ifPresent(chips -> reportChipsDetail(chips));
    }

    /**
     * chips上报
     *
     * @param chipsList   chips
     * @param dialogId 来源
     */
    public static void reportChipsList(List<OperateChips> chipsList, String dialogId) {
        // Null or empty input leaves the stored chips and chipsCount unchanged.
        if (chipsList == null || chipsList.isEmpty()) {
            VaLog.i(TAG, "helpChips is null");
            return;
        }
        // The qualified names are needed because the parameter shadows the static list. The batch
        // is appended, while chipsCount is replaced with the size of this batch.
        CommonOperationReport.chipsList.addAll(chipsList);
        CommonOperationReport.chipsCount = chipsList.size();
        int position = 0;
        List<String> chipsTextList = new ArrayList<>();
        String ruleId = VoiceRouter.createService(UserDecisionService.class).getRuleId();
        for (OperateChips chips : chipsList) {
            if (chips == null) {
                continue;
            }
            String context = chips.getContent();
            if (!TextUtils.isEmpty(context)) {
                position++;
                Map<String, String> extMap = new ArrayMap<>();
                // Only the text before "##" is reported. A chip "Play music##cloud" sends "Play
                // music".
                String[] split = context.split("##");
                chipsTextList.add(split[0]);
                extMap.put("context", split[0]);
                extMap.put("pps", "0");
                extMap.put("from", dialogId);
                // A missing activity id is sent as "".
                extMap.put("operateActivity",
                        TextUtils.isEmpty(chips.getActivityId()) ? "" : chips.getActivityId());
                extMap.put("operateTask", chips.getOperateTask());
                extMap.put("timeStamp", String.valueOf(System.currentTimeMillis()));
                extMap.put("colType", "CHIPS");
                extMap.put("position", String.valueOf(position));
                extMap.put("src", getChipsCommandType(chips));
                if (TextUtils.equals(chips.getType(), "tips")) {
                    extMap.put("tipsId", chips.getActivityId());
                }
                extMap.put("ruleId", ruleId);
                ReportUtils.reportWithMap(65788, extMap);
            }
        }
        // The joined chip texts, source and mode are staged on event 65861 for a later send, such
        // as the one in reportChipsClick.
        ReportUtils.reportCustom(65861,
                "chips", String.join(",", chipsTextList));
        ReportUtils.reportCustom(65861, "from", dialogId);
        ReportUtils.reportCustom(65861, "mode", "2");
    }

    /**
     * 插件类型chips上报
     *
     * @param activity  插件信息
     * @param isAgentId 技能ID
     * @param name      技能名称
     */
    public static void reportAgentChips(ActivitiesPayload.Activity activity, String isAgentId, String name) {
        ReportUtils.reportCustom(65861, "src", "HAG");
        ReportUtils.reportCustom(65861, "pps", "0");
        // Mode "1" here, while the list reports stage mode "2".
        ReportUtils.reportCustom(65861, "mode", "1");
        ReportUtils.reportCustom(65861, "cloudchips", "1");
        ReportUtils.reportCustom(65861, "timeStamp",
                String.valueOf(System.currentTimeMillis()));
        ReportUtils.reportCustom(65861, "colType",
                "CHIPS");
        String context = null;
        // A null activity gets the fixed default label. SWITCH and agentSetting activities get the
        // jumpable result appended, and any other type sends its content as is.
        if (activity == null) {
            context = "小艺技能";
        } else if (TextUtils.equals(activity.type, "agentSetting")
                || TextUtils.equals(activity.type, "SWITCH")) {
            context = activity.content + "-" + isActivityJumpable(activity, isAgentId);
        } else {
            context = activity.content;
        }
        ReportUtils.reportCustom(65861, "context", context);
        String  ruleId = VoiceRouter.createService(UserDecisionService.class).getRuleId();
        ReportUtils.reportCustom(65861, "ruleId", ruleId);
        JsonObject agentInfo = new JsonObject();
        agentInfo.addProperty("agentId", isAgentId);
        agentInfo.addProperty("agentName", name);
        ReportUtils.reportCustom(65861,
                "agentinfo", agentInfo.toString());

        // Unlike the list methods, this one sends event 65861 itself.
        ReportUtils.reportByType(65861);
    }

    public static boolean isActivityJumpable(ActivitiesPayload.Activity activity, String isAgentId) {
        // Only agentSetting and SWITCH activities are checked through ChipsJumpUtils. Any other
        // type gives false.
        switch (activity.type) {
            case "agentSetting":
                return ChipsJumpUtils.isAgentOptionSelected(activity, isAgentId);
            case "SWITCH":
                return ChipsJumpUtils.isSwitchOn(activity, isAgentId);
            default:
                return false;
        }
    }

    /**
     * reportInteractionTimes
     *
     */
    public static void reportInteractionTimes() {
        // Sends nothing until T8 is stamped. After sending, both T8 and T9 go back to -1.
        if (t8Time == -1) {
            return;
        }

        ReportUtils.reportCustom(65989,
                "interaction", String.valueOf(BusinessFlowId.getInstance().getInteractionId()));
        ReportUtils.reportCustom(65989,
                "T8", String.valueOf(t8Time));
        ReportUtils.reportCustom(65989,
                "T9", String.valueOf(t9Time));
        ReportUtils.reportByType(65989);

        t8Time = -1;
        t9Time = -1;
    }

    /**
     * setT8Time
     *
     * @param time t8
     */
    public static void setT8Time(long time){
        CommonOperationReport.t8Time = time;
    }

    /**
     * setT9Time
     *
     * @param time t9
     */
    public static void setT9Time(long time){
        CommonOperationReport.t9Time = time;
    }

    /**
     * setRecordStartTime
     *
     * @param time the moment recording (or speech) started
     */
    public static void setRecordStartTime(long time) {
        CommonOperationReport.recordStartTime = time;
    }

    /**
     * setRecordEndType
     *
     * @param type "1" cancelled, "2" stopped or ended
     */
    public static void setRecordEndType(String type) {
        CommonOperationReport.recordEndType = type;
    }

    /**
     * Reports one recording under the record statistic event (65846): how it ended and how long it
     * ran. Sent only once a start was stamped; the start is then cleared, so each recording counts
     * once.
     */
    public static void reportRecord() {
        if (recordStartTime == -1) {
            return;
        }
        ReportUtils.reportCustom(65846, "endType", recordEndType);
        // The duration is now minus the stamped start. A start at 2000 and a report at 9000 sends
        // "7000".
        ReportUtils.reportCustom(65846, "duration", String.valueOf(System.currentTimeMillis() - recordStartTime));
        ReportUtils.reportByType(65846);
        recordStartTime = -1;
        // The end type returns to "2", so a cancel marked with setRecordEndType applies to one
        // recording only.
        recordEndType = "2";
    }
}
