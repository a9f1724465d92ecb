/*
 * Handles the assistant's setting actions: clicks, seek-bar moves and lifecycle events from switch
 * and seek-bar cards, plus voice intents that check volume limits or open system manager pages.
 * Card events become Intents carrying a target, an action and an isFromCardAction flag, which are
 * handed to the SettingAdapter service through jump. The ActionResponse callbacks from jump either
 * update the shown card by its id on the voice UI and app units, or start a follow-up jump. When
 * the keyguard is locked, a jump waits until unlocking succeeds; the adapter is released on unlock
 * cancel or error, on card destroy and on clear. Volume checks read AudioManager and write a
 * boolean result into the voice context.
 */
package com.huawei.vassistant.phoneaction.actions;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.text.TextUtils;
import android.util.ArrayMap;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.huawei.hiassistant.platform.base.action.Action;
import com.huawei.hiassistant.platform.base.action.OperateType;
import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;
import com.huawei.hiassistant.platform.base.bean.ui.DisplayCardPayload;
import com.huawei.hiassistant.platform.base.bean.ui.UiMessageType;
import com.huawei.vassistant.base.messagebus.VaBus;
import com.huawei.vassistant.base.messagebus.VaMessage;
import com.huawei.vassistant.base.messagebus.VaMessageBus;
import com.huawei.vassistant.base.router.VoiceRouter;
import com.huawei.vassistant.base.storage.BusinessSession;
import com.huawei.vassistant.base.tools.AppExecutors;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.ClassUtil;
import com.huawei.vassistant.base.util.GsonUtils;
import com.huawei.vassistant.base.util.NumberUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.base.util.VoiceContextUtil;
import com.huawei.vassistant.commonservice.api.bluetooth.QueryBtDevice;
import com.huawei.vassistant.commonservice.api.setting.ActionResponse;
import com.huawei.vassistant.commonservice.api.setting.SettingAdapter;
import com.huawei.vassistant.commonservice.bean.setting.Setting;
import com.huawei.vassistant.commonservice.bean.setting.Slot;
import com.huawei.vassistant.commonservice.util.BluetoothUtil;
import com.huawei.vassistant.phoneaction.R;
import com.huawei.vassistant.phoneaction.actions.common.PhoneBaseActionGroup;
import com.huawei.vassistant.phoneaction.payload.GuideSwitchCardPayload;
import com.huawei.vassistant.phoneaction.payload.common.BaseCardPayload;
import com.huawei.vassistant.phoneaction.payload.common.TextSelectListCard;
import com.huawei.vassistant.phoneaction.payload.setting.HarassPayload;
import com.huawei.vassistant.phoneaction.setting.SettingSeekBarCardPayload;
import com.huawei.vassistant.phoneaction.setting.SettingSwitchCardPayload;
import com.huawei.vassistant.phonebase.api.FloatUiEvent;
import com.huawei.vassistant.phonebase.api.PhoneEvent;
import com.huawei.vassistant.phonebase.api.PhoneUnitName;
import com.huawei.vassistant.phonebase.report.CommonOperationReport;
import com.huawei.vassistant.phonebase.report.TipsReportUtils;
import com.huawei.vassistant.phonebase.report.tool.ReportUtils;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phonebase.service.BaseSoundConstant;
import com.huawei.vassistant.phonebase.tools.ConversationCardCreator;
import com.huawei.vassistant.phonebase.util.DismissKeyguardUtil;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.phonebase.util.KeyguardUtil;
import com.huawei.vassistant.phonebase.util.NavigationReportUtils;
import com.huawei.vassistant.phonebase.util.PackageNameConst;
import com.huawei.vassistant.phonebase.util.VaSettingUtil;
import com.huawei.vassistant.phonebase.util.VolumeTool;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 快捷开关卡片操作
 */
public class SettingsActionGroup extends PhoneBaseActionGroup {
    private static final String TAG = SettingsActionGroup.class.getSimpleName();
    private static final String PWR_KEY = "invoke_hivoice_keypress_type";
    private static final String PWR_KEY_ON = "power";
    private static final String PWR_KEY_OFF = "none";
    private static final String STATE_ON = "on";
    private static final String STATE_OFF = "off";
    private static final String NODISTURB = "noDisturb";
    private static final String IS_FROM_CARD_ACTION = "isFromCardAction";
    private static final String CONVERSATION = "conversation";

    private static final int DEFAULT_PERCENT = 100;
    private static final int DEFAULT_SIZE = 3;
    private static final int DEFAULT_VOL_STEP = 2;
    private static final int RELEASE_SETTING_SERVICE_DELAY_TIME = 100;
    private static final int STEAM_TYPE_CAPACITY = 5;

    /**
     * Maps the type names from volume payloads to AudioManager stream constants; the TTS entry
     * uses the app's own stream constant. Capacity 5 matches the five entries put in the static
     * block. checkVolUp falls back to STREAM_MUSIC for any type not listed here.
     */
    private static final Map<String, Integer> STEAM_TYPES = new ArrayMap<>(STEAM_TYPE_CAPACITY);

    static {
        STEAM_TYPES.put("Media", AudioManager.STREAM_MUSIC);
        STEAM_TYPES.put("Ringtone", AudioManager.STREAM_RING);
        STEAM_TYPES.put("Alarms", AudioManager.STREAM_ALARM);
        STEAM_TYPES.put("Calls", AudioManager.STREAM_VOICE_CALL);
        STEAM_TYPES.put("Hivoice", BaseSoundConstant.STREAM_TTS);
    }

    /**
     * Only read in releaseSettingService: while it is non-null, card destroy events keep the
     * setting service alive.
     */
    private Intent pendingJumpIntent;

    /**
     * Builds a JSON object shaped like a recognition result, with device id, session id, a fixed
     * message id and OK error code, for the do-not-disturb settings page. The intent is "set" only
     * for "on"; "off" and any other value give "close". The action list holds a single INFORM
     * action with empty slots.
     */
    private JsonObject buildNoDisturbParams(String switchType) {
        JsonObject baseObject = new JsonObject();
        baseObject.addProperty("deviceId", IaUtils.getUdid());
        baseObject.addProperty("hwSessionId", BusinessSession.getSessionId());
        baseObject.addProperty("hwMsgId", "1");
        baseObject.addProperty("errorCode", "OK");

        JsonObject nlpResults = new JsonObject();
        nlpResults.addProperty("domainCode", NODISTURB);
        nlpResults.addProperty("intent", STATE_ON.equals(switchType) ? "set" : "close");
        // 置信度，本地一律取1
        nlpResults.addProperty("pricision", "1");
        nlpResults.addProperty("isFinished", true);

        JsonObject guessAction = new JsonObject();
        guessAction.addProperty("actName", "INFORM");
        guessAction.add("slots", new JsonObject());

        JsonArray actionArray = new JsonArray();
        actionArray.add(guessAction);
        nlpResults.add("actionList", actionArray);

        baseObject.add("nlpResults", nlpResults);
        return baseObject;
    }

    /**
     * Wraps a seek-bar percent into a "sys.percent" slot, with the value as a fraction and as a
     * percent string. For example, 45 gives number "0.45" and normalValue "45%", and 100 gives "1"
     * because the "#.##" pattern drops trailing zeros.
     */
    private Slot buildSlot(int percent) {
        JsonObject number = new JsonObject();
        DecimalFormat decimalFormat = new DecimalFormat("#.##");
        number.addProperty("number", decimalFormat.format(percent / (DEFAULT_PERCENT * 1.0)));
        number.addProperty("normalValue", percent + "%");

        ArrayList<JsonObject> numberList = new ArrayList<>();
        numberList.add(number);

        Slot slot = new Slot(null);
        slot.setValue(numberList);
        slot.setName("percent");
        slot.setDataType("sys.percent");
        return slot;
    }

    /**
     * Decides whether a volume increase would reach the limit maxVol. Returns false when
     * AudioManager is unavailable or the stream is already at its maximum. For "up", it checks one
     * step ahead through processVolOverResult. Otherwise vol is an absolute level compared
     * directly with maxVol. An AtomicBoolean carries the result out of the lambda.
     */
    private boolean checkVolUp(String type, String maxVol, String vol) {
        AtomicBoolean isVolOverMax = new AtomicBoolean(false);
        ClassUtil.castNonNullToOptional(
                AppConfig.getAppContext().getSystemService(Context.AUDIO_SERVICE), AudioManager.class)
                .ifPresent(am -> {
                    int steamType = STEAM_TYPES.getOrDefault(type, AudioManager.STREAM_MUSIC);
                    int currentSteamVol = am.getStreamVolume(steamType);
                    int maxSteamVol = am.getStreamMaxVolume(steamType);
                    VaLog.debug(TAG, "currentSteamVol:{} maxSteamVol:{}", currentSteamVol, maxSteamVol);
                    // For the music stream, the stored pre-SCO volume replaces the live level,
                    // because routing audio to a Bluetooth call channel can change what
                    // getStreamVolume reports.
                    if (steamType == AudioManager.STREAM_MUSIC) {
                        currentSteamVol = VolumeTool.getMusicVolumeBeforeSco();
                        VaLog.debug(TAG, "update currentSteamVol:{}", currentSteamVol);
                    }

                    // At the maximum, nothing can be raised, so the result stays false even if the
                    // limit is 100.
                    if (currentSteamVol == maxSteamVol) {
                        return;
                    }

                    if (TextUtils.equals(vol, "up")) {
                        isVolOverMax.set(processVolOverResult(currentSteamVol, maxVol, maxSteamVol));
                        return;
                    }

                    try {
                        // Non-numeric vol or maxVol values are logged and leave the result false.
                        if (Integer.parseInt(vol) >= Integer.parseInt(maxVol)) {
                            isVolOverMax.set(true);
                        }
                    } catch (NumberFormatException ex) {
                        VaLog.error(TAG, "maxVol or currentVol format exception");
                    }
                });
        return isVolOverMax.get();
    }

    /**
     * Runs a jump for a card action and returns the action status. When locked, it leaves half
     * screen, asks to dismiss the keyguard and returns 0; the jump itself only runs in
     * onDismissSucceeded. When unlocked, it jumps at once, leaves half screen and returns 3.
     * Do-not-disturb targets use parseJumpNoDisturb as the response callback; all others use
     * parseJumpResponse.
     */
    private int controlJump(Intent fragmentIntent, final String settingTarget) {
        if (KeyguardUtil.checkKeyguardLocked()) {
            // 退出半屏
            VaMessageBus.postEvent(PhoneUnitName.VOICE_UI, FloatUiEvent.EXIT_HALF_SCREEN);
            // 解锁
            DismissKeyguardUtil.dismissKeyguard(null, new DismissKeyguardUtil.KeyguardDismissListener() {
                @Override
                public void onDismissCancelled() {
                    // If unlocking is abandoned or fails, no jump follows, so the setting service
                    // is released here.
                    super.onDismissCancelled();
                    VoiceRouter.createService(SettingAdapter.class).release();
                }

                @Override
                public void onDismissError() {
                    super.onDismissError();
                    VoiceRouter.createService(SettingAdapter.class).release();
                }

                @Override
                public void onDismissSucceeded() {
                    super.onDismissSucceeded();
                    // Inside the listener, this refers to the listener, so the callbacks are its
                    // own private methods that forward to the enclosing instance.
                    if (NODISTURB.equals(settingTarget)) {
                        VoiceRouter.createService(SettingAdapter.class)
                            .jump(fragmentIntent, this::onNoDisturbJumpCallback);
                    } else {
                        VoiceRouter.createService(SettingAdapter.class)
                            .jump(fragmentIntent, this::onJumpCallback);
                    }
                }

                private void onNoDisturbJumpCallback(ActionResponse actionResponse) {
                    handleNoDisturbResponse(SettingsActionGroup.this, actionResponse);
                }

                private void onJumpCallback(ActionResponse actionResponse) {
                    handleJumpResponse(SettingsActionGroup.this, actionResponse);
                }
            });
            CommonOperationReport.reportVoiceRecordEvent("2", "skip", "more", "");
            CommonOperationReport.setExitType("9");
            return 0;
        } else {
            VaLog.info(TAG, "controlJump when no lock");
            if (NODISTURB.equals(settingTarget)) {
                VoiceRouter.createService(SettingAdapter.class)
                    .jump(fragmentIntent, this::parseJumpNoDisturb);
            } else {
                VoiceRouter.createService(SettingAdapter.class)
                    .jump(fragmentIntent, this::parseJumpResponse);
            }
            VaMessageBus.postEvent(PhoneUnitName.VOICE_UI, FloatUiEvent.EXIT_HALF_SCREEN);
            return 3;
        }
    }

    /**
     * Static bridges that let the anonymous keyguard listener call the outer instance's private
     * response handlers.
     */
    private static void handleNoDisturbResponse(SettingsActionGroup settingsActionGroup,
        ActionResponse actionResponse) {
        settingsActionGroup.parseJumpNoDisturb(actionResponse);
    }

    private static void handleJumpResponse(SettingsActionGroup settingsActionGroup,
        ActionResponse actionResponse) {
        settingsActionGroup.parseJumpResponse(actionResponse);
    }

    /**
     * Opens the system manager's main page. NEW_TASK is needed to start it from the application
     * context, and CLEAR_TASK resets whatever that task already held.
     */
    private void jumpToSystemManager() {
        Intent intent = new Intent();
        try {
            CommonOperationReport.setExitType("1");
            intent.setAction("huawei.intent.action.PHONE_MANAGER");
            intent.setPackage(PackageNameConst.SYSTEMMANAGER_PACKAGE);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            IaUtils.startActivitySafely(AppConfig.getAppContext(), intent);
        } catch (ActivityNotFoundException e) {
            VaLog.error(TAG, "executeJumpMemory appmarket not found");
        }
    }

    /**
     * Stamps the response card with the id of the card on screen, so receivers update that card
     * instead of adding a new one. A missing UI payload, empty card id or missing card means no
     * update is posted.
     */
    private void parseCardResponse(ActionResponse settingResponse, String cardId) {
        VaLog.info(TAG, "parseCardResponse:{}, cardId:{}", settingResponse, cardId);
        if (settingResponse.getUiPayload() == null
            || TextUtils.isEmpty(cardId)
            || settingResponse.getUiPayload().getCard() == null) {
            return;
        }
        settingResponse.getUiPayload().getCard().setId(cardId);
        // 处理完成更新UI
        VaBus.postToAll(Arrays.asList(PhoneUnitName.VOICE_UI, PhoneUnitName.XIAO_YI_APP),
                new VaMessage(FloatUiEvent.UPDATE_CARD_DATA, settingResponse.getUiPayload()));
    }

    /**
     * Ignores the content of the response and starts a fresh plain jump to the do-not-disturb
     * page.
     */
    private void parseJumpNoDisturb(ActionResponse settingResponse) {
        Intent intent = new Intent();
        intent.putExtra("target", NODISTURB);
        intent.putExtra("action", "jump");
        VoiceRouter.createService(SettingAdapter.class).jump(intent);
    }

    /**
     * Forwards the jump intent supplied by the setting service; a null response or a response
     * without an intent does nothing.
     */
    private void parseJumpResponse(ActionResponse settingResponse) {
        VaLog.info(TAG, "parseJumpResponse:{}", settingResponse);
        if (settingResponse != null && settingResponse.getJumpIntent() != null) {
            VoiceRouter.createService(SettingAdapter.class).jump(settingResponse.getJumpIntent());
        }
    }

    /**
     * Handles the continuous-conversation switch locally, without the setting service. Values
     * other than "on" or "off" are ignored. The stored switch is written first, so the rebuilt
     * card shows the new state, and it keeps the original card id so it replaces that card.
     */
    private void processConversationSwitchRequest(String switchType, String cardId) {
        if (!STATE_ON.equals(switchType) && !STATE_OFF.equals(switchType)) {
            return;
        }
        VaSettingUtil.setContinueSwitch(STATE_ON.equals(switchType));
        DisplayCardPayload displayCardPayload = ConversationCardCreator
            .createConversationCard(STATE_ON.equals(switchType));
        displayCardPayload.getCard().setId(cardId);
        VaBus.postToAll(Arrays.asList(PhoneUnitName.VOICE_UI, PhoneUnitName.XIAO_YI_APP),
            new VaMessage(FloatUiEvent.UPDATE_CARD_DATA, displayCardPayload));
    }

    /**
     * Opens this app's continuous-dialog settings activity by explicit component name. NEW_TASK is
     * needed because it is started from the application context. Locking and half-screen handling
     * go through controlJump.
     */
    private int processJump2ContinueDialogActivity(String settingTarget) {
        Context context = AppConfig.getAppContext();
        Intent fragmentIntent = new Intent();
        fragmentIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        fragmentIntent.setComponent(
            new ComponentName(context, "com.huawei.vassistant.voiceui.setting.continuedialog.ContinueDialogActivity"));
        fragmentIntent.putExtra(IS_FROM_CARD_ACTION, true);
        fragmentIntent.putExtra("target", settingTarget);
        fragmentIntent.putExtra("action", "jump");

        return controlJump(fragmentIntent, settingTarget);
    }

    /**
     * Normalises the card target before jumping, and returns 0 when there is no target. Any target
     * containing "volume" in any case becomes "Volume" with action "cardJump", e.g. "MediaVolume".
     * A target containing "noDisturb" (case-sensitive) becomes "noDisturb" with action "guess".
     * "BrightnessChange" keeps "cardJump", and every other target uses "jump".
     */
    private int processJumpRequest(BaseCardPayload baseCardPayload) {
        VaLog.info(TAG, "cardPayload.target: {}", baseCardPayload.getTarget());
        if (TextUtils.isEmpty(baseCardPayload.getTarget())) {
            return 0;
        }

        Intent fragmentIntent = new Intent();
        String settingTarget = baseCardPayload.getTarget();
        String action = "cardJump";
        if (settingTarget.toLowerCase(Locale.ROOT).contains("volume")) {
            settingTarget = "Volume";
        } else if (settingTarget.contains(NODISTURB)) {
            settingTarget = NODISTURB;
            action = "guess";
        } else if (!"BrightnessChange".equals(settingTarget)) {
            action = "jump";
        }
        fragmentIntent.putExtra("target", settingTarget);
        fragmentIntent.putExtra("action", action);
        fragmentIntent.putExtra(IS_FROM_CARD_ACTION, true);

        return controlJump(fragmentIntent, settingTarget);
    }

    /**
     * Sends the new seek-bar position to the setting service as a percent slot with action
     * onProgressChanged. The response refreshes the card with the given id.
     */
    private void processSeekBarRequest(String curProgress, String settingTarget, String cardId) {
        VaLog.info(TAG,
                String.format(Locale.ROOT, "process modifySeekBarRequest name=%s, curProgress=%s", settingTarget,
                        curProgress));
        CommonOperationReport.reportVoiceRecordEvent("2", "select", curProgress, "");
        Intent intent = new Intent();
        intent.putExtra("target", settingTarget);
        intent.putExtra("action", "onProgressChanged");
        intent.putExtra("slot", GsonUtils.toJson(buildSlot(NumberUtil.parseInt(curProgress))));
        intent.putExtra(IS_FROM_CARD_ACTION, true);
        VoiceRouter.createService(SettingAdapter.class)
            .jump(intent, settingsResponse -> parseCardResponse(settingsResponse, cardId));
    }

    /**
     * Stores the smart call switch as 1 for "on" and 0 for anything else, null included. It then
     * reports the change with state "2" for on and "1" otherwise.
     */
    private void processSmartCallSetting(String switchType) {
        VaLog.debug(TAG, "processSmartCallSetting:{}", switchType);
        String switchValue = STATE_ON.equals(switchType) ? "1" : "0";
        String toState = STATE_ON.equals(switchType) ? "2" : "1";
        AppManager.BaseStorage.appShareKvPrimary.set("smart_call_switch", Integer.parseInt(switchValue));
        Map<String, String> map = new ArrayMap<>();
        map.put("from", "4");
        map.put("type", "26");
        map.put("state", toState);
        ReportUtils.reportWithMap(65968, map);
    }

    /**
     * Applies an on/off switch through the setting service, using the switch type as the action.
     * Any target containing "noDisturb" is sent as plain "noDisturb". The built recognition-style
     * params are attached only when the target is exactly "noDisturb", not for longer names that
     * contain it.
     */
    private void processSwitchRequest(String switchType, String settingTarget, String cardId) {
        if (!STATE_ON.equals(switchType) && !STATE_OFF.equals(switchType)) {
            return;
        }
        Intent fragmentIntent = new Intent();
        fragmentIntent.putExtra("action", switchType);
        fragmentIntent.putExtra(IS_FROM_CARD_ACTION, true);
        if (settingTarget.contains(NODISTURB)) {
            fragmentIntent.putExtra("target", NODISTURB);
            if (settingTarget.equals(NODISTURB)) {
                JsonObject params = buildNoDisturbParams(switchType);
                fragmentIntent.putExtra("settingsParams", params.toString());
            }
        } else {
            fragmentIntent.putExtra("target", settingTarget);
        }

        VoiceRouter.createService(SettingAdapter.class)
                .jump(fragmentIntent, settingsResponse -> parseCardResponse(settingsResponse, cardId));
        CommonOperationReport.reportVoiceRecordEvent("2", "on_off", switchType, "");
    }

    /**
     * Checks whether one more step, DEFAULT_VOL_STEP levels above the current volume, would reach
     * maxVoice percent of the stream maximum. Integer division truncates the limit. Example:
     * current 10, maxVoice "80", max 15 gives 12 against 80*15/100 = 12, so true. With "70" the
     * limit is 1050/100 = 10. A non-numeric maxVoice returns false.
     */
    private boolean processVolOverResult(int currentSteamVol, String maxVoice, int maxSteamVol) {
        int tempCurrentVol;
        int tempMaxVol;
        try {
            tempCurrentVol = currentSteamVol + DEFAULT_VOL_STEP;
            tempMaxVol = Integer.parseInt(maxVoice) * maxSteamVol / DEFAULT_PERCENT;
        } catch (NumberFormatException ex) {
            VaLog.error(TAG, "maxVol or currentVol format exception");
            return false;
        }

        VaLog.info(TAG, "tempCurrentVol:{} tempMaxVol:{}", tempCurrentVol, tempMaxVol);
        if (tempCurrentVol >= tempMaxVol) {
            return true;
        }
        return false;
    }

    /**
     * Shows a new conversation card built from the stored continuous-conversation switch, so the
     * card matches changes made while it was paused.
     */
    private void refreshConversationCard() {
        boolean isMultipleConversation = VaSettingUtil.isContinueSwitchOn();
        VaLog.info(TAG, "isContinueSwitchOn: {}", isMultipleConversation);
        sendCardMsgToUi(UiMessageType.CARD_DISPLAY,
            ConversationCardCreator.createConversationCard(isMultipleConversation));
    }

    /**
     * Keeps the service alive while a jump intent is pending; otherwise releases it.
     */
    private void releaseSettingService() {
        if (pendingJumpIntent == null) {
            VoiceRouter.createService(SettingAdapter.class).release();
        }
    }

    /**
     * 判断音量是否超过限制，将结果返回DM
     * @param setting action payload
     * @return Action执行情况
     */
    @Action(name = "CheckVolOverMax", nameSpace = "Settings")
    public int checkVolOverMax(Setting setting) {
        // Only checks when a Bluetooth audio device or a wearable is connected; otherwise the
        // result is false. Every path sends exactly one result to the voice context before
        // returning. It returns 2 only when the limit would be exceeded, and 0 otherwise.
        if (!BluetoothUtil.hasBluetoothAudioDevice() && !VoiceRouter.createService(QueryBtDevice.class).hasWearDevice()) {
            VaLog.debug(TAG, "not need check");
            sendCheckVolResultToDm(false);
            return 0;
        }

        if (setting == null) {
            VaLog.debug(TAG, "payload is null");
            sendCheckVolResultToDm(false);
            return 0;
        }

        VaLog.info(TAG, "getVol is:{}", setting.getVol());
        // Lowering the volume can never exceed the limit.
        if (TextUtils.equals(setting.getVol(), "down")) {
            sendCheckVolResultToDm(false);
            return 0;
        }

        VaLog.debug(TAG, "type is :{}", setting.getType());
        if (checkVolUp(setting.getType(), setting.getMaxVol(), setting.getVol())) {
            sendCheckVolResultToDm(true);
            CommonOperationReport.reportAddGuideEvent(6);
            return 2;
        }
        sendCheckVolResultToDm(false);
        return 0;
    }

    @Override
    public void clear() {
        // Unlike releaseSettingService, this releases the setting service whether or not a jump is
        // pending.
        super.clear();
        VaLog.debug(TAG, "clear");
        VoiceRouter.createService(SettingAdapter.class).release();
    }

    /**
     * 跳转到骚扰拦截规则页面
     * @param harassPayload 识别结果
     * @return 成功进入页面
     */
    @Action(name = "HarassRule", nameSpace = "System", operateType = OperateType.OPER_APP)
    public int executeJumpHarassRule(HarassPayload harassPayload) {
        VaLog.info(TAG, "executeJumpMemory called");
        // Open, Close and Set all lead to the rule settings page, while Check opens the harassment
        // list page. Any other intent name is logged, and the activity start is still attempted
        // with no action set. The method returns 3 on every path, including when the activity is
        // not found.
        Set<String> setList = new HashSet<>(DEFAULT_SIZE);
        setList.add("Harass.Open");
        setList.add("Harass.Close");
        setList.add("Harass.Set");
        try {
            CommonOperationReport.setExitType("1");
            Intent intent = new Intent();
            if (setList.contains(harassPayload.getIntentName())) {
                intent.setAction("huawei.intent.action.HSM_HARASS_RULE_SETTING");
            } else if ("Harass.Check".equals(harassPayload.getIntentName())) {
                intent.setAction("huawei.intent.action.HSM_HARASSMENT");
            } else {
                VaLog.error(TAG, "unknown error");
            }
            intent.setPackage(PackageNameConst.SYSTEMMANAGER_PACKAGE);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            IaUtils.startActivitySafely(AppConfig.getAppContext(), intent);
        } catch (ActivityNotFoundException e) {
            VaLog.error(TAG, "harassRule not found");
        }
        return 3;
    }

    /**
     * 完成清理内存跳转
     * @param noParamPayload 无参数payload
     * @return 处理结果
     */
    @Action(name = "DeviceOptimize-memory", nameSpace = "System", operateType = OperateType.OPER_APP)
    public int executeJumpMemory(Payload noParamPayload) {
        VaLog.info(TAG, "executeJumpMemory called");
        jumpToSystemManager();
        return 3;
    }

    /**
     * 完成省电模式跳转
     * 使用executeJumpMemory的跳转代替
     * @param noParamPayload 无参数payload
     * @return 处理结果
     */
    @Action(name = "DeviceOptimize-power", nameSpace = "System", operateType = OperateType.OPER_APP)
    public int executeJumpPower(Payload noParamPayload) {
        VaLog.info(TAG, "executeJumpPower called");
        // Reuses the memory jump with an empty payload, so both intents open the same system
        // manager page.
        return executeJumpMemory(new Payload());
    }

    @Action(name = "TextSelectListScroll_BtDevices", nameSpace = "UiOperator")
    public int handleBtListSelect(TextSelectListCard payload) {
        String selectText = String.format(Locale.ROOT, AppConfig.getAppContext().getString(R.string.to_select_card_text),
            payload.getIndex());
        VaLog.debug(TAG, "processTextSelectListCard, select {}", selectText);
        CommonOperationReport.reportVoiceRecordEvent("2", "select", payload.getIndex(), "");
        sendTextToRecognize(selectText);
        NavigationReportUtils.cacheChosenPoi(payload.getIndex(), getPoiListFromSharedData(sharedDataMap));
        return 2;
    }

    /**
     * 音量seekbar卡片操作
     * @param cardPayload 音量seekbar卡片操作
     * @return  卡片操作
     */
    @Action(name = "SeekBarCard_seekbarsetting", nameSpace = "UiOperator")
    public int handleSeekBarCard(SettingSeekBarCardPayload cardPayload) {
        if (cardPayload == null) {
            return 0;
        }

        VaLog.debug(TAG, "handleSeekBarCardEvent: {}", cardPayload);
        // A null click result is mapped to an empty string, so it falls to the default branch
        // instead of throwing in the switch.
        switch (cardPayload.getClickResult() == null ? "" : cardPayload.getClickResult()) {
            case "withSettings":
                // The settings button returns the jump status. A seek-bar move and any ignored
                // event return 0.
                return processJumpRequest(cardPayload);
            case "seekbar":
                processSeekBarRequest(cardPayload.getCurProgress(), cardPayload.getTarget(), cardPayload.getCardId());
                break;
            default:
                VaLog.debug(TAG, "ignore clickEntry event");
                break;
        }
        return 0;
    }

    /**
     * 处理音量卡片销毁事件
     * @param payload 卡片消息销毁
     * @return 销毁处理
     */
    @Action(name = "SeekBarCard_seekbarsetting_DESTROY", nameSpace = "UiOperator")
    public int handleSeekBarCardDestroy(Payload payload) {
        VaLog.debug(TAG, "destroy seekbar card");
        // Released at once here, whereas switch card destroy delays the release.
        releaseSettingService();
        return 0;
    }

    /**
     * 处理智能协助卡片点击
     * @param cardPayload 卡片消息
     * @return 处理结果
     */
    @Action(name = "SwitchListCard_smartcallsetting", nameSpace = "UiOperator")
    public int handleSmartCallCard(SettingSwitchCardPayload cardPayload) {
        if (cardPayload == null) {
            VaLog.debug(TAG, "switchCardPayload null return");
            return 0;
        }
        processSmartCallSetting(cardPayload.getSwitchType());
        return 0;
    }

    /**
     * 处理开关处理消息
     * @param payload 处理开关消息
     * @return 处理结果
     */
    @Action(name = "GuidSwitchCard_GuidSwitch", nameSpace = "UiOperator")
    public int handleSwitch(GuideSwitchCardPayload payload) {
        if (payload == null) {
            return 0;
        }
        VaLog.debug(TAG, "handleSwitch: {}", payload.getSwitchType());
        // A null click result is treated as empty and ignored.
        switch (payload.getClickResult() == null ? "" : payload.getClickResult()) {
            case "switchButtonState1":
                // Only "on" stores the power key trigger; any other switch type stores "none".
                if (TextUtils.equals(STATE_ON, payload.getSwitchType())) {
                    AppManager.BaseStorage.secureKv.set(PWR_KEY, PWR_KEY_ON);
                } else {
                    AppManager.BaseStorage.secureKv.set(PWR_KEY, PWR_KEY_OFF);
                }
                TipsReportUtils.reportSwitchClick(AppConfig.getAppContext().getString(R.string.power_key_switch_title),
                        payload.getSwitchType());
                // 快捷开关卡片点击完成后，需要刷新语音设置页面
                VaMessageBus.post(PhoneUnitName.VOICE_UI, new VaMessage(PhoneEvent.UPDATE_VOICE_SET_UI));
                break;
            case "switchButtonState2":
                // The second button opens the one-shot training activity instead of changing a
                // stored value.
                startTrainingActivity();
                break;
            default:
                VaLog.debug(TAG, "ignore clickEntry event");
                break;
        }

        return 0;
    }

    /**
     * 处理开关卡片点击
     * @param cardPayload 卡片消息
     * @return 处理结果
     */
    @Action(name = "SwitchListCard_switchsetting", nameSpace = "UiOperator")
    public int handleSwitchCard(SettingSwitchCardPayload cardPayload) {
        if (cardPayload == null) {
            return 0;
        }
        String settingTarget = cardPayload.getTarget();
        VaLog.debug(TAG, "getClickResult:{}, getSwitchType:{}, settingTarget:{}",
                cardPayload.getClickResult(), cardPayload.getSwitchType(), settingTarget);
        // A null click result is treated as empty and ignored.
        switch (cardPayload.getClickResult() == null ? "" : cardPayload.getClickResult()) {
            case "item":
                // Item taps only act for do-not-disturb targets; taps on other items do nothing.
                if (!TextUtils.isEmpty(settingTarget) && settingTarget.contains(NODISTURB)) {
                    return processJumpRequest(cardPayload);
                }
                break;
            case "withSettings":
                // The conversation target has its own settings activity, and its switch is stored
                // locally instead of going through the setting service.
                if (CONVERSATION.equals(settingTarget)) {
                    return processJump2ContinueDialogActivity(settingTarget);
                }
                return processJumpRequest(cardPayload);
            case "switch":
                if (CONVERSATION.equals(settingTarget)) {
                    processConversationSwitchRequest(cardPayload.getSwitchType(), cardPayload.getCardId());
                } else {
                    processSwitchRequest(cardPayload.getSwitchType(), settingTarget, cardPayload.getCardId());
                }
                break;
            default:
                VaLog.debug(TAG, "ignore clickEntry event");
                break;
        }
        return 0;
    }

    /**
     * 处理开关卡片销毁操作
     * @param payload 销毁操作
     * @return 处理结果
     */
    @Action(name = "SwitchListCard_switchsetting_DESTROY", nameSpace = "UiOperator")
    public int handleSwitchCardDestroy(Payload payload) {
        VaLog.debug(TAG, "destroy switch card");
        // 延时释放设置服务
        AppExecutors.getMainHandler().postDelayed(this::releaseSettingService, RELEASE_SETTING_SERVICE_DELAY_TIME);
        return 0;
    }

    /**
     * 处理开关卡片挂起操作
     * @param payload 处理
     * @return 结果
     */
    @Action(name = "SwitchListCard_switchsetting_PAUSE", nameSpace = "UiOperator")
    public int processSettingSwitchCardPause(Payload payload) {
        VaLog.debug(TAG, "setting card pause");
        return 0;
    }

    /**
     * 处理开关卡片恢复操作
     * @param payload 处理开关卡片恢复操作
     * @return  处理结果
     */
    @Action(name = "SwitchListCard_switchsetting_RESUME", nameSpace = "UiOperator")
    public int processSettingSwitchCardResume(BaseCardPayload payload) {
        VaLog.debug(TAG, "switch card resume");
        // Only the conversation card is rebuilt on resume; other targets are left unchanged.
        if (CONVERSATION.equals(payload.getTarget())) {
            refreshConversationCard();
        }
        return 0;
    }

    /**
     * Writes the result under the System namespace with the name SettingVolOverMax, so later
     * dialogue turns can read whether the limit is exceeded.
     */
    private void sendCheckVolResultToDm(boolean checkResult) {
        VaLog.debug(TAG, "sendCheckVolToDm:{}", checkResult);
        JsonObject vars = new JsonObject();
        vars.addProperty("result", checkResult);
        AppManager.SDK.updateVoiceContext(
                VoiceContextUtil.buildVoiceContext("System", "SettingVolOverMax", vars));
    }

    /**
     * Starts the training activity with request type 1 and an empty trigger word. NEW_TASK with
     * CLEAR_TOP reuses an existing instance in its task. The half-screen exit and the "on" click
     * report happen only if starting the activity did not throw.
     */
    private void startTrainingActivity() {
        Intent intent = new Intent();
        intent.setClassName(AppConfig.getAppContext(),
            "com.huawei.vassistant.ui.oneshot.VAOneShotTrainingActivity");
        intent.putExtra("request_type",
            1);
        intent.putExtra("trigger_word",
            "");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        try {
            AppConfig.getAppContext().startActivity(intent);
            VaMessageBus.postEvent(PhoneUnitName.VOICE_UI, FloatUiEvent.EXIT_HALF_SCREEN);
            TipsReportUtils.reportSwitchClick(AppConfig.getAppContext()
                .getString(com.huawei.vassistant.phoneaction.R.string.voice_key_switch_title),
                STATE_ON);
        } catch (ActivityNotFoundException ex) {
            VaLog.error(TAG, "ActivityNotFoundException");
        }
    }
}
