/*
 * Handles assistant commands routed to it by name and namespace through the @Action annotation:
 * raw system actions, entering and leaving an IP mode, and a set of native skills keyed by a type
 * string. Native skills go to the base class first, and only a base result of 4 falls through to
 * the switch here. IP mode keeps state in MemoryCache, which the UI and the usage reports read: a
 * session id under IN_IP_MODE_SESSIONID and the UI settings under IP_MODE_INFO. Most handlers
 * return 0 even when they do nothing, and they report problems only through the log or a spoken
 * full-screen message.
 */
package com.huawei.vassistant.phoneaction.actions;

import android.app.Instrumentation;
import android.bluetooth.BluetoothAdapter;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.KeyEvent;

import com.google.gson.JsonObject;
import com.huawei.hiassistant.platform.base.VoiceKitSdkContext;
import com.huawei.hiassistant.platform.base.action.Action;
import com.huawei.hiassistant.platform.base.action.OperateType;
import com.huawei.vassistant.base.messagebus.VaBus;
import com.huawei.vassistant.base.messagebus.VaMessage;
import com.huawei.vassistant.base.messagebus.VaMessageBus;
import com.huawei.vassistant.base.storage.MemoryCache;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.ChineseUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.contentsensor.action.IntentionExecutorCallbackUtil;
import com.huawei.vassistant.newactions.ExecutorManager;
import com.huawei.vassistant.phoneaction.R;
import com.huawei.vassistant.phoneaction.actions.base.BaseOtherActionGroup;
import com.huawei.vassistant.phoneaction.payload.ModeParams;
import com.huawei.vassistant.phoneaction.payload.ModeSettingPayload;
import com.huawei.vassistant.phoneaction.payload.skilllearn.NativeSkillPayload;
import com.huawei.vassistant.phoneaction.payload.skilllearn.Param;
import com.huawei.vassistant.phoneaction.realmachinetest.RealMachineTestManager;
import com.huawei.vassistant.phoneaction.skilllearn.SkillLearnExecuteListener;
import com.huawei.vassistant.phoneaction.skilllearn.SkillLearnUtil;
import com.huawei.vassistant.phonebase.api.PhoneEvent;
import com.huawei.vassistant.phonebase.api.PhoneUnitName;
import com.huawei.vassistant.phonebase.bean.common.IpModeUiInfo;
import com.huawei.vassistant.phonebase.report.CommonOperationReport;
import com.huawei.vassistant.phonebase.report.tool.ReportUtils;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phonebase.util.PackageUtil;
import com.huawei.vassistant.phonebase.util.HiScenarioUtil;
import com.huawei.vassistant.phonebase.util.PhoneScreenUtil;
import com.huawei.vassistant.phonebase.util.ToneUtils;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class OtherActionGroup extends BaseOtherActionGroup {
    /**
     * Only this exact value enters IP mode. Any other action, including null, takes the exit path
     * in processIpMode.
     */
    private static final String ACTION_OPEN = "ON";

    private static final String IP_NAME = "name";

    /**
     * Upper bound in milliseconds that initVisibleFloat waits for the UI to count down its latch.
     */
    private static final int INIT_TIME = 300;

    /**
     * Milliseconds goBack sleeps after injecting the back key, before it lets the UI stop ignoring
     * back events.
     */
    private static final int WAIT_TIME = 1000;

    private static final int EXECUTE_SUCCESS = 0;

    private static final String TAG = "OtherActionGroup";

    private static final int EXECUTE_FAIL = 1;

    @Action(name = "Action", nameSpace = "System")
    public int action(JsonObject jsonObject) {
        // Hands the whole JSON object to the executor manager and reports success without checking
        // any outcome.
        ExecutorManager.INSTANCE.executeAction(jsonObject);
        return EXECUTE_SUCCESS;
    }

    @Action(name = "IpMode", nameSpace = "ModeSetting", operateType = OperateType.OPER_APP)
    public int processIpMode(ModeSettingPayload modeSettingPayload) {
        String action = modeSettingPayload.getAction();
        String modeName = modeSettingPayload.getModeName();
        ModeParams modeParams = modeSettingPayload.getModeParams();
        if (TextUtils.equals(action, ACTION_OPEN)) {
            // A new session id is stored before the null check, so even a rejected ON request
            // replaces the id. The later exit report reuses whatever id is stored here, because
            // the exit path does not remove it.
            MemoryCache.put("IN_IP_MODE_SESSIONID", UUID.randomUUID().toString());
            if (modeParams == null) {
                VaLog.error(TAG, "modeParams is null");
                return 4;
            }
            // The tone and vtId are applied before the UI is told to enter the mode, so the voice
            // matches the mode from its first reply.
            updateTone(modeParams.getSound(), modeParams.getVtId());
            sendModeParamsToUi(modeSettingPayload);
            reportIpMode(modeName, 66238);
        } else {
            // Exit clears the cached UI info, resets the tone to the current color for "1", and
            // sets vtId to an empty string. The UI exit message is sent only after this reset.
            MemoryCache.remove("IP_MODE_INFO");
            updateTone(ToneUtils.getCurrentToneColor("1"), "");
            sendUiControlMessage("EXIT_IP_MODE");
            reportIpMode(modeName, 66239);
        }
        return EXECUTE_SUCCESS;
    }

    @Override
    @Action(name = "ExeNativeSkill", nameSpace = "Command", operateType = OperateType.OPER_APP)
    public int processNativeSkill(NativeSkillPayload nativeSkillPayload) {
        // Rejects a null payload or an empty type before the base class sees it.
        if ((nativeSkillPayload == null) || TextUtils.isEmpty(nativeSkillPayload.getType())) {
            VaLog.error(TAG, "ExeNativeSkill param is invalid");
            return 4;
        }
        int result = super.processNativeSkill(nativeSkillPayload);
        // The base class handles its own types. Any result other than 4 means it handled the
        // payload, so that result is returned unchanged.
        if (result != 4) {
            return result;
        }
        String type = nativeSkillPayload.getType();
        switch (type) {
            case "exeDuoLaSkill":
                return exeDuolaSkill(nativeSkillPayload);
            case "realMachineTest":
                // The test manager is given this group as a collaborator and runs its own flow.
                // The call returns 1 after full screen is requested.
                new RealMachineTestManager(nativeSkillPayload.getParams(), this).startRealMachineTest();
                sendControlMessage("START_FULL_SCREEN", null);
                return 1;
            case "goBack":
                return goBack();
            case "exeLearnedSkill":
                return exeLearnSkill(nativeSkillPayload);
            case "OpenBTDevice":
                return openBluetoothDevice();
            case "learnSkill":
                return learnSkill(nativeSkillPayload.getParams());
            case "exitAiAssistant":
                return exitCallAssistant();
            default:
                // Unknown types return 4, the same value used for invalid input.
                VaLog.error(TAG, "ExeNativeSkill type = {}", nativeSkillPayload.getType());
                return 4;
        }
    }

    @Override
    public void clear() {
        super.clear();
        // Called after the base clear, so the callback set up in setSharedDataInDialog does not
        // outlive the dialog.
        IntentionExecutorCallbackUtil.clear();
    }

    @Override
    public void setSharedDataInDialog(Map<String, Object> map) {
        super.setSharedDataInDialog(map);
        // Binds the intention executor callback to the same shared map the base class just
        // received.
        IntentionExecutorCallbackUtil.init(intentionExecutorCallBack, map);
    }

    private void reportIpMode(String modeName, int code) {
        Map<String, String> map = new ArrayMap<>();
        // Falls back to an empty string when no ON request has stored a session id yet.
        map.put("reportSession", (String) MemoryCache.get("IN_IP_MODE_SESSIONID", ""));
        map.put(IP_NAME, modeName);
        ReportUtils.reportWithMap(code, map);
    }

    /**
     * The caller must have checked that modeParams is non-null, because every colour, alpha and
     * image field is copied from it without a check.
     */
    private void sendModeParamsToUi(ModeSettingPayload modeSettingPayload) {
        ModeParams modeParams = modeSettingPayload.getModeParams();
        IpModeUiInfo ipModeUiInfo = new IpModeUiInfo();
        ipModeUiInfo.setModeName(modeSettingPayload.getModeName());
        ipModeUiInfo.setWelcomeText(modeSettingPayload.getWelcomeText());
        ipModeUiInfo.setSound(modeParams.getSound());
        ipModeUiInfo.setVtId(modeParams.getVtId());
        ipModeUiInfo.setSource(modeParams.getSource());
        ipModeUiInfo.setBackgroundColorTop(modeParams.getBackgroundColorTop());
        ipModeUiInfo.setBackgroundColorBottom(modeParams.getBackgroundColorBottom());
        ipModeUiInfo.setMessageColor(modeParams.getMessageColor());
        ipModeUiInfo.setMessageAlpha(modeParams.getMessageAlpha());
        ipModeUiInfo.setMessageImage(modeParams.getMessageImage());
        ipModeUiInfo.setBackgroundColorTopDark(modeParams.getBackgroundColorTopDark());
        ipModeUiInfo.setBackgroundColorBottomDark(modeParams.getBackgroundColorBottomDark());
        ipModeUiInfo.setMessageColorDark(modeParams.getMessageColorDark());
        ipModeUiInfo.setMessageAlphaDark(modeParams.getMessageAlphaDark());
        ipModeUiInfo.setMessageImageDark(modeParams.getMessageImageDark());
        // The info is cached before ENTER_IP_MODE is sent, so the UI can read it from MemoryCache
        // when the message arrives.
        MemoryCache.put("IP_MODE_INFO", ipModeUiInfo);
        sendUiControlMessage("ENTER_IP_MODE");
    }

    private void updateTone(int toneColor, String vtId) {
        VaLog.info(TAG, "updateTone vtId:{}", vtId);
        Intent intent = new Intent();
        intent.putExtra("toneColor", toneColor);
        // The tone colour goes to the SDK as an Intent extra. vtId is set separately as a
        // recognition parameter.
        AppManager.SDK.updateSwitch(intent);
        VoiceKitSdkContext.getInstance().setRecognizeParam("vtId", vtId);
    }

    private int exitCallAssistant() {
        // The end-call event is delivered to the call assistant unit after 200 ms, not at once.
        VaBus.postDelayed(PhoneUnitName.CALL_ASSISTANT, new VaMessage(PhoneEvent.CALL_ASSISTANT_END_CALL),
                200L);
        return EXECUTE_SUCCESS;
    }

    private int learnSkill(Param params) {
        Context context = AppConfig.getAppContext();
        String command = params.getSkillName();
        String errorTip = "";
        // The command must consist only of Chinese characters, without spaces
        if ((!TextUtils.equals(command, ChineseUtil.extractChinese(command)) || (command.contains(" ")))) {
            VaLog.warn(TAG, "save fail for command");
            errorTip = context.getString(R.string.please_teach_me_again_with_hz);
        }
        // Each later failing check overwrites errorTip. For instance, a command with a space on a
        // device without the content sensor shows only the operation-failed text.
        if (PhoneScreenUtil.isFoldableDevice() && PhoneScreenUtil.getDisplayMode() != 2) {
            VaLog.debug(TAG, "learnSkill MAIN_SCREEN_SHOW");
            errorTip = context.getString(R.string.not_supported_unfolded_screen);
        }
        if (!PackageUtil.isContentSensorInstalled()) {
            VaLog.debug(TAG, "learnSkill isContentSensorPkgForVaExist");
            errorTip = context.getString(R.string.ai_report_operation_fail);
        }
        if (!TextUtils.isEmpty(errorTip)) {
            jumpFullScreenShowText(errorTip);
            return EXECUTE_FAIL;
        }
        // isFromSkillGroup is false on this path. The command travels to the skill learning screen
        // in the START_SKILL_LEARN intent.
        Intent intent = new Intent();
        intent.putExtra("command", command);
        intent.putExtra("isFromSkillGroup", false);
        sendControlMessage("START_SKILL_LEARN", intent);
        return EXECUTE_SUCCESS;
    }

    private int exeLearnSkill(NativeSkillPayload skillPayload) {
        // Recognition is cancelled first, so a learned skill never runs while the assistant is
        // still listening.
        AppManager.SDK.cancelRecognize();
        if (PhoneScreenUtil.isFoldableDevice() && PhoneScreenUtil.getDisplayMode() != 2) {
            VaLog.debug(TAG, "learnSkill MAIN_SCREEN_SHOW");
            jumpFullScreenShowText(AppConfig.getAppContext().getString(R.string.not_execute_unfolded_screen));
            return EXECUTE_FAIL;
        }
        boolean isSuccess = SkillLearnUtil.executeLearnedSkill(skillPayload.getParams(),
                new SkillLearnExecuteListener(this));
        VaLog.info(TAG, "isSuccess = {}", isSuccess);
        // isSuccess is only logged. This method returns 1 on every path.
        return EXECUTE_FAIL;
    }

    private void jumpFullScreenShowText(String text) {
        // Opens full screen and a new session before showing and speaking the text, so the message
        // appears on a fresh page.
        sendControlMessage("START_FULL_SCREEN", null);
        sendControlMessage("NEWSESSION", new Intent());
        sendRobotContentToUi(text);
        sendTextToSpeak(text);
    }

    private int openBluetoothDevice() {
        VaLog.info(TAG, "openBluetoothDevice");
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (null == bluetoothAdapter) {
            VaLog.error(TAG, "device not support Bluetooth");
            // A device without a Bluetooth adapter still yields 0. Only the log records the
            // failure.
            return EXECUTE_SUCCESS;
        }
        // enable() returns true when the request to turn Bluetooth on is accepted. Only then are
        // the open event reported and the Bluetooth settings page launched in a new task.
        boolean isEnable = bluetoothAdapter.enable();
        if (isEnable) {
            try {
                Intent intent = new Intent();
                CommonOperationReport.reportOpenBluetooth("1");
                intent.setAction("android.settings.BLUETOOTH_SETTINGS");
                intent.setPackage("com.android.settings");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                AppConfig.getAppContext().startActivity(intent);
            } catch (ActivityNotFoundException e) {
                VaLog.error(TAG, "openBluetoothDevice fail");
            }
        } else {
            VaLog.error(TAG, "Bluetooth disable");
        }
        return EXECUTE_SUCCESS;
    }

    private int exeDuolaSkill(NativeSkillPayload skillPayload) {
        VaLog.info(TAG, "exeDuolaSkill");
        // Missing params or scenario id return 0 without running anything.
        if (skillPayload == null || skillPayload.getParams() == null
                || TextUtils.isEmpty(skillPayload.getParams().getScenarioId())) {
            VaLog.error(TAG, "skillPayload param or scenarioId is invalid");
            return EXECUTE_SUCCESS;
        }
        // The scenario runs only when voice triggers are supported. Otherwise the call returns 0
        // silently.
        if (HiScenarioUtil.isVoiceTriggerSupported()) {
            HiScenarioUtil.checkAndExecute(skillPayload.getParams().getScenarioId());
        }
        return EXECUTE_SUCCESS;
    }

    private int goBack() {
        VaLog.info(TAG, "goBack");
        // The UI is told to ignore back events before the synthetic back key is injected, so the
        // assistant window does not treat the key as its own dismissal.
        VaMessageBus.send(PhoneUnitName.VOICE_UI, new VaMessage(PhoneEvent.VISIBLE_IGNORE_BACK_EVENT, true));
        int ret = initVisibleFloat();
        if (ret == EXECUTE_SUCCESS) {
            VaLog.debug(TAG, "sendKeyDownUpSync KEYCODE_BACK");
            // The key is sent only after the float view has been initialised. The 1000 ms sleep
            // gives the foreground app time to handle it.
            new Instrumentation().sendKeyDownUpSync(KeyEvent.KEYCODE_BACK);
            SystemClock.sleep(WAIT_TIME);
        }
        // The ignore flag is cleared and the float view reset on every path, including when
        // initialisation was interrupted.
        VaMessageBus.post(PhoneUnitName.VOICE_UI, new VaMessage(PhoneEvent.VISIBLE_IGNORE_BACK_EVENT, false));
        VaMessageBus.post(PhoneUnitName.VOICE_UI, new VaMessage(PhoneEvent.VISIBLE_RESET_FLOAT));
        return EXECUTE_SUCCESS;
    }

    private int initVisibleFloat() {
        // The UI counts down the latch passed in the message once the float view is ready.
        CountDownLatch countDownLatch = new CountDownLatch(1);
        VaMessageBus.post(PhoneUnitName.VOICE_UI, new VaMessage(PhoneEvent.VISIBLE_INIT_FLOAT, countDownLatch));
        try {
            // The boolean result of await is not used, so running out the 300 ms also returns 0.
            // Only an interrupt yields 1.
            countDownLatch.await(INIT_TIME, TimeUnit.MILLISECONDS);
            return EXECUTE_SUCCESS;
        } catch (InterruptedException e) {
            VaLog.error(TAG, "init float view InterruptedException");
            return EXECUTE_FAIL;
        }
    }
}
