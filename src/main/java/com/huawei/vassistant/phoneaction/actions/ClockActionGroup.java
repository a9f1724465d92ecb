/*
 * Serves voice intents for alarms, timers and ringing alarms by turning each @Action method's
 * payload into ClockService calls, then into an on-screen card and/or a spoken reply. Most
 * handlers fill a ProcessedResult, apply setTtsResponseFlag and finish in
 * generateActionResultAndTts, which renders through notifyViewEntryAdd and maps resultCode to the
 * value the action returns. lastAlarmEntry holds the last alarm list shown, and spoken 1-based
 * indexes resolve against it. MemoryCache key "lastTurnClockInfoItem" holds the items touched by
 * the last operation, for "current" and follow-up commands. sharedDataMap keeps one card id per
 * card type within a dialog. The constructor attaches a clock change listener and a message bus
 * listener, and clear or card destroy detaches them.
 */
package com.huawei.vassistant.phoneaction.actions;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.text.TextUtils;
import android.util.ArrayMap;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.huawei.hiassistant.platform.base.action.Action;
import com.huawei.hiassistant.platform.base.action.OperateType;
import com.huawei.hiassistant.platform.base.bean.UiConversationCard;
import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;
import com.huawei.hiassistant.platform.base.bean.ui.DisplayCardPayload;
import com.huawei.hiassistant.platform.base.bean.ui.UiMessageType;
import com.huawei.vassistant.base.bean.builder.DisplayCardBuilder;
import com.huawei.vassistant.base.messagebus.VaBus;
import com.huawei.vassistant.base.messagebus.VaMessage;
import com.huawei.vassistant.base.messagebus.VaMessageBus;
import com.huawei.vassistant.base.messagebus.api.CommEvent;
import com.huawei.vassistant.base.messagebus.api.VaEventListener;
import com.huawei.vassistant.base.messagebus.api.VaUnitName;
import com.huawei.vassistant.base.router.VoiceRouter;
import com.huawei.vassistant.base.storage.MemoryCache;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.NumberUtil;
import com.huawei.vassistant.base.util.ToastUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.base.util.VoiceContextUtil;
import com.huawei.vassistant.commonservice.api.clock.ClockService;
import com.huawei.vassistant.commonservice.bean.clock.AlarmCardPayload;
import com.huawei.vassistant.commonservice.bean.clock.AlarmItem;
import com.huawei.vassistant.commonservice.bean.clock.AlarmModifyPayload;
import com.huawei.vassistant.commonservice.bean.clock.AlarmPayload;
import com.huawei.vassistant.commonservice.bean.clock.AlarmRingPayload;
import com.huawei.vassistant.commonservice.bean.clock.ResultFromClock;
import com.huawei.vassistant.commonservice.bean.clock.TimerCallParams;
import com.huawei.vassistant.commonservice.bean.clock.TimerItem;
import com.huawei.vassistant.commonservice.bean.clock.TimerPayload;
import com.huawei.vassistant.commonservice.media.GuideMediaManager;
import com.huawei.vassistant.commonservice.util.ClockConstants;
import com.huawei.vassistant.commonservice.util.EmuiUtil;
import com.huawei.vassistant.phoneaction.R;
import com.huawei.vassistant.phoneaction.actions.common.PhoneBaseActionGroup;
import com.huawei.vassistant.phoneaction.clock.AlarmEntry;
import com.huawei.vassistant.phoneaction.clock.ClockContentManager;
import com.huawei.vassistant.phoneaction.clock.ClockReportUtils;
import com.huawei.vassistant.phoneaction.clock.TimerEntry;
import com.huawei.vassistant.phoneaction.payload.AlarmJumpPayload;
import com.huawei.vassistant.phoneaction.payload.common.AlarmResultPayload;
import com.huawei.vassistant.phoneaction.payload.common.TimerCard;
import com.huawei.vassistant.phoneaction.smartrecommend.SmartRecommendUtils;
import com.huawei.vassistant.phonebase.api.FloatUiEvent;
import com.huawei.vassistant.phonebase.api.PhoneEvent;
import com.huawei.vassistant.phonebase.api.PhoneUnitName;
import com.huawei.vassistant.phonebase.report.CommonOperationReport;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phonebase.util.FeatureCustUtil;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.phonebase.util.KeyguardUtil;
import com.huawei.vassistant.phonebase.util.NoWakeupUtil;
import com.huawei.vassistant.phonebase.util.VassistantConfig;
import com.huawei.vassistant.service.util.AlarmUtil;
import com.huawei.vassistant.service.util.PackageNameConst;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

/**
 * Instance state is per dialog: lastAlarmEntry, the pending old-interface create, the duration
 * spoken for a create and the last queried timer all live on this object. Handlers therefore
 * depend on the order in which intents arrive, for example TimerRestart needs an earlier
 * TimerInfoQuery.
 */
public class ClockActionGroup extends PhoneBaseActionGroup {
    private static final String LAST_ALARM_ITEMS_IS_EMPTY = "last alarmItems is empty";

    private static final String TAG = "ClockActionGroup";

    private static final String ALARM_PAYLOAD = "alarmPayload: ";

    /**
     * Intent extra key and value passed by jumpToTimer, so the clock app opens on the tab chosen
     * by TAB_INDEX_ALARM_TIMER.
     */
    private static final String EXTRA_KEY_DESKCLOCK_TAB = "deskclock.select.tab";

    private static final int TAB_INDEX_ALARM_TIMER = 3;

    /**
     * Keys into sharedDataMap holding the card id of the timer card and of the alarm card;
     * removing a key makes the next card of that kind store its own generated id.
     */
    private static final String TIMER_CARD_ID = "TimerCardId";

    private static final String ALARM_CARD_ID = "AlarmCardId";

    /**
     * Values of the currentType argument of processCurrentAlarm; only CURRENT_TYPE_OPEN is
     * compared, so any other value takes the disable branch.
     */
    private static final String CURRENT_TYPE_OPEN = "OPEN";

    private static final String CURRENT_TYPE_CLOSE = "CLOSE";

    /**
     * Key used both as the card data field for a row's toggle and as the clickResult value that
     * handleCardEvent treats as a toggle.
     */
    private static final String SWITCH = "switch";

    private static final String ON = "on";

    /**
     * Used both as the extra row's data key when a list has more than 15 alarms and as a
     * clickResult that opens the alarm list.
     */
    private static final String MORE_SETTINGS = "moresettings";

    /**
     * Asset paths for playNoWakeSound; the delay path is filled through String.format with a
     * minute count taken from DELAY_MINUTE_SET, e.g. 15 gives "nowake/nowake_delay_15.mp3".
     */
    private static final String NOWAKE_AUDIO_CLOSE_PATH = "nowake/nowake_close.mp3";

    private static final String NOWAKE_AUDIO_DELAY_PATH = "nowake/nowake_delay_%d.mp3";

    /**
     * Only these minute values have a dedicated delay clip; any other number taken from the reply
     * text, including 0, falls back to the close clip.
     */
    private static final Set<Integer> DELAY_MINUTE_SET = new HashSet<>(
            Arrays.asList(5, 10, 15, 20, 25, 30));

    /**
    * 限定正整数分钟格式
    */
    private static final Pattern PATTERN = Pattern.compile("\\d+");
    /**
     * Intent action used by jumpToTimer instead of ACTION_MAIN when KeyguardUtil reports the
     * device is locked and secure.
     */
    private static final String ACTION_SECURE = "android.security.action.START_APP_SECURE";
    /**
     * Converts the snooze length in minutes into seconds, so it can be compared with the delay
     * time in seconds requested by AlarmRingControl.
     */
    private static final int SECONDS_PER_MINUTE = 60;
    private Context context;
    private VaEventListener listener;
    /**
     * Last alarm list sent to the UI; notifyViewEntryAdd replaces it on every alarm card, and
     * deleteAlarm and modifyAlarm set it to null after taking its items.
     */
    private AlarmEntry lastAlarmEntry;
    /**
     * Pending add for the old interface; it runs at once if the base activity is ready, otherwise
     * on the RESUME_PROCESS_CLOCK event, and it clears itself after running so it fires once.
     */
    private Runnable alarmCreateRunnable;
    /**
     * Duration from the first time parameter of the last AlarmCreate; processAddOk passes it into
     * the add-ok reply, including when an existing alarm is shown or enabled.
     */
    private String durationForCreate;
    /**
     * Set only by queryTimerInfo; restartTimer returns 3 without calling the service while it is
     * null, and restarts with this item's full timer value.
     */
    private TimerItem lastQueryTimerItem;
    private ClockService clockService;

    /**
     * Builds and initialises the clock service before attaching listeners, because the change
     * listener is set on that service instance. clear() and processAlarmCardDestroy undo both
     * registrations.
     */
    public ClockActionGroup ( ) {
        super();
        context = VassistantConfig.getAppContext();
        clockService = VoiceRouter.createService(ClockService.class);
        clockService.init();
        setClockChangeListener();
        registerEventListener();
    }

    @Override
    public void clear() {
        VaLog.d(TAG, "clear");
        super.clear();
        sharedDataMap.remove(TIMER_CARD_ID);
        sharedDataMap.remove(ALARM_CARD_ID);
        this.clockService.setClockChangeListener(null);
        unRegisterEventListener();
    }

    @Action(name = "SwitchListCard_clockdisplay", nameSpace = "UiOperator")
    public int handleCardEvent(AlarmCardPayload alarmCardPayload) {
        VaLog.debugSensitive(TAG, "alarmCardPayload: {}", alarmCardPayload);
        String clickResult = alarmCardPayload.getClickResult();
        AlarmItem item = getItem(alarmCardPayload);
        if (SWITCH.equals(clickResult)) {
            if (item == null) {
                VaLog.error(TAG, "item is null");
                return 3;
            }
            String switchState;
            if (ON.equals(alarmCardPayload.getSwitchState())) {
                // 不等待返回结果，直接回复执行成功
                clockService.enableAlarmAsync(item.getAlarmId());
                switchState = ON;
            } else {
                clockService.disableAlarmAsync(item.getAlarmId());
                switchState = "off";
            }
            // Reports the toggle, then sends an intent with ext_stop_type "stopAllBusiness"
            // through AppManager.SDK.stopBusiness.
            CommonOperationReport.reportVoiceRecordEvent("2", "on_off", switchState, "");
            Intent intent = new Intent();
            intent.putExtra("ext_stop_type", "stopAllBusiness");
            AppManager.SDK.stopBusiness(intent);
            // When the feature flag is set, the last list is re-rendered with speech turned off
            // and isEditUpdate true. notifyViewEntryAdd then posts an UPDATE_HISTORY message with
            // the card instead of sending a new card, so the toggled state from getItem shows.
            if (FeatureCustUtil.isXiaoyiApp) {
                lastAlarmEntry.setIsNeedTts(false);
                notifyViewEntryAdd(lastAlarmEntry, true);
            }

            return 2;
        }
        // A row tap on an index that no longer resolves shows the alarm-deleted toast for 2000 ms
        // and returns 3.
        if ("item".equals(clickResult)) {
            if (item == null) {
                VaLog.error(TAG, "item is null");
                ToastUtil.showEmuiToastByResId(R.string.alarm_deleted, 2000);
                return 3;
            }
            CommonOperationReport.setExitType("9");
            CommonOperationReport.reportVoiceRecordEvent("2", "select", alarmCardPayload.getIndex(), "");
            AlarmUtil.jumpToAlarmDetail(intentionExecutorCallBack, item);
            VaMessageBus.postEvent(PhoneUnitName.VOICE_UI, FloatUiEvent.EXIT_HALF_SCREEN);
        } else if (MORE_SETTINGS.equals(clickResult) || context.getString(R.string.card_title_clock).equals(clickResult)) {
            CommonOperationReport.setExitType("9");
            CommonOperationReport.reportVoiceRecordEvent("2", "skip", "0", "");
            AlarmUtil.jumpToAlarms(intentionExecutorCallBack);
            VaMessageBus.postEvent(PhoneUnitName.VOICE_UI, FloatUiEvent.EXIT_HALF_SCREEN);
        } else {
            VaLog.i(TAG, "unSupport clickResult: {}", clickResult);
        }

        return 0;
    }

    @Action(name = "SwitchListCard_clockdisplay_RESUME", nameSpace = "UiOperator")
    public int processAlarmCardResume(Payload alarmCardPayload) {
        VaLog.d(TAG, "alarmCard resume");
        initClockService();
        if (lastAlarmEntry == null) {
            VaLog.i(TAG, "no AlarmEntry, no need update!");
            return 0;
        }

        List<AlarmItem> alarmItems = lastAlarmEntry.getAlarmItems();
        if (alarmItems == null || alarmItems.isEmpty()) {
            VaLog.i(TAG, "no alarmItems, no need update!");
            return 0;
        }

        List<Long> alarmIds = new ArrayList<>();
        alarmItems.forEach(item -> alarmIds.add(item.getAlarmId()));
        // Only ids are sent, so the rows shown come from the service's current data and not from
        // the stale items kept in lastAlarmEntry.
        List<AlarmItem> curAlarmItems = clockService.queryAlarm(alarmIds);

        AlarmEntry alarmEntry = createAlarmViewEntry(curAlarmItems, "", false);
        putCurrentAlarmInfo(curAlarmItems);
        alarmEntry.setIsNeedShowIndex(lastAlarmEntry.isNeedShowIndex());
        notifyViewEntryAdd(alarmEntry);

        return 0;
    }

    @Action(name = "SwitchListCard_clockdisplay_DESTROY", nameSpace = "UiOperator")
    public int processAlarmCardDestroy(Payload alarmCardPayload) {
        VaLog.d(TAG, "alarmCard destroy");
        clockService.setClockChangeListener(null);
        unRegisterEventListener();
        return 0;
    }

    @Action(name = "AlarmCreate", nameSpace = "Reminder", operateType = OperateType.OPER_APP)
    public int createAlarm(AlarmPayload alarmPayload) {
        sharedDataMap.remove(ALARM_CARD_ID);
        int initResult = clockService.init();
        VaLog.d(TAG, "initResult: {}", initResult);
        ProcessedResult processedResult = new ProcessedResult();

        String alarmReportCycle = getAlarmReportCycle(alarmPayload);
        // Only the first time parameter counts; with null or empty time params the duration is "".
        durationForCreate = alarmPayload.getTimeParams() == null || alarmPayload.getTimeParams().isEmpty() ? ""
                : alarmPayload.getTimeParams().get(0).getDuration();

        List<AlarmItem> existAlarmItems = clockService.queryAlarmForAdd(alarmPayload);
        List<AlarmItem> alarmItems = new ArrayList<>();

        SmartRecommendUtils.updateSmartRecommendValue(AppConfig.getAppContext(), 2);
        if (existAlarmItems == null || existAlarmItems.isEmpty()) {
            VaLog.d(TAG, "not exist same alarm, add one!");
            // The old interface path returns 1 directly and speaks nothing here; the add happens
            // in the runnable, now or when the base activity resumes.
            if (alarmPayload.isOldInterface()) {
                processOldInterfaceAlarmCreate(alarmPayload);
                return 1;
            }
            processAddAlarm(alarmPayload, alarmItems, processedResult);
            setTtsResponseFlag(processedResult, alarmPayload.isNeedReplaceResponse());
            // Report code: "1" when resultCode is 2, otherwise "5" if init returned 1, otherwise
            // "6". Example: add failed (resultCode -1) with init 0 gives "6".
            ClockReportUtils.reportClockCycleResult(alarmReportCycle,
                    processedResult.resultCode == 2
                            ? "1" : initResult == 1 ? "5" : "6");
            return generateActionResultAndTts(processedResult);
        }
        // Among matches with state 1, the smallest alarm id wins; e.g. enabled ids 9 and 4 give 4.
        Optional<AlarmItem> firstEnableItem = existAlarmItems.stream()
                .filter(item -> item.getAlarmState() == 1)
                .sorted(Comparator.comparing(AlarmItem::getAlarmId)).findFirst();
        if (firstEnableItem.isPresent()) {
            VaLog.d(TAG, "exist on state alarm, show it!");
            processAddOk(firstEnableItem.get(), true, processedResult);
            alarmItems.add(firstEnableItem.get());
            putCurrentAlarmInfo(alarmItems);
            setTtsResponseFlag(processedResult, alarmPayload.isNeedReplaceResponse());
            ClockReportUtils.reportClockCycleResult(alarmReportCycle,
                    "1");
            return generateActionResultAndTts(processedResult);
        }

        createAlarmHasClosed(processedResult, existAlarmItems, alarmItems);
        setTtsResponseFlag(processedResult, alarmPayload.isNeedReplaceResponse());

        ClockReportUtils.reportClockCycleResult(alarmReportCycle,
                processedResult.resultCode == 2
                        ? "1" : initResult == 1 ? "5" : "6");
        return generateActionResultAndTts(processedResult);
    }

    @Action(name = "AddAlarmResult", nameSpace = "UiOperator")
    public int onAlarmAddResult(AlarmResultPayload clockResultPayload) {
        VaLog.d(TAG, "onAlarmAddResult");
        List<AlarmItem> alarmItems = clockService.queryAlarm(Arrays.asList(Long.valueOf(clockResultPayload.getClockId())));
        ProcessedResult processedResult = new ProcessedResult();
        if (alarmItems != null && !alarmItems.isEmpty()) {
            processAddOk(alarmItems.get(0), false, processedResult);
            List<AlarmItem> alarmAddItems = new ArrayList<>();
            alarmAddItems.add(alarmItems.get(0));
            putCurrentAlarmInfo(alarmAddItems);
        } else {
            VaLog.i(TAG, "add new alarm failed!");
            processedResult.resultCode = -1;
        }
        setTtsResponseFlag(processedResult, true);
        return generateActionResultAndTts(processedResult);
    }

    @Action(name = "AlarmDisplay", nameSpace = "Reminder", operateType = OperateType.OPER_APP)
    public int displayAlarm(AlarmPayload alarmPayload) {
        VaLog.debugSensitive(TAG, "displayAlarm:{}", alarmPayload);
        if (alarmPayload.isFollow()) {
            List<AlarmItem> cachedAlarmItems = MemoryCache.get("lastTurnClockInfoItem", new ArrayList<>());
            List<AlarmItem> showAlarmItems = getNeedShowAlarmItems(cachedAlarmItems, alarmPayload.getIndex());
            AlarmEntry showEntry = createAlarmViewEntry(showAlarmItems, "");
            notifyViewEntryAdd(showEntry);
            return 0;
        }
        if (lastAlarmEntry != null) {
            resetLastAlarmEntryIfNeed(alarmPayload.getIndex());
            notifyViewEntryAdd(lastAlarmEntry);
        }
        return 0;
    }

    @Action(name = "AlarmDelete", nameSpace = "Reminder", operateType = OperateType.OPER_APP)
    public int deleteAlarm(AlarmPayload alarmPayload) {
        VaLog.debugSensitive(TAG, "AlarmDelete:{} {}", ALARM_PAYLOAD, alarmPayload);
        ProcessedResult processedResult = new ProcessedResult();
        // The list is read before lastAlarmEntry is set to null, so this delete can still use it
        // while later index commands cannot reuse a list whose alarms may be gone.
        List<AlarmItem> earlierAlarmItems = (lastAlarmEntry != null ? lastAlarmEntry.getAlarmItems() : null);
        lastAlarmEntry = null;
        int initResult = clockService.init();
        VaLog.d(TAG, "initResult: {}", initResult);
        if (TextUtils.equals("current", alarmPayload.getRangeType())) {
            processDeleteCurrentAlarmItems(processedResult);
        } else {
            if (earlierAlarmItems == null || earlierAlarmItems.isEmpty()) {
                VaLog.error(TAG, LAST_ALARM_ITEMS_IS_EMPTY);
                processedResult.resultCode = -1;
            } else {
                // 选中全部时，直接执行
                if ("all".equals(alarmPayload.getRangeType())) {
                    processDeleteAllAlarmItems(earlierAlarmItems, processedResult);
                } else {
                    processDeleteSomeAlarmItem(alarmPayload, earlierAlarmItems, processedResult);
                }
            }
        }
        setTtsResponseFlag(processedResult, alarmPayload.isNeedReplaceResponse());
        // Same report code rule as the create path: "1" on success, else "5" or "6" by the init
        // result.
        ClockReportUtils.reportClockResult(processedResult.resultCode == 2
                ? "1" : initResult == 1 ? "5" : "6");
        return generateActionResultAndTts(processedResult);
    }

    @Action(name = "Cancel", nameSpace = "Reminder")
    public int deleteAlarmCancel() {
        VaLog.d(TAG, "deleteAlarmCancel");
        initClockService();
        putCurrentAlarmInfo(new ArrayList<>());
        ProcessedResult processedResult = new ProcessedResult();
        processedResult.responseText = context.getString(R.string.alarm_delete_cancel);
        processedResult.resultCode = 2;
        ClockReportUtils.reportClockResult("6");
        return generateActionResultAndTts(processedResult);
    }

    @Action(name = "AlarmEnable", nameSpace = "Reminder", operateType = OperateType.OPER_APP)
    public int enableAlarm(AlarmPayload alarmPayload) {
        sharedDataMap.remove(ALARM_CARD_ID);
        VaLog.debugSensitive(TAG, "AlarmEnable:{} {}", ALARM_PAYLOAD, alarmPayload);
        int initResult = clockService.init();

        if (isConnectionIntent(alarmPayload)) {
            return processCurrentAlarm(alarmPayload, CURRENT_TYPE_OPEN);
        }
        // && binds tighter than ||, so the direct path runs when (range is not "all" and no index
        // is given) or no last list exists. Example: range "all" with lastAlarmEntry present skips
        // it; an index given with no last list still takes it.
        if (!"all".equals(alarmPayload.getRangeType())
                && (alarmPayload.getIndex() == null || alarmPayload.getIndex().isEmpty())
                || lastAlarmEntry == null) {
            ProcessedResult processedResult = new ProcessedResult();
            List<AlarmItem> alarmItems = clockService.queryAlarm(alarmPayload, true);
            if (alarmItems != null && !alarmItems.isEmpty()) {
                VaLog.d(TAG, "surly time situation, enable directly!");
                List<Long> alarmIds = new ArrayList<>();
                alarmItems.forEach(item -> alarmIds.add(item.getAlarmId()));
                // The service returns the alarms it actually enabled; these, not the queried
                // items, are cached and shown.
                List<AlarmItem> alarmItemsEnabled = clockService.enableAlarm(alarmIds);
                putCurrentAlarmInfo(alarmItemsEnabled);
                processEnableResult(alarmItemsEnabled, processedResult);
                ClockReportUtils.reportClockResult(processedResult.resultCode == 2
                        ? "1" : initResult == 1 ? "5" : "6");
            } else {
                VaLog.i(TAG, "not exist off state alarm!");
                // No matching alarm still counts as a handled turn: resultCode 2 with the fail tip
                // as a spoken-only reply.
                processedResult.responseText = context.getString(R.string.alarm_query_fail_with_tip);
                processedResult.resultCode = 2;
                ClockReportUtils.reportClockResult(initResult == 1 ? "5" : "6");
            }
            setTtsResponseFlag(processedResult, alarmPayload.isNeedReplaceResponse());
            return generateActionResultAndTts(processedResult);
        }
        return enableAlarmWithChoose(initResult, alarmPayload);
    }

    @Action(name = "AlarmDisable", nameSpace = "Reminder", operateType = OperateType.OPER_APP)
    public int disableAlarm(AlarmPayload alarmPayload) {
        sharedDataMap.remove(ALARM_CARD_ID);
        VaLog.debugSensitive(TAG, "AlarmDisable:{} {}", ALARM_PAYLOAD, alarmPayload);
        int initResult = clockService.init();
        if (isConnectionIntent(alarmPayload)) {
            return processCurrentAlarm(alarmPayload, CURRENT_TYPE_CLOSE);
        }
        if (!"all".equals(alarmPayload.getRangeType())
                && (alarmPayload.getIndex() == null || alarmPayload.getIndex().isEmpty())
                || lastAlarmEntry == null) {
            ProcessedResult processedResult = new ProcessedResult();
            List<AlarmItem> alarmItems = clockService.queryAlarm(alarmPayload, true);
            if (alarmItems != null && !alarmItems.isEmpty()) {
                VaLog.d(TAG, "surly time situation, disable directly!");
                List<Long> alarmIds = new ArrayList<>();
                alarmItems.forEach(item -> alarmIds.add(item.getAlarmId()));
                List<AlarmItem> alarmItemsEnabled = clockService.disableAlarm(alarmIds);
                putCurrentAlarmInfo(alarmItemsEnabled);
                processDisableResult(alarmItemsEnabled, processedResult);
                ClockReportUtils.reportClockResult(processedResult.resultCode == 2
                        ? "1" : initResult == 1 ? "5" : "6");
            } else {
                VaLog.i(TAG, "not exist off state alarm!");
                processedResult.responseText = context.getString(R.string.tts_alarm_cancel_error);
                processedResult.resultCode = 2;
                ClockReportUtils.reportClockResult(initResult == 1 ? "5" : "6");
            }
            setTtsResponseFlag(processedResult, alarmPayload.isNeedReplaceResponse());
            return generateActionResultAndTts(processedResult);
        }
        return disableAlarmWithChoose(initResult, alarmPayload);
    }

    @Action(name = "AlarmModify", nameSpace = "Reminder", operateType = OperateType.OPER_APP)
    public int modifyAlarm(AlarmModifyPayload alarmPayload) {
        sharedDataMap.remove(ALARM_CARD_ID);
        VaLog.debugSensitive(TAG, "AlarmModify:{} {}", ALARM_PAYLOAD, alarmPayload);
        ProcessedResult processedResult = new ProcessedResult();
        List<AlarmItem> earlierAlarmItems = (lastAlarmEntry != null ? lastAlarmEntry.getAlarmItems() : null);
        lastAlarmEntry = null;
        int initResult = clockService.init();
        VaLog.d(TAG, "initResult: {}", initResult);
        if (earlierAlarmItems == null || earlierAlarmItems.size() < 1) {
            VaLog.error(TAG, LAST_ALARM_ITEMS_IS_EMPTY);
            processedResult.responseText = context.getString(R.string.alarm_execute_fail);
            processedResult.resultCode = -1;
        } else if (earlierAlarmItems.size() == 1) {
            // 只有一个时，直接修改
            processModifySomeAlarm(earlierAlarmItems, alarmPayload, processedResult);
        } else {
            // 有序号时
            if (alarmPayload.getIndex() < 1 || alarmPayload.getIndex() > earlierAlarmItems.size()) {
                VaLog.error(TAG, "index is invalid");
                processedResult.responseText = context.getString(R.string.alarm_execute_fail);
                processedResult.resultCode = -1;
            } else {
                processModifyChosenAlarm(earlierAlarmItems, alarmPayload, processedResult);
            }
        }
        setTtsResponseFlag(processedResult, alarmPayload.isNeedReplaceResponse());
        ClockReportUtils.reportClockResult(processedResult.resultCode == 2
                ? "1" : initResult == 1 ? "5" : "6");
        return generateActionResultAndTts(processedResult);
    }

    @Action(name = "JumpToAlarm", nameSpace = "Reminder", operateType = OperateType.OPER_APP)
    public int jumpToAlarm(AlarmJumpPayload alarmJumpPayload) {
        VaLog.debugSensitive(TAG, "jumpToAlarm: {}", alarmJumpPayload);
        AlarmUtil.jumpToAlarms(intentionExecutorCallBack);
        VaMessageBus.postEvent(PhoneUnitName.VOICE_UI, FloatUiEvent.EXIT_HALF_SCREEN);
        return 0;
    }

    @Action(name = "AlarmInfoQuery", nameSpace = "Reminder", operateType = OperateType.OPER_APP)
    public int queryAlarmInfo(AlarmPayload alarmPayload) {
        VaLog.debugSensitive(TAG, "AlarmInfoQuery:{} {}", ALARM_PAYLOAD, alarmPayload);
        List<AlarmItem> alarmItems;
        if (alarmPayload.isFollow()) {
            alarmItems = MemoryCache.get("lastTurnClockInfoItem", new ArrayList<>());
        } else {
            alarmItems = clockService.queryAlarm(alarmPayload, false);
        }
        List<AlarmItem> alarmsOn = alarmItems == null
                ? new ArrayList<>()
                : alarmItems.stream().filter(item -> item.getAlarmState() == 1).collect(Collectors.toList());
        List<AlarmItem> alarmsOff = alarmItems == null
                ? new ArrayList<>()
                : alarmItems.stream().filter(item -> !item.isEnabled()).collect(Collectors.toList());
        int alarmsOnNum = alarmsOn.size();
        int alarmsOffNum = alarmsOff.size();
        List<AlarmItem> curAlarmItems = alarmItems;
        if (alarmPayload.getAlarmSwitchState() == 1) {
            curAlarmItems = alarmsOn;
        } else if (alarmPayload.getAlarmSwitchState() == 2) {
            curAlarmItems = alarmsOff;
        }
        int curAlarmItemNum = (curAlarmItems == null ? 0 : curAlarmItems.size());
        VaLog.d(TAG, "alarmsOnNum: {}, alarmsOffNum: {}, chooseCount: {}",
                alarmsOnNum, alarmsOffNum, curAlarmItemNum);
        AlarmEntry alarmEntry = createAlarmViewEntry(curAlarmItems, "");
        lastAlarmEntry = alarmEntry;
        // Also stored in MemoryCache under "lastAlarmEntry" so code outside this object can read
        // the same list.
        MemoryCache.put("lastAlarmEntry", lastAlarmEntry);
        if (alarmPayload.getUploadFlag() == 1) {
            // With upload flag 1 the counts and up to 15 alarms are pushed as voice context under
            // Reminder/AlarmInfoUpload.
            JsonObject payloadJson = AlarmUploadInfo.buildUploadInfo(alarmsOnNum, alarmsOffNum, curAlarmItems);
            AppManager.SDK.updateVoiceContext(VoiceContextUtil.buildVoiceContext("Reminder",
                    "AlarmInfoUpload", payloadJson));
        }
        List<String> alarmNumberConditions = alarmPayload.getAlarmNumberCondition();
        if (alarmNumberConditions != null
                && checkAlarmNumberCondition(alarmNumberConditions, curAlarmItemNum)) {
            VaLog.d(TAG, "meet conditions");
            // Row numbers are shown only when more than one alarm matched, so the user can pick by
            // index in the next turn.
            lastAlarmEntry.setIsNeedShowIndex(curAlarmItemNum > 1);
            return 0;
        }
        return 2;
    }

    @Action(name = "AlarmRingStateQuery", nameSpace = "Reminder", operateType = OperateType.OPER_APP)
    public int queryAlarmRingState(AlarmRingPayload payload) {
        VaLog.d(TAG, "queryAlarmRingState");
        MemoryCache.put("isAlarmRing", clockService.isAlarmRinging());
        return 0;
    }

    @Action(name = "AlarmQuery", nameSpace = "Reminder", operateType = OperateType.OPER_APP)
    public int queryAlarm(AlarmPayload alarmPayload) {
        VaLog.debugSensitive(TAG, "queryAlarm:{} {}", ALARM_PAYLOAD, alarmPayload);
        int initResult = clockService.init();
        VaLog.d(TAG, "initResult: {}", initResult);
        ProcessedResult processedResult = new ProcessedResult();
        List<AlarmItem> alarmItems;
        if ("next".equals(alarmPayload.getRangeType())) {
            alarmItems = clockService.queryNextAlarm(alarmPayload);
        } else {
            alarmItems = clockService.queryAlarm(alarmPayload, true);
        }

        if (alarmItems != null && !alarmItems.isEmpty()) {
            processedResult.alarmEntry = createAlarmViewEntry(alarmItems,
                    ClockContentManager.getInstance().getQueryOkTts(alarmItems, alarmPayload.getRangeType()));
            ClockReportUtils.reportClockResult("1");
            putCurrentAlarmInfo(alarmItems);
        } else {
            VaLog.i(TAG, "query command, not exist alarm!");
            processedResult.responseText = ClockContentManager.getInstance().getQueryFailTts();
            ClockReportUtils.reportClockResult(initResult == 1 ? "5" : "6");
        }
        processedResult.resultCode = 2;
        setTtsResponseFlag(processedResult, alarmPayload.isNeedReplaceResponse());
        return generateActionResultAndTts(processedResult);
    }

    @Action(name = "TimerCancel", nameSpace = "Timer")
    public int replaceTimerCancel(Payload payload) {
        this.clear();
        return 0;
    }

    @Action(name = "TimerDisplay", nameSpace = "Timer", operateType = OperateType.OPER_APP)
    public int displayTimer(TimerPayload timerParam) {
        VaLog.d(TAG, "TimerDisplay begin");
        Optional<TimerItem> option = clockService.queryTimer();

        ProcessedResult processedResult = new ProcessedResult();
        processedResult.resultCode = 1;
        if (option.isPresent()) {
            VaLog.d(TAG, "TimerDisplay get {}", option.get());
            TimerItem item = option.get();
            int state = item.getState();
            processedResult.timerEntry = createTimerViewEntry(item.getLeaveTimer(),
                    state == 1, "");
        } else {
            VaLog.i(TAG, "TimerDisplay failed to get timer item.");
            processedResult.resultCode = -1;
        }

        return generateActionResultAndTts(processedResult);
    }

    @Action(name = "TimerCard_timerdisplay_RESUME", nameSpace = "UiOperator")
    public int processTimerCardResume(Payload payload) {
        VaLog.d(TAG, "timerCard resume");
        String cardId = this.getSharedDataInDialog(TIMER_CARD_ID, String.class, "");
        if (TextUtils.isEmpty(cardId)) {
            VaLog.i(TAG, "no valid cardId");
            return 0;
        }

        clockService.init();
        refreshTimerCard();

        return 0;
    }

    @Action(name = "TimerCard_timerdisplay", nameSpace = "UiOperator")
    public int processTimerCardEvent(TimerCard timerCard) {
        VaLog.d(TAG, "UiOperator timercard begin");
        CommonOperationReport.setExitType("9");
        CommonOperationReport.reportVoiceRecordEvent("2", "skip", "0", "");
        jumpToTimer();
        return 0;
    }

    @Action(name = "JumpToTimer", nameSpace = "Timer", operateType = OperateType.OPER_APP)
    public int processJumpToTimer(TimerPayload timerParam) {
        jumpToTimer();
        return 0;
    }

    @Action(name = "TimerPause", nameSpace = "Timer", operateType = OperateType.OPER_APP)
    public int pauseTimer(TimerPayload timerParam) {
        VaLog.d(TAG, "TimerPause begin");
        int initResult = clockService.init();
        ProcessedResult processedResult = new ProcessedResult();
        processedResult.resultCode = 2;
        Optional<TimerItem> option = clockService.queryTimer();
        // Default report for paths that do not set their own code: "5" if init returned 1, else
        // "6".
        String crReportResult = initResult == 1 ? "5" : "6";
        if (option.isPresent()) {
            VaLog.d(TAG, "TimerPause get {}", option.get());
            TimerItem item = option.get();
            int state = item.getState();
            if (state == 1) {
                return pauseTimerForRunning(initResult);
            }
            if (state == 0) {
                processedResult.responseText = context.getString(R.string.timer_tts_none);
                crReportResult = "4";
            } else if (state == 2) {
                processedResult.responseText = context.getString(R.string.timer_tts_pause_paused);
                processedResult.timerEntry = createTimerViewEntry(item.getLeaveTimer(),
                        false, processedResult.responseText);
                crReportResult = "3";
            } else if (state == 3) {
                processedResult.responseText = context.getString(R.string.timer_tts_beep);
            } else {
                processedResult.resultCode = -1;
                VaLog.error(TAG, "TimerPause unknown state.");
            }
        } else {
            VaLog.error(TAG, "TimerPause failed to get timer item.");
            processedResult.resultCode = -1;
        }
        ClockReportUtils.reportClockResult(crReportResult);
        return generateActionResultAndTts(processedResult);
    }

    @Action(name = "TimerResume", nameSpace = "Timer", operateType = OperateType.OPER_APP)
    public int resumeTimer(TimerPayload timerParam) {
        VaLog.d(TAG, "TimerResume begin");
        int initResult = clockService.init();
        ProcessedResult processedResult = new ProcessedResult();
        processedResult.resultCode = 2;
        Optional<TimerItem> option = clockService.queryTimer();
        String crReportResult = initResult == 1 ? "5" : "6";
        if (option.isPresent()) {
            VaLog.d(TAG, "TimerResume get {}", option.get());
            TimerItem item = option.get();
            int state = item.getState();
            if (state == 2) {
                return resumeTimerForPaused(initResult);
            }
            if (state == 0) {
                processedResult.responseText = context.getString(R.string.timer_tts_none);
                crReportResult = "4";
            } else if (state == 1) {
                processedResult.responseText = context.getString(R.string.timer_tts_resume_running);
                processedResult.timerEntry = createTimerViewEntry(item.getLeaveTimer(),
                        true, processedResult.responseText);
                crReportResult = "2";
            } else if (state == 3) {
                processedResult.responseText = context.getString(R.string.timer_tts_beep);
            } else {
                VaLog.error(TAG, "TimerResume unknown state.");
                processedResult.resultCode = -1;
            }
        } else {
            VaLog.error(TAG, "TimerResume failed to get timer item.");
            processedResult.resultCode = -1;
        }
        ClockReportUtils.reportClockResult(crReportResult);
        return generateActionResultAndTts(processedResult);
    }

    @Action(name = "TimerReset", nameSpace = "Timer", operateType = OperateType.OPER_APP)
    public int resetTimer(TimerPayload timerParam) {
        VaLog.d(TAG, "TimerReset begin");
        int initResult = clockService.init();
        ProcessedResult processedResult = new ProcessedResult();
        processedResult.resultCode = 2;
        String crReportResult;
        crReportResult = initResult == 1 ? "5" : "6";
        Optional<TimerItem> option = clockService.queryTimer();
        if (option.isPresent()) {
            VaLog.d(TAG, "TimerReset get {}", option.get());
            TimerItem item = option.get();
            if (item.getState() != 0) {
                return resetTimerWhenExisted(initResult);
            }
            processedResult.responseText = context.getString(R.string.timer_tts_none);
            crReportResult = "4";
        } else {
            VaLog.error(TAG, "TimerReset failed to get timer item.");
            processedResult.resultCode = -1;
        }
        ClockReportUtils.reportClockResult(crReportResult);
        return generateActionResultAndTts(processedResult);
    }

    @Action(name = "TimerRestart", nameSpace = "Timer", operateType = OperateType.OPER_APP)
    public int restartTimer(TimerPayload timerParam) {
        VaLog.d(TAG, "TimerRestart begin");
        int initResult = clockService.init();
        String crReportResult;
        crReportResult = initResult == 1 ? "5" : "6";
        if (lastQueryTimerItem == null) {
            ClockReportUtils.reportClockResult(crReportResult);
            VaLog.error(TAG, "TimerRestart lastQueryTimerItem is null!");
            return 3;
        }
        ProcessedResult processedResult = new ProcessedResult();
        processedResult.resultCode = 2;
        Optional<TimerItem> option = clockService.restartTimer(new TimerCallParams(
                lastQueryTimerItem.getTimer()));
        if (option.isPresent()) {
            VaLog.d(TAG, "TimerRestart get {}", option.get());
            TimerItem item = option.get();
            String restartTts = ClockContentManager.getInstance().getTimerRestartOkTts(item);
            String pauseTts = ClockContentManager.getInstance().getTimerDeleteTts(item);
            processedResult.timerEntry = createTimerViewEntry(item.getTimer(),
                    true, restartTts, pauseTts);
            crReportResult = "1";
        } else {
            processedResult.resultCode = -1;
        }
        ClockReportUtils.reportClockResult(crReportResult);
        return generateActionResultAndTts(processedResult);
    }

    @Action(name = "TimerInfoQuery", nameSpace = "Timer", operateType = OperateType.OPER_APP)
    public int queryTimerInfo(TimerPayload timerParam) {
        VaLog.d(TAG, "TimerInfoUpload begin");
        Optional<TimerItem> option = clockService.queryTimer();
        String currentCondition = "none";
        if (option.isPresent()) {
            lastQueryTimerItem = option.get();
            VaLog.d(TAG, "TimerInfoUpload get {}", lastQueryTimerItem);
            currentCondition = ClockConstants.STATE_NAMES.getOrDefault(lastQueryTimerItem.getState(), "none");
        }
        VaLog.d(TAG, "TimerInfoUpload current condition is {} uploadFlag is {}",
                currentCondition, timerParam.getUploadFlag());
        if (timerParam.getUploadFlag() == 1) {
            uploadTimerInfo(currentCondition);
        }
        List<String> timerStateCondition = timerParam.getTimerStateCondition();
        return timerStateCondition.contains(currentCondition)
                ? 0 : 2;
    }

    @Action(name = "TimerQuery", nameSpace = "Timer", operateType = OperateType.OPER_APP)
    public int queryTimer(TimerPayload timerParam) {
        VaLog.d(TAG, "TimerQuery begin");
        int initResult = clockService.init();
        Optional<TimerItem> option = clockService.queryTimer();

        ProcessedResult processedResult = new ProcessedResult();
        processedResult.resultCode = 2;
        String crReportResult = initResult == 1 ? "5" : "6";
        if (option.isPresent()) {
            VaLog.d(TAG, "TimerQuery get {}", option.get());
            TimerItem item = option.get();
            int state = item.getState();
            if (state == 0) {
                processedResult.responseText = context.getString(R.string.timer_tts_none);
                crReportResult = "4";
            } else if (state == 3) {
                processedResult.responseText = context.getString(R.string.timer_tts_beep);
                crReportResult = "1";
            } else if (state == 2
                    || state == 1) {
                String queryTts = ClockContentManager.getInstance().getTimerQueryTts(item);
                String pauseTts = ClockContentManager.getInstance().getTimerResumeTts(item);
                processedResult.timerEntry = createTimerViewEntry(item.getLeaveTimer(),
                        state == 1, queryTts, pauseTts);
                crReportResult = "1";
            } else {
                VaLog.error(TAG, "TimerQuery unknown state.");
                processedResult.resultCode = -1;
            }
        } else {
            VaLog.i(TAG, "TimerQuery failed to get timer item.");
            processedResult.resultCode = -1;
        }
        ClockReportUtils.reportClockResult(crReportResult);
        return generateActionResultAndTts(processedResult);
    }

    @Action(name = "TimerCreate", nameSpace = "Timer", operateType = OperateType.OPER_APP)
    public int createTimer(TimerPayload timerParam) {
        VaLog.d(TAG, "TimerCreate begin");
        int duration;
        try {
            duration = Integer.parseInt(timerParam.getDuration());
        } catch (NumberFormatException e) {
            VaLog.error(TAG, "TimerCreate failed to parse the duration");
            duration = 0;
        }
        if (duration == 0) {
            VaLog.error(TAG, "TimerCreate the duration is invalid.");
            ClockReportUtils.reportTimerTimes(timerParam.getDuration(), "6");
            return 3;
        }
        int initResult = clockService.init();
        String crReportResult = "6";
        Optional<TimerItem> option = clockService.createTimer(new TimerCallParams(
                duration * 1000));
        if (!option.isPresent()) {
            VaLog.error(TAG, "TimerCreate failed to get timer item after create timer.");
            crReportResult = initResult == 1 ? "5" : crReportResult;
            ClockReportUtils.reportTimerTimes(timerParam.getDuration(), crReportResult);
            return 3;
        }
        VaLog.d(TAG, "TimerCreate get {}", option.get());
        ProcessedResult processedResult = new ProcessedResult();
        processedResult.resultCode = 2;
        TimerItem item = option.get();
        processedResult.responseText = ClockContentManager.getInstance().getTimerCreateOkTts(item);
        String pauseTts = ClockContentManager.getInstance().getTimerPauseTts(item);

        processedResult.timerEntry = createTimerViewEntry(item.getTimer(),
                true, processedResult.responseText, pauseTts);
        ClockReportUtils.reportTimerTimes(timerParam.getDuration(), "1");
        return generateActionResultAndTts(processedResult);
    }

    @Action(name = "AlarmRingControl", nameSpace = "Reminder", operateType = OperateType.OPER_APP)
    public int controlAlarmRing(AlarmRingPayload payload) {
        VaLog.d(TAG, "controlAlarmRing: {}", payload);
        int initResult = clockService.init();
        ProcessedResult processedResult = new ProcessedResult();
        if ("stop".equals(payload.getControlAction())) {
            disableAlarmRing(processedResult);
        } else if ("delay".equals(payload.getControlAction())) {
            delayAlarmRing(initResult, processedResult, payload.getDelayTime());
        } else {
            VaLog.i(TAG, "unsupported control action!");
        }
        setTtsResponseFlag(processedResult, payload.isNeedReplaceResponse());
        return generateActionResultAndTts(processedResult);
    }

    private void disableAlarmRing(ProcessedResult processedResult) {
        // Service result code 0 means the call went through; an empty item list then means nothing
        // was ringing and the no-ring text is used, still with resultCode 2.
        ResultFromClock result = clockService.disableAlarmRing();
        if (result.getResultCode() == 0) {
            List<AlarmItem> alarmItems = result.getAlarmItems();
            if (alarmItems == null || alarmItems.isEmpty()) {
                VaLog.i(TAG, "disable alarm ring, no ring alarm");
                processedResult.responseText = context.getString(R.string.alarm_ring_none);
            } else {
                processedResult.responseText = context.getString(R.string.alarm_ring_disable_ok);
            }
            processedResult.resultCode = 2;
        } else {
            VaLog.i(TAG, "disable alarm ring failed!");
            processedResult.resultCode = -1;
        }
    }

    private void delayAlarmRing(int initResult, ProcessedResult processedResult, int delayTimeInSec) {
        // Snoozes the ringing alarm. The reply is formatted with the first ringing alarm's snooze
        // minutes. A request equal to that length, or 0, gets the plain ok text; otherwise the
        // plain text is used only in the no-wakeup scene, else the notice text. Example: snooze
        // 10, request 600 s gives plain; request 300 s gives the notice.
        ResultFromClock result = clockService.delayAlarmRing();
        if (result.getResultCode() == 0) {
            List<AlarmItem> alarmItems = result.getAlarmItems();
            if (alarmItems == null || alarmItems.isEmpty()) {
                VaLog.i(TAG, "delay alarm ring, no ring alarm");
                processedResult.responseText = context.getString(R.string.alarm_ring_none);
                processedResult.resultCode = 2;
                ClockReportUtils.reportAlarmTimes(String.valueOf(delayTimeInSec),
                        initResult == 1 ? "5" : "6");
                return;
            } else {
                int delayTime = alarmItems.get(0).getAlarmSnoozeDuration();
                processedResult.responseText = String.format(Locale.ENGLISH,
                        ((delayTimeInSec == delayTime * SECONDS_PER_MINUTE || delayTimeInSec == 0)
                                ? context.getString(R.string.alarm_delay_ring_ok)
                                : NoWakeupUtil.isNoWakeupSceneEnabled()
                                ? context.getString(R.string.alarm_delay_ring_ok)
                                : context.getString(R.string.alarm_delay_ring_ok_notice)), delayTime);
            }
            processedResult.resultCode = 2;
            ClockReportUtils.reportAlarmTimes(String.valueOf(delayTimeInSec), "1");
        } else {
            VaLog.i(TAG, "delay alarm ring failed!");
            processedResult.resultCode = -1;
        }
    }

    /**
     * Wraps the add in a runnable that clears its own field, so it runs only once whether it runs
     * now or on the later resume event.
     */
    private void processOldInterfaceAlarmCreate(AlarmPayload alarmPayload) {
        alarmCreateRunnable = () -> {
            clockService.addAlarm(alarmPayload);
            alarmCreateRunnable = null;
        };
        // The flag defaults to FALSE when absent; in that case the runnable stays pending for the
        // RESUME_PROCESS_CLOCK listener.
        if (MemoryCache.get("baseActivityCreate", Boolean.FALSE)) {
            alarmCreateRunnable.run();
        } else {
            VaLog.i(TAG, "addAlarm via old interface, activity not ready!");
        }
    }

    private void jumpToTimer() {
        // Opens the clock app's timer tab. On a locked and secure device the secure start action
        // is used with flags that clear the task and keep it out of recents; otherwise the
        // launcher entry is used.
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(EXTRA_KEY_DESKCLOCK_TAB, TAB_INDEX_ALARM_TIMER);
        intent.setPackage(PackageNameConst.deskClockPackage);
        if (KeyguardUtil.isLockedAndSecure()) {
            intent.setAction(ACTION_SECURE);
            intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS).addFlags(
                    Intent.FLAG_ACTIVITY_SINGLE_TOP).addFlags(
                    Intent.FLAG_ACTIVITY_CLEAR_TOP).addFlags(
                    Intent.FLAG_ACTIVITY_CLEAR_TASK);
        } else {
            intent.setAction(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
        }
        IaUtils.startActivitySafely(context, intent);
    }

    private void refreshTimerCard() {
        // Pushes the current timer state to the card; with no timer item the card is left as it
        // is.
        Optional<TimerItem> option = clockService.queryTimer();
        if (option.isPresent()) {
            TimerItem item = option.get();
            VaLog.d(TAG, "refreshTimerCard get {}", item);
            updateTimerCard(item);
        } else {
            VaLog.i(TAG, "refreshTimerCard failed to get timer item.");
        }
    }

    private int processCurrentAlarm(AlarmPayload alarmPayload, String currentType) {
        // Applies an on or off change to the cached items of the last turn. That cache is replaced
        // with an empty list before acting, so the items serve a single follow-up, and
        // putCurrentAlarmInfo then stores whatever the service changed. An empty cache gives -1.
        // Range "current" uses every cached item; otherwise the payload indexes pick from them.
        VaLog.debugSensitive(TAG, "processCurrentAlarmWithChoose:{}", currentType);
        List<AlarmItem> cacheOperateItems = new ArrayList<>();
        List<AlarmItem> lastItems = MemoryCache.get("lastTurnClockInfoItem", cacheOperateItems);
        ProcessedResult processedResult = new ProcessedResult();
        MemoryCache.put("lastTurnClockInfoItem", cacheOperateItems);
        if (lastItems == null || lastItems.isEmpty()) {
            VaLog.i(TAG, LAST_ALARM_ITEMS_IS_EMPTY);
            processedResult.resultCode = -1;
        } else {
            if ("current".equals(alarmPayload.getRangeType())) {
                List<Long> alarmIds = new ArrayList<>();
                lastItems.forEach(item -> alarmIds.add(item.getAlarmId()));
                if (TextUtils.equals(CURRENT_TYPE_OPEN, currentType)) {
                    List<AlarmItem> alarmItems = clockService.enableAlarm(alarmIds);
                    putCurrentAlarmInfo(alarmItems);
                    processEnableResult(alarmItems, processedResult);
                } else {
                    List<AlarmItem> alarmItems = clockService.disableAlarm(alarmIds);
                    putCurrentAlarmInfo(alarmItems);
                    processDisableResult(alarmItems, processedResult);
                }
            } else {
                if (TextUtils.equals(CURRENT_TYPE_OPEN, currentType)) {
                    List<AlarmItem> alarmItems = clockService.enableAlarm(getAlarmIds(alarmPayload.getIndex(), lastItems));
                    putCurrentAlarmInfo(alarmItems);
                    processEnableResult(alarmItems, processedResult);
                } else {
                    List<AlarmItem> alarmItems = clockService.disableAlarm(getAlarmIds(alarmPayload.getIndex(), lastItems));
                    putCurrentAlarmInfo(alarmItems);
                    processDisableResult(alarmItems, processedResult);
                }
            }

        }
        setTtsResponseFlag(processedResult, alarmPayload.isNeedReplaceResponse());
        return generateActionResultAndTts(processedResult);
    }

    private boolean isConnectionIntent(AlarmPayload alarmPayload) {
        // Range "current" always counts; otherwise the payload must be a follow-up and carry at
        // least one index.
        boolean isCurrent = TextUtils.equals("current", alarmPayload.getRangeType());
        VaLog.d(TAG, "isCurrent: {}, isFollow: {}", isCurrent, alarmPayload.isFollow());
        if (isCurrent) {
            return true;
        }
        return alarmPayload.isFollow() && alarmPayload.getIndex() != null && !alarmPayload.getIndex().isEmpty();
    }

    private void initClockService() {
        // Re-initialises the service and re-attaches the change listener; the bus listener is not
        // touched here.
        VaLog.d(TAG, "initClockService");
        clockService.init();
        setClockChangeListener();
    }

    private int pauseTimerForRunning(int initResult) {
        // Counts as success only if the timer reports state 2 after the pause call; the card is
        // then shown stopped with the time left.
        Optional<TimerItem> option = clockService.pauseTimer();
        ProcessedResult processedResult = new ProcessedResult();
        processedResult.resultCode = 2;
        if (option.isPresent()) {
            TimerItem item = option.get();
            VaLog.d(TAG, "PauseTimerForRunning get {}", item);
            if (item.getState() == 2) {
                processedResult.responseText = context.getString(R.string.timer_tts_pause_ok);

                processedResult.timerEntry = createTimerViewEntry(item.getLeaveTimer(),
                        false, processedResult.responseText);
            } else {
                processedResult.resultCode = -1;
                VaLog.i(TAG, "PauseTimerForRunning state is not TIMER_STATE_PAUSE!");
            }
        } else {
            VaLog.i(TAG, "PauseTimerForRunning failed to get timer item!");
            processedResult.resultCode = -1;
        }
        ClockReportUtils.reportClockResult(
                processedResult.resultCode == 2
                        ? "1" : initResult == 1 ? "5" : "6");
        return generateActionResultAndTts(processedResult);
    }

    private int resumeTimerForPaused(int initResult) {
        // Any returned item counts as success; its state is not checked, and the card is shown
        // running.
        Optional<TimerItem> option = clockService.resumeTimer();
        ProcessedResult processedResult = new ProcessedResult();
        processedResult.resultCode = 2;
        if (option.isPresent()) {
            TimerItem item = option.get();
            VaLog.d(TAG, "ResumeTimerForPaused get {}", item);
            processedResult.responseText = context.getString(R.string.timer_tts_resume_ok);

            processedResult.timerEntry = createTimerViewEntry(item.getLeaveTimer(),
                    true, processedResult.responseText);
        } else {
            VaLog.error(TAG, "ResumeTimerForPaused failed to get timer item!");
            processedResult.resultCode = -1;
        }

        ClockReportUtils.reportClockResult(
                processedResult.resultCode == 2
                        ? "1" : initResult == 1 ? "5" : "6");
        return generateActionResultAndTts(processedResult);
    }

    private int resetTimerWhenExisted(int initResult) {
        // Counts as success only if the timer reports state 0 after the reset; no card is built,
        // only the reset text.
        Optional<TimerItem> option = clockService.resetTimer();
        ProcessedResult processedResult = new ProcessedResult();
        processedResult.resultCode = 2;
        if (option.isPresent()) {
            TimerItem item = option.get();
            VaLog.d(TAG, "ResetTimerWhenExisted get {}", item);
            if (item.getState() == 0) {
                processedResult.responseText = context.getString(R.string.timer_tts_reset_ok);
            } else {
                processedResult.resultCode = -1;
            }
        } else {
            VaLog.error(TAG, "ResetTimerWhenExisted failed to get timer item!");
            processedResult.resultCode = -1;
        }
        ClockReportUtils.reportClockResult(
                processedResult.resultCode == 2
                        ? "1" : initResult == 1 ? "5" : "6");
        return generateActionResultAndTts(processedResult);
    }

    private AlarmItem getItem(AlarmCardPayload alarmCardPayload) {
        // The card index is a 1-based string, and an empty index means the first row, e.g. "3"
        // gives list position 2. A valid row has its state set to 1 for switch "on" or 2
        // otherwise, so lastAlarmEntry already shows the toggle. An out-of-range or non-numeric
        // index returns null.
        AlarmItem item = null;
        try {
            int index = TextUtils.isEmpty(alarmCardPayload.getIndex())
                    ? 0
                    : Integer.valueOf(alarmCardPayload.getIndex()) - 1;
            VaLog.d(TAG, "index: {}", index);
            if (lastAlarmEntry != null && lastAlarmEntry.getAlarmItems() != null
                    && index >= 0 && index < lastAlarmEntry.getAlarmItems().size()) {
                item = lastAlarmEntry.getAlarmItems().get(index);
                item.setAlarmState(ON.equals(alarmCardPayload.getSwitchState())
                        ? 1
                        : 2);
            }
        } catch (NumberFormatException exception) {
            VaLog.i(TAG, "NumberFormatException");
        }
        return item;
    }

    private void resetLastAlarmEntryIfNeed(List<Integer> indexList) {
        // Narrows lastAlarmEntry in place, only when indexes are given and the list has more than
        // one row; the narrowed list then becomes the base for later index commands.
        if (indexList == null || indexList.size() < 1) {
            return;
        }
        List<AlarmItem> needShowAlarmItems = lastAlarmEntry.getAlarmItems();
        if (needShowAlarmItems == null || needShowAlarmItems.size() <= 1) {
            return;
        }
        VaLog.d(TAG, "resetLastAlarmEntry");
        needShowAlarmItems = getNeedShowAlarmItems(lastAlarmEntry.getAlarmItems(), indexList);
        lastAlarmEntry.setAlarmItems(needShowAlarmItems);
    }

    private List<AlarmItem> getNeedShowAlarmItems(List<AlarmItem> alarmItems, List<Integer> indexList) {
        // Maps 1-based indexes to rows, all or nothing. With no indexes the input list is returned
        // unchanged. Any index outside 1..size empties the result. Example: 3 rows, [1,3] gives
        // rows one and three, while [1,4] gives an empty list.
        if (indexList == null || indexList.isEmpty()) {
            return alarmItems;
        }
        List<AlarmItem> needShowAlarmItems = new ArrayList<>();
        for (Integer index : indexList) {
            if (index <= 0 || index > alarmItems.size()) {
                VaLog.error(TAG, "invalid cur index: {}", index);
                needShowAlarmItems.clear();
                break;
            }
            needShowAlarmItems.add(alarmItems.get(index - 1));
        }
        return needShowAlarmItems;
    }

    private void setClockChangeListener() {
        // Each clock change event is wrapped in a ResultFromClock and routed by command:
        // "alarm.change" refreshes the alarm card, "timer.state" refreshes the timer card, and
        // others are only logged.
        VaLog.d(TAG, "setClockChangeListener");
        this.clockService.setClockChangeListener((timerChangeResult) -> {
            ResultFromClock result = new ResultFromClock(Optional.of(timerChangeResult));
            if ("alarm.change".equals(result.getCommand())) {
                updateAlarmCard();
            } else if ("timer.state".equals(result.getCommand())) {
                updateTimerCard(result.getTimerItem());
            } else {
                VaLog.i(TAG, "unSupport ClockChangeListener!");
            }
        });
    }

    private void updateAlarmCard() {
        // Refreshes the last alarm card from the service by id like the resume handler does, but
        // without updating the cached current alarm info.
        VaLog.d(TAG, "updateAlarmCard!");
        if (lastAlarmEntry == null) {
            VaLog.i(TAG, "no AlarmEntry, no need update!");
            return;
        }
        List<AlarmItem> alarmItems = lastAlarmEntry.getAlarmItems();
        if (alarmItems == null || alarmItems.isEmpty()) {
            VaLog.i(TAG, "no alarmItems, no need update!");
            return;
        }

        List<Long> alarmIds = new ArrayList<>();
        alarmItems.forEach(item -> alarmIds.add(item.getAlarmId()));
        List<AlarmItem> curAlarmItems = clockService.queryAlarm(alarmIds);
        AlarmEntry alarmEntry = createAlarmViewEntry(curAlarmItems, "", false);
        alarmEntry.setIsNeedShowIndex(lastAlarmEntry.isNeedShowIndex());

        notifyViewEntryAdd(alarmEntry);
    }

    private void updateTimerCard(TimerItem timerItem) {
        // State 0 is drawn as a zero-length stopped card; other states show the time left, running
        // only for state 1. No speech is attached.
        if (timerItem == null) {
            VaLog.i(TAG, "no timerItem, no need update!");
            return;
        }
        VaLog.d(TAG, "updateTimerCard {}", timerItem);
        if (timerItem.getState() != 0) {
            notifyViewEntryAdd(createTimerViewEntry(timerItem.getLeaveTimer(),
                    timerItem.getState() == 1, ""));
        } else {
            notifyViewEntryAdd(createTimerViewEntry(0, false, ""));
        }
    }

    private AlarmEntry createAlarmViewEntry(List<AlarmItem> alarmItems, String ttsResponse, boolean needMore) {
        // Row numbers are hidden by default; callers that need them set the flag afterwards.
        AlarmEntry alarmEntry = new AlarmEntry();
        alarmEntry.setIsNeedShowIndex(false);
        alarmEntry.setAlarmItems(alarmItems);
        alarmEntry.setTtsResponse(ttsResponse);
        return alarmEntry;
    }

    private AlarmEntry createAlarmViewEntry(List<AlarmItem> alarmItems, String ttsResponse) {
        return createAlarmViewEntry(alarmItems, ttsResponse, true);
    }

    private TimerEntry createTimerViewEntry(int leaveTime, boolean needStart, String ttsResponse) {
        // Uses the same text for speech and for the on-screen text.
        return createTimerViewEntry(leaveTime, needStart, ttsResponse, ttsResponse);
    }

    private TimerEntry createTimerViewEntry(int leaveTime, boolean needStart,
            String ttsResponse, String displayResponse) {
        TimerEntry timerEntry = new TimerEntry(leaveTime);
        timerEntry.setNeedStart(needStart);
        timerEntry.setTtsResponse(ttsResponse);
        timerEntry.setDisplayText(displayResponse);
        return timerEntry;
    }

    /**
     * Every alarm card replaces lastAlarmEntry, so the list just sent becomes the base for index
     * commands. Speech goes out only when the entry has text and its TTS flag is on. A null item
     * list ends the call after the speech, with no card. Rows are name, time, repeat and switch,
     * with defaults for an empty name or repeat.
     */
    private void notifyViewEntryAdd(AlarmEntry alarmEntry, boolean isEditUpdate) {
        VaLog.d(TAG, "add alarmentry");
        if (this.lastAlarmEntry != null) {
            // Record before updating lastAlarmEntry.
            alarmEntry.setNeedMore(this.lastAlarmEntry.isNeedMore());
        }
        // needMore is copied from the previous entry whenever one exists, so a value set by the
        // caller holds only when lastAlarmEntry was null.
        this.lastAlarmEntry = alarmEntry;
        String ttsResponse = alarmEntry.getTtsResponse();
        if (!TextUtils.isEmpty(ttsResponse) && alarmEntry.isNeedTts()) {
            displayAndSpeakRobotContent(ttsResponse);
        }

        if (alarmEntry.getAlarmItems() == null) {
            VaLog.d(TAG, "empty alarmentry");
            return;
        }

        DisplayCardBuilder builder = DisplayCardBuilder.builder();
        String cardId = "";
        // At most 15 rows are listed; e.g. 20 alarms show 15 rows plus a "more" entry mapped to
        // textView4.
        int showListSize = Math.min(alarmEntry.getAlarmItems().size(), 15);
        for (int i = 0; i < showListSize; i++) {
            AlarmItem item = alarmEntry.getAlarmItems().get(i);
            Map<String, String> dataItemMap = new ArrayMap<>();

            String alarmName = item.getAlarmTitle();
            String alarmTimeMinute = ClockContentManager.getInstance().getAlarmShowTimeText(item);
            String alarmRepeat = ClockContentManager.getInstance().getDayOfWeekText(item);
            int alarmState = item.getAlarmState();

            if (TextUtils.isEmpty(alarmName)) {
                alarmName = context.getString(R.string.alarm_name_default);
            }
            dataItemMap.put("name", alarmName);

            String alarmTime = "";
            if (!TextUtils.isEmpty(alarmTimeMinute)) {
                alarmTime = alarmTimeMinute;
            }
            dataItemMap.put("time", alarmTime);

            if (TextUtils.isEmpty(alarmRepeat)) {
                alarmRepeat = context.getString(R.string.alarm_clock_once);
            }
            dataItemMap.put("repeat", alarmRepeat);

            // Only state 1 shows as "on"; every other state shows "off".
            dataItemMap.put(SWITCH,
                    alarmState == 1 ? ON : "off");

            builder.addListData(dataItemMap);
        }

        if (alarmEntry.getAlarmItems().size() > 15) {
            builder.addDataMapper(MORE_SETTINGS,
                    context.getString(R.string.more_items));
        }
        builder.setTemplateName("SwitchListCard")
                .setCardTitle(context.getString(R.string.card_title_clock))
                .setCardTitleId("clockdisplay")
                .setCardTitleImg("icon_clock");

        builder.addAttrMapper("textView1", "name")
                .addAttrMapper("textView2", "time")
                .addAttrMapper("textView3", "repeat")
                .addAttrMapper("switchbutton", SWITCH)
                .setIsNeedShowIndex(alarmEntry.isNeedShowIndex());

        if (alarmEntry.getAlarmItems().size() > 15) {
            builder.addAttrMapper("textView4", MORE_SETTINGS);
        }
        // needMore adds a title-bar "more" entry whose data is a small JSON object with the
        // localised label.
        if (alarmEntry.isNeedMore()) {
            JsonObject contentObject = new JsonObject();
            contentObject.addProperty("item", context.getString(R.string.more_items));
            builder.addDataMapper("card_title_more", contentObject.toString());
            builder.addAttrMapper("card_title_more", context.getString(R.string.more_items));
        }
        DisplayCardPayload displayCardPayload = builder.build();

        // The first alarm card in a dialog stores its generated id, or "" if it has none; later
        // cards are given that same id.
        String cardIdShared = this.getSharedDataInDialog(ALARM_CARD_ID, String.class, "");
        UiConversationCard card = displayCardPayload.getCard();
        if (!TextUtils.isEmpty(cardIdShared)) {
            card.setId(cardIdShared);
        } else {
            cardIdShared = !TextUtils.isEmpty(card.getId()) ? card.getId() : cardId;
            sharedDataMap.put(ALARM_CARD_ID, cardIdShared);
        }

        // An edit update goes to the app unit as an UPDATE_HISTORY message carrying the card,
        // instead of being sent as a new card display.
        if (isEditUpdate) {
            VaBus.postMessage(PhoneUnitName.XIAO_YI_APP, new VaMessage(new CommEvent("UPDATE_HISTORY"), displayCardPayload));
        } else {
            this.sendCardMsgToUi(UiMessageType.CARD_DISPLAY, displayCardPayload);
        }
    }

    private void notifyViewEntryAdd(AlarmEntry alarmEntry) {
        notifyViewEntryAdd(alarmEntry, false);
    }

    /**
     * Sends the timer reply and card. When display text is present it is shown while the TTS text
     * is spoken; otherwise the TTS text is both shown and spoken. Speech is sent even when the
     * timer card is unsupported, in which case the card step is skipped. The card carries the
     * duration in seconds and an on/off switch from needStart.
     */
    private void notifyViewEntryAdd(TimerEntry timerEntry) {
        VaLog.d(TAG, "add timer entry");
        String ttsResponse = timerEntry.getTtsResponse();
        if (!TextUtils.isEmpty(ttsResponse)) {
            String displayText = timerEntry.getDisplayText();
            if (!TextUtils.isEmpty(displayText)) {
                sendRobotContentToUi(displayText);
                sendTextToSpeak(ttsResponse);
            } else {
                displayAndSpeakRobotContent(ttsResponse);
            }
        }

        if (EmuiUtil.isTimerCardUnsupported()) {
            VaLog.d(TAG, "no need timer card");
            return;
        }

        DisplayCardBuilder builder = DisplayCardBuilder.builder()
                .setTemplateName("TimerCard")
                .setCardTitle(context.getString(R.string.card_title_clock))
                .setCardTitleId("timerdisplay")
                .setCardTitleImg("icon_clock")
                .setEntryClickValue("jump")
                .addAttrMapper("textView1", "totaltime")
                .addAttrMapper("switch", SWITCH)
                .addDataMapper("totaltime", String.valueOf(timerEntry.getDurationInSec()))
                .addDataMapper(SWITCH, timerEntry.isNeedStart() ? ON : "off");
        DisplayCardPayload cardPayload = builder.build();

        // Same id reuse as the alarm card, under TIMER_CARD_ID; the presence of this id is what
        // lets processTimerCardResume refresh.
        String cardId = this.getSharedDataInDialog(TIMER_CARD_ID, String.class, "");
        String realCardId = "";
        UiConversationCard card = cardPayload.getCard();
        if (!TextUtils.isEmpty(cardId)) {
            card.setId(cardId);
        } else {
            realCardId = !TextUtils.isEmpty(card.getId()) ? card.getId() : realCardId;
            sharedDataMap.put(TIMER_CARD_ID, realCardId);
        }
        this.sendCardMsgToUi(UiMessageType.CARD_DISPLAY, cardPayload);
    }

    /**
     * A null list leaves the previous cache untouched; an empty list is stored with count 0, which
     * clears the follow-up target.
     */
    private void putCurrentAlarmInfo(List<AlarmItem> queriedAlarmItems) {
        if (queriedAlarmItems == null) {
            return;
        }
        VaLog.debugSensitive(TAG, "queriedAlarms size:{}", queriedAlarmItems.size());
        MemoryCache.put("lastTurnClockInfoCount", queriedAlarmItems.size());
        MemoryCache.put("lastTurnClockInfoItem", queriedAlarmItems);
    }

    private void uploadTimerInfo(String currentCondition) {
        // Publishes the timer state name as voice context under Timer/TimerInfoUpload.
        JsonObject payloadJson = new JsonObject();
        payloadJson.addProperty("curTimerStatus", currentCondition);
        AppManager.SDK.updateVoiceContext(VoiceContextUtil.buildVoiceContext("Timer",
                "TimerInfoUpload", payloadJson));
    }

    /**
     * Builds the AlarmInfoUpload payload: on and off counts under "alarmQueryResult" and, when the
     * list is non-null, up to 15 items. A null item ends the loop, so later items are left out.
     * displayName is always an empty string, and repeat fields are sent as strings.
     */
    public static class AlarmUploadInfo {
        public static JsonObject buildUploadInfo(int alarmsOnNum, int alarmsOffNum,
                List<AlarmItem> alarmItems) {
            return buildAlarmUploadInfo(alarmsOnNum, alarmsOffNum, alarmItems);
        }

        public static JsonObject buildAlarmUploadInfo(int alarmsOnNum, int alarmsOffNum,
                List<AlarmItem> alarmItems) {
            JsonObject payloadJson = new JsonObject();
            JsonObject countJson = new JsonObject();
            countJson.addProperty("alarmNumberOn", alarmsOnNum);
            countJson.addProperty("alarmNumberOff", alarmsOffNum);
            payloadJson.add("alarmQueryResult", countJson);
            if (alarmItems != null) {
                JsonArray alarmArray = new JsonArray();
                int showListSize = Math.min(alarmItems.size(), 15);
                for (int i = 0; i < showListSize; i++) {
                    AlarmItem item = alarmItems.get(i);
                    if (item == null) {
                        VaLog.i(TAG, "generate alarmUploadInfo, item is null");
                        break;
                    }
                    JsonObject itemJson = new JsonObject();
                    itemJson.addProperty("displayName", "");
                    itemJson.addProperty("businessID", item.getAlarmId());
                    itemJson.addProperty("alarmTime", item.getAlarmTime());
                    itemJson.addProperty("alarmRepeat", String.valueOf(item.getAlarmRepeat()));
                    itemJson.addProperty("alarmRepeatType", String.valueOf(item.getAlarmRepeatType()));
                    alarmArray.add(itemJson);
                }
                payloadJson.add("items", alarmArray);
            }
            VaLog.debugSensitive(TAG, "payloadJson: {}", payloadJson);
            return payloadJson;
        }
    }

    /**
     * Result of one handler passed to generateActionResultAndTts. At most one of alarmEntry,
     * timerEntry or responseText is rendered, in that priority. resultCode 1, 2 and -1 each have a
     * mapping, and any other value, including the default 0, returns 0.
     */
    public static class ProcessedResult {
        public AlarmEntry alarmEntry;
        public TimerEntry timerEntry;
        public String responseText;
        public int resultCode;
    }

    private void processDisableResult(List<AlarmItem> alarmItems, ProcessedResult processedResult) {
        // The card's spoken text depends only on how many alarms the service reports as disabled;
        // an empty or null list gives -1.
        if (alarmItems != null && alarmItems.size() > 0) {
            processedResult.alarmEntry = createAlarmViewEntry(alarmItems, ClockContentManager.getInstance().getDisableOkTts(alarmItems.size()));
            processedResult.resultCode = 2;
        } else {
            VaLog.i(TAG, "disable failed!");
            processedResult.resultCode = -1;
        }
    }

    private void processEnableResult(List<AlarmItem> alarmItems, ProcessedResult processedResult) {
        if (alarmItems != null && alarmItems.size() > 0) {
            processedResult.alarmEntry = createAlarmViewEntry(alarmItems, ClockContentManager.getInstance().getEnableOkTts(alarmItems.size()));
            processedResult.resultCode = 2;
        } else {
            VaLog.i(TAG, "enable failed!");
            processedResult.resultCode = -1;
        }
    }

    private List<Long> getAlarmIds(List<Integer> curIndexList, List<AlarmItem> lastItems) {
        // Same all-or-nothing rule as getNeedShowAlarmItems, but returns alarm ids; e.g. 2 rows
        // with [2] gives the second row's id, [0] gives an empty list.
        List<Long> alarmIds = new ArrayList<>();
        for (Integer curIndex : curIndexList) {
            if (curIndex <= 0 || curIndex > lastItems.size()) {
                VaLog.error(TAG, "invalid cur index: {}", curIndex);
                alarmIds.clear();
                break;
            }
            alarmIds.add(lastItems.get(curIndex - 1).getAlarmId());
        }
        return alarmIds;
    }

    /**
     * Takes every cached item of the last turn and leaves an empty cache behind before deleting.
     * With nothing cached the service is asked to delete an empty id list, and the reply count
     * would then be 0. A non-zero remove code gives -1.
     */
    private void processDeleteCurrentAlarmItems(ProcessedResult processedResult) {
        List<Long> alarmIds = new ArrayList<>();
        List<AlarmItem> cacheOperateItems = new ArrayList<>();
        List<AlarmItem> alarmItems = MemoryCache.get("lastTurnClockInfoItem", cacheOperateItems);
        MemoryCache.put("lastTurnClockInfoItem", cacheOperateItems);
        alarmItems.forEach(item -> alarmIds.add(item.getAlarmId()));
        int removeCode = clockService.deleteAlarm(alarmIds);
        if (removeCode != 0) {
            VaLog.i(TAG, "delete failed!");
            processedResult.resultCode = -1;
        } else {
            deleteAlarmOk(alarmIds.size(), processedResult);
        }
    }

    private void processDeleteAllAlarmItems(List<AlarmItem> alarmItems, ProcessedResult processedResult) {
        // Deletes every row of the last shown list; the reply count is the list size.
        VaLog.d(TAG, "user choose all, send to delete!");
        List<Long> alarmIds = new ArrayList<>();
        alarmItems.forEach(item -> alarmIds.add(item.getAlarmId()));
        int removeCode = clockService.deleteAlarm(alarmIds);
        if (removeCode != 0) {
            VaLog.i(TAG, "delete failed!");
            processedResult.resultCode = -1;
        } else {
            deleteAlarmOk(alarmItems.size(), processedResult);
        }
    }

    private void processDeleteSomeAlarmItem(AlarmPayload alarmPayload, List<AlarmItem> alarmItems,
            ProcessedResult processedResult) {
        VaLog.d(TAG, "user choose, send to delete!");
        List<Long> alarmIds = new ArrayList<>();
        if (alarmPayload.isFollow()) {
            List<AlarmItem> cacheOperateItems = new ArrayList<>();
            List<AlarmItem> lastItems = MemoryCache.get("lastTurnClockInfoItem", cacheOperateItems);
            alarmIds = getAlarmIds(alarmPayload.getIndex(), lastItems);
        } else {
            alarmIds = getAlarmIds(alarmPayload.getIndex(), alarmItems);
        }
        int removeCode = clockService.deleteAlarm(alarmIds);
        if (removeCode != 0) {
            VaLog.i(TAG, "delete failed!");
            processedResult.resultCode = -1;
        } else {
            deleteAlarmOk(alarmIds.size(), processedResult);
        }
    }

    private void deleteAlarmOk(int deleteCount, ProcessedResult processedResult) {
        processedResult.responseText = ClockContentManager.getInstance().getDeleteOkTts(deleteCount);
        processedResult.resultCode = 2;
    }

    /**
     * Reached only with a last list present and either range "all" or indexes given. "all"
     * disables every row; otherwise the indexed rows are disabled. Unlike delete and modify,
     * lastAlarmEntry is kept, and notifyViewEntryAdd replaces it with the result card.
     */
    private int disableAlarmWithChoose(int initResult, AlarmPayload alarmPayload) {
        ProcessedResult processedResult = new ProcessedResult();
        List<AlarmItem> earlierAlarmItems = (lastAlarmEntry != null ? lastAlarmEntry.getAlarmItems() : null);

        if (earlierAlarmItems == null || earlierAlarmItems.isEmpty()) {
            VaLog.error(TAG, LAST_ALARM_ITEMS_IS_EMPTY);
            processedResult.resultCode = -1;
        } else {
            // 选中全部时，直接执行
            if ("all".equals(alarmPayload.getRangeType())) {
                VaLog.d(TAG, "user choose all, send to disable!");
                List<Long> alarmIds = new ArrayList<>();
                earlierAlarmItems.forEach(item -> alarmIds.add(item.getAlarmId()));
                List<AlarmItem> alarmItems = clockService.disableAlarm(alarmIds);
                putCurrentAlarmInfo(alarmItems);
                processDisableResult(alarmItems, processedResult);
            } else {
                VaLog.d(TAG, "user choose, send to disable!");
                // 选序号
                List<AlarmItem> alarmItems = clockService.disableAlarm(getAlarmIds(alarmPayload.getIndex(), earlierAlarmItems));
                putCurrentAlarmInfo(alarmItems);
                processDisableResult(alarmItems, processedResult);
            }
        }
        setTtsResponseFlag(processedResult, alarmPayload.isNeedReplaceResponse());
        ClockReportUtils.reportClockResult(
                processedResult.resultCode == 2
                        ? "1" : initResult == 1 ? "5" : "6");
        return generateActionResultAndTts(processedResult);
    }

    /**
     * Counterpart of disableAlarmWithChoose for switching alarms on, with the same range rules and
     * report code.
     */
    private int enableAlarmWithChoose(int initResult, AlarmPayload alarmPayload) {
        ProcessedResult processedResult = new ProcessedResult();
        List<AlarmItem> earlierAlarmItems = (lastAlarmEntry != null ? lastAlarmEntry.getAlarmItems() : null);

        if (earlierAlarmItems == null || earlierAlarmItems.isEmpty()) {
            VaLog.i(TAG, LAST_ALARM_ITEMS_IS_EMPTY);
            processedResult.resultCode = -1;
        } else {
            // 选中全部时，直接执行
            if ("all".equals(alarmPayload.getRangeType())) {
                VaLog.d(TAG, "user choose all, send to enable!");
                List<Long> alarmIds = new ArrayList<>();
                earlierAlarmItems.forEach(item -> alarmIds.add(item.getAlarmId()));
                List<AlarmItem> alarmItems = clockService.enableAlarm(alarmIds);
                putCurrentAlarmInfo(alarmItems);
                processEnableResult(alarmItems, processedResult);
            } else {
                VaLog.d(TAG, "user choose, send to enable!");
                // 选序号
                List<AlarmItem> alarmItems = clockService.enableAlarm(getAlarmIds(alarmPayload.getIndex(), earlierAlarmItems));
                putCurrentAlarmInfo(alarmItems);
                processEnableResult(alarmItems, processedResult);
            }
        }
        setTtsResponseFlag(processedResult, alarmPayload.isNeedReplaceResponse());
        ClockReportUtils.reportClockResult(
                processedResult.resultCode == 2
                        ? "1" : initResult == 1 ? "5" : "6");
        return generateActionResultAndTts(processedResult);
    }

    private void processModifyResult(AlarmItem curAlarmItem, List<AlarmItem> alarmItems, ProcessedResult processedResult) {
        // Success requires exactly one modified alarm; the reply compares the old row with the new
        // one, and any other count speaks the execute-fail text with -1.
        if (alarmItems != null && alarmItems.size() == 1) {
            processedResult.alarmEntry = createAlarmViewEntry(alarmItems,
                    ClockContentManager.getInstance().getModifyOkTts(curAlarmItem, alarmItems.get(0)));
            processedResult.resultCode = 2;
        } else {
            VaLog.i(TAG, "modify failed!");
            processedResult.responseText = context.getString(R.string.alarm_execute_fail);
            processedResult.resultCode = -1;
        }
    }

    private void processModifySomeAlarm(List<AlarmItem> alarms, AlarmModifyPayload alarmPayload, ProcessedResult processedResult) {
        // Used when the last list has exactly one row, so that row is modified without checking
        // the payload index.
        VaLog.d(TAG, "only one, send to modify!");
        long alarmId = alarms.get(0).getAlarmId();
        List<AlarmItem> alarmItems = clockService.modifyAlarm(alarmId, alarmPayload);
        putCurrentAlarmInfo(alarmItems);
        processModifyResult(alarms.get(0), alarmItems, processedResult);
    }

    private void processModifyChosenAlarm(List<AlarmItem> alarms, AlarmModifyPayload alarmModifyParam, ProcessedResult processedResult) {
        // The payload index is 1-based and was range-checked by modifyAlarm, e.g. index 2 modifies
        // list position 1.
        VaLog.d(TAG, "user choose, send to modify!");
        int index = alarmModifyParam.getIndex() - 1;
        long alarmId = alarms.get(index).getAlarmId();
        List<AlarmItem> alarmItems = clockService.modifyAlarm(alarmId, alarmModifyParam);
        putCurrentAlarmInfo(alarmItems);
        processModifyResult(alarms.get(index), alarmItems, processedResult);
    }

    /**
     * The first alarm the service returns is taken as the new one and becomes the only cached
     * current item; an empty or null result gives -1.
     */
    private void processAddAlarm(AlarmPayload alarmPayload, List<AlarmItem> alarmItems, ProcessedResult processedResult) {
        List<AlarmItem> addPickResult = clockService.addAlarm(alarmPayload);
        if (addPickResult == null || addPickResult.isEmpty()) {
            VaLog.i(TAG, "add new alarm failed!");
            processedResult.resultCode = -1;
        } else {
            processAddOk(addPickResult.get(0), false, processedResult);
            alarmItems.add(addPickResult.get(0));
            putCurrentAlarmInfo(alarmItems);
        }
    }

    private void createAlarmHasClosed(ProcessedResult processedResult,
            List<AlarmItem> existAlarmItems, List<AlarmItem> alarmItems) {
        Optional<AlarmItem> closeOnItem = existAlarmItems.stream()
                .filter(item -> !item.isEnabled())
                .sorted(Comparator.comparing(AlarmItem::getAlarmId))
                .findFirst();
        if (closeOnItem.isPresent()) {
            openClockAction(processedResult, closeOnItem);
            alarmItems.add(closeOnItem.get());
            putCurrentAlarmInfo(alarmItems);
        } else {
            VaLog.i(TAG, "exist unknown state alarm!");
            processedResult.resultCode = -1;
        }
    }

    private String getAlarmReportCycle(AlarmPayload alarmPayload) {
        // Maps the first time parameter's repeat text to a report code: empty or missing gives
        // "1", "W1-W5" gives "3", "W1-W7" gives "2", "W6-W7" gives "4", any other value gives "5",
        // e.g. "W1-W3" gives "5".
        String repeatDays = alarmPayload.getTimeParams() == null || alarmPayload.getTimeParams().isEmpty()
                ? "" : alarmPayload.getTimeParams().get(0).getRepeat();
        if (TextUtils.isEmpty(repeatDays)) {
            return "1";
        } else {
            String reportAlarm;
            switch (repeatDays) {
                case "W1-W5":
                    reportAlarm = "3";
                    break;
                case "W1-W7":
                    reportAlarm = "2";
                    break;
                case "W6-W7":
                    reportAlarm = "4";
                    break;
                default:
                    reportAlarm = "5";
            }
            return reportAlarm;
        }
    }

    /**
     * The card and reply use the item the service returns after enabling, not the stale matched
     * item.
     */
    private void openClockAction(ProcessedResult processedResult, Optional<AlarmItem> closedItem) {
        VaLog.d(TAG, "exist off state alarm, turn on it!");
        List<AlarmItem> enabledItems = clockService.enableAlarm(Arrays.asList(closedItem.get().getAlarmId()));
        if (enabledItems == null || enabledItems.isEmpty()) {
            VaLog.i(TAG, "enable off state alarm failed!");
            processedResult.resultCode = -1;
        } else {
            processAddOk(enabledItems.get(0), true, processedResult);
        }
    }

    private void processAddOk(AlarmItem alarmItem, boolean isEnable, ProcessedResult processedResult) {
        // Builds a one-row card with the add-ok reply, marked as enabled or newly added by
        // isEnable, requests the "more" title entry and sets resultCode 2.
        String ttsResponse = ClockContentManager.getInstance().getAlarmAddOkTts(alarmItem, isEnable, durationForCreate);
        processedResult.alarmEntry = createAlarmViewEntry(Arrays.asList(alarmItem),
                ttsResponse);
        processedResult.alarmEntry.setNeedMore(true);
        processedResult.resultCode = 2;
    }

    private int generateActionResultAndTts(ProcessedResult processedResult) {
        // Renders the result and maps resultCode: 1 gives 0, 2 gives 1 if something was shown or
        // spoken else 0, -1 gives 4, others give 0. A spoken-only reply in the no-wakeup scene
        // plays a sound clip and returns 0 whatever the code. Example: an alarm entry with speech
        // off and resultCode 2 returns 0.
        AlarmEntry alarmEntry = processedResult.alarmEntry;
        TimerEntry timerEntry = processedResult.timerEntry;
        String responseText = processedResult.responseText;
        boolean needDisplay = true;
        if (alarmEntry != null) {
            notifyViewEntryAdd(alarmEntry);
            needDisplay = !TextUtils.isEmpty(alarmEntry.getTtsResponse()) && alarmEntry.isNeedTts();
        } else if (timerEntry != null) {
            notifyViewEntryAdd(timerEntry);
            needDisplay = !TextUtils.isEmpty(timerEntry.getTtsResponse());
        } else if (!TextUtils.isEmpty(responseText)) {
            if (NoWakeupUtil.isNoWakeupSceneEnabled()) {
                playNoWakeSound(responseText);
                return 0;
            } else {
                displayAndSpeakRobotContent(responseText);
                needDisplay = true;
            }
        } else {
            needDisplay = false;
        }
        VaLog.d(TAG, "processedResult.resultCode: {}", processedResult.resultCode);
        switch (processedResult.resultCode) {
            case 1:
                return 0;
            case 2:
                if (needDisplay) {
                    return 1;
                }
                return 0;
            case -1:
                return 4;
            default:
                VaLog.i(TAG, "unSupport resultCode: {}", processedResult.resultCode);
                return 0;
        }
    }

    /**
     * Only alarm entries carry a TTS flag; timer entries and plain response text are unaffected.
     */
    private void setTtsResponseFlag(ProcessedResult processedResult, boolean isNeedReplace) {
        if (processedResult.alarmEntry != null) {
            processedResult.alarmEntry.setIsNeedTts(isNeedReplace);
        }
    }

    /**
     * Chooses a clip from the digits in the reply text, with all digit runs joined, e.g. a reply
     * containing "10" picks the 10-minute delay clip. A reply without digits parses as 0 and plays
     * the close clip. Playback uses the alarm audio stream.
     */
    private void playNoWakeSound(String responseText) {
        if (TextUtils.isEmpty(responseText)) {
            return;
        }
        String audioPath;
        Matcher matcher = PATTERN.matcher(responseText);
        // 用于存放一个临时字符串
        StringBuilder sb = new StringBuilder();
        while (matcher.find()) {
            sb.append(matcher.group());
        }
        int delayTime = NumberUtil.parseIntOrDefault(sb.toString(), 0);
        if (DELAY_MINUTE_SET.contains(delayTime)) {
            audioPath = String.format(Locale.ROOT, NOWAKE_AUDIO_DELAY_PATH, delayTime);
        } else {
            audioPath = NOWAKE_AUDIO_CLOSE_PATH;
        }
        VaLog.debugSensitive(TAG, "audioPath {}", audioPath);
        GuideMediaManager.createWithStreamType(false, AudioManager.STREAM_ALARM).start(audioPath);
    }

    /**
     * "multi" matches more than one alarm, "single" exactly one and "zero" none; any listed match
     * is enough, e.g. ["zero","single"] with 1 alarm is true.
     */
    private boolean checkAlarmNumberCondition(List<String> alarmNumberConditions, int curAlarmItemNum) {
        boolean numberConditionOne = alarmNumberConditions.contains("multi")
                && curAlarmItemNum > 1;
        boolean numberConditionTwo = alarmNumberConditions.contains("single")
                && curAlarmItemNum == 1;
        boolean numberConditionThree = alarmNumberConditions.contains("zero")
                && curAlarmItemNum == 0;
        return numberConditionOne || numberConditionTwo || numberConditionThree;
    }

    /**
     * The listener is created once and reused, so unRegisterEventListener removes the same
     * instance that was registered. On RESUME_PROCESS_CLOCK it runs a pending old-interface
     * create, if any.
     */
    private void registerEventListener() {
        VaLog.d(TAG, "registerEventListener");
        if (listener == null) {
            listener = message -> {
                if (message.getEvent() == PhoneEvent.RESUME_PROCESS_CLOCK) {
                    VaLog.d(TAG, "receive base activity resume");
                    if (alarmCreateRunnable != null) {
                        alarmCreateRunnable.run();
                    }
                }
            };
        }
        VaMessageBus.registerListener(VaUnitName.ACTION, listener);
    }

    private void unRegisterEventListener() {
        VaLog.d(TAG, "unRegisterEventListener");
        VaMessageBus.unregisterListener(VaUnitName.ACTION, listener);
    }
}
