/*
 * Handles voice requests to open the phone's tips and manual app. manualViewMatch checks the
 * request and then binds to the manual service through ManualConnectionManager. If the assistant
 * is not in the foreground, it first applies for power resources for the tips package. The
 * service's answer comes back through parseCallbackResult, which drops it if the 15-second timer
 * has already fired. Otherwise callBackAction or jumpToTips speaks and shows the reply, and either
 * stores a prepared intent with isJump set or shows a clickable card. customJump later launches
 * that stored intent and destroys the connection, while manualJumpCard handles the card click by
 * opening the tips app home.
 */
package com.huawei.vassistant.phoneaction.actions;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.SystemClock;
import android.text.TextUtils;

import com.huawei.hiassistant.platform.base.action.Action;
import com.huawei.hiassistant.platform.base.action.OperateType;
import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;
import com.huawei.hiassistant.platform.base.bean.ui.DisplayCardPayload;
import com.huawei.hiassistant.platform.base.bean.ui.UiMessageType;
import com.huawei.vassistant.base.bean.builder.DisplayCardBuilder;
import com.huawei.vassistant.base.router.VoiceRouter;
import com.huawei.vassistant.base.tools.AppExecutors;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.GsonUtils;
import com.huawei.vassistant.base.util.ProcessUtil;
import com.huawei.vassistant.base.util.SecureIntentUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.commonservice.api.powerkit.PowerKitService;
import com.huawei.vassistant.phoneaction.R;
import com.huawei.vassistant.phoneaction.actions.common.PhoneBaseActionGroup;
import com.huawei.vassistant.phoneaction.manual.ManualConnectionManager;
import com.huawei.vassistant.phoneaction.payload.manual.HivoiceToManualResult;
import com.huawei.vassistant.phoneaction.payload.manual.Manual;
import com.huawei.vassistant.phoneaction.payload.manual.ManualCard;
import com.huawei.vassistant.phoneaction.payload.manual.ManualCmd;
import com.huawei.vassistant.phoneaction.payload.manual.ManualNlpResults;
import com.huawei.vassistant.phoneaction.payload.manual.ManualParams;
import com.huawei.vassistant.phonebase.report.CommonOperationReport;
import com.huawei.vassistant.phonebase.report.DelayReporter;
import com.huawei.vassistant.phonebase.report.tool.ReportUtils;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.phonebase.util.PackageNameConst;
import com.huawei.vassistant.phonebase.util.VassistantConfig;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Per-request state lives in instance fields that bindService resets, so a new request replaces
 * any earlier connection, timer and prepared jump.
 */
public class ManualViewActionGroup  extends PhoneBaseActionGroup {
    private static final String TAG = "ManualViewActionGroup";

    private static final String MANUAL_ENTER_APP_ACTION = "com.huawei.emuimanual.ACTION_VIEW_TIPS";

    /**
     * Sent as the "type" extra on intents built in jumpToTips.
     */
    private static final int INTENT_TYPE = 21;

    private static final String INTENT_VASSISTANT_PACKAGE_NAME = "com.huawei.vassistant";

    private static final String KEY_RESULT_TEXT_RESPONSE = "textResponse";

    private static final String KEY_RESULT_TTS_RESPONSE = "ttsResponse";

    private static final String KEY_RESULT_VIEW_TYPE = "viewType";

    private static final String MANUAL_VIEW_KEY_TYPE_ID = "typeid";

    private static final String KEY_RESULT_ACTION = "action";

    private static final String KEY_RESULT_TARGET = "target";

    private static final String MANUAL_JUMP_ACTION = "com.huawei.android.tips.ACTION_FEATURE_ID";

    private static final String MANUAL_ENTER_SINGLE_TIP_ACTION = "com.huawei.emuimanual.ACTION_VIEW_SINGLE_TIPS";

    private static final String PRIVACY_STATEMENT = "com.huawei.emuimanual.ACTION_LISENCE";

    private static final String MANUAL_FEATURE_ID = "featureId";

    /**
     * Default funNum when the service reply has none; getManualIntent turns it into the app-entry
     * action rather than a feature jump.
     */
    private static final String MANUAL_HOME_FUN_NUM = "HomePage";

    private static final String MANUAL_EXTRA_TIP_ID = "extra_tips_id";

    private static final String KEY_IS_HAS_FUN_NUM = "hasFunNum";

    private static final String KEY_MANUAL_FUN_NUM = "funNum";

    private static final String KEY_RECOGNITION_DOMAIN = "recognition_domain";

    private static final String KEY_RECOGNITION_RESULT = "recognition_result";

    /**
     * Timeout in milliseconds for the service reply; it is also the tick interval, and onTick does
     * nothing, so only onFinish matters.
     */
    private static final long LIMIT_TIME = 15000;

    /**
     * Used twice: as the sleep before binding in the power-kit path, and as the delay before the
     * resource is released.
     */
    private static final long WAIT_TIME = 500L;

    /**
     * Created anew in each bindService call and destroyed in customJump; stays null until the
     * first bind.
     */
    private ManualConnectionManager manualConnectionManager;

    /**
     * Intent that customJump launches, but only while isJump is true.
     */
    private Intent prepareIntent;

    /**
     * Set true by the timer's onFinish; while true, parseCallbackResult refuses any reply. Only
     * bindService sets it back to false.
     */
    private boolean isStayOvertimeState = false;

    /**
     * Request being served; jumpToTips compares the reply's hyperlink target against its target.
     */
    private Manual currentManual ;

    private boolean isJump = false;

    private CountDownTimer countDownTimer;

    /**
     *手机操作手册意图识别
     * @param manual Manual
     * @return int
     */
    @Action(nameSpace = "HuaweiApp", name = "TIPS")
    public int manualViewMatch(Manual manual) {
        // A request missing its domain code, package name or funNum stops here with result 3, and
        // no binding happens.
        if (!isManualValid(manual)) {
            return 3;
        }
        VaLog.d(TAG, "domaincode:{}. funNum:{}.", manual.getDomainCode(), manual.getFunNum());
        String foregroundProcessName = ProcessUtil.getForegroundProcessName();
        // When the assistant's own process is in the foreground, binding happens at once;
        // otherwise it waits for the power-kit callback.
        if (TextUtils.equals(INTENT_VASSISTANT_PACKAGE_NAME, foregroundProcessName)) {
            bindService(manual);
        } else {
            final PowerKitService powerKitService = VoiceRouter.createService(PowerKitService.class);
            powerKitService.addSinkPowerKitCallback(() -> {
                // Applies for resource use for the tips package, then sleeps WAIT_TIME on the
                // callback thread before binding, and releases the resource WAIT_TIME later on the
                // async handler.
                powerKitService.applyForResourceUse(PackageNameConst.TIPS_PACKAGE, 179000L, "user-vassistant");
                SystemClock.sleep(WAIT_TIME);
                bindService(manual);
                AppExecutors.getAsyncHandler().postDelayed(() -> powerKitService
                    .unApplyForResourceUse(PackageNameConst.TIPS_PACKAGE, 1, "user-vassistant"), WAIT_TIME);
            });
        }
        // Returns before any reply arrives; the result is handled later in parseCallbackResult.
        return 1;
    }

    /**
     * 执行已准备的跳转并断开手册服务连接
     *
     * @param payload payload
     * @return actions处理结果
     */
    @Action(name = "CustomJump", nameSpace = "Interaction", operateType = OperateType.OPER_APP)
    public int customJump(Payload payload) {
        // bindService resets isJump, so only a reply to the current request can enable this
        // launch.
        if (isJump) {
            CommonOperationReport.setExitType("1");
            IaUtils.startActivitySafely(AppConfig.getAppContext(), prepareIntent);
        }
        // Destroyed whether or not a jump happened; the null check covers the case where
        // bindService never ran.
        if (null != manualConnectionManager) {
            manualConnectionManager.destroy();
        }
        return 3;
    }

    /**
     * 处理跳转页面的事件
     *
     * @return 处理结果码
     */
    @Action(name = "SingleTextCard_icon_hivoice", nameSpace = "UiOperator")
    public int manualJumpCard(ManualCard payload) {
        try {
            VaLog.d(TAG, "manualJumpCard:begin");
            CommonOperationReport.setExitType("9");
            CommonOperationReport.reportVoiceRecordEvent("2", "skip", "0", "");
            // Opens the tips app home directly; it does not depend on prepareIntent or isJump.
            Intent intent = new Intent();
            intent.setPackage(PackageNameConst.TIPS_PACKAGE);
            intent.setAction(MANUAL_ENTER_APP_ACTION);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            IaUtils.startActivitySafely(AppConfig.getAppContext(), intent);
        } catch (ActivityNotFoundException e) {
            VaLog.e(TAG, "jump to tips failed");
        }
        return 0;
    }

    private void bindService(Manual manual) {
        // 初始化ManualConnectionManager
        currentManual = manual;
        // Each request gets its own connection, whose replies go to parseCallbackResult.
        manualConnectionManager = new ManualConnectionManager(this::parseCallbackResult);
        // Clears the timeout and jump flags so state from an earlier request cannot leak into this
        // one.
        isStayOvertimeState = false;
        isJump = false;

        Intent intent = new Intent();
        intent.putExtra(KEY_RECOGNITION_DOMAIN, manual.getDomainCode());
        // The target-only JSON built by generateResult goes with the domain code and funNum.
        intent.putExtra(KEY_RECOGNITION_RESULT, generateResult(manual));
        intent.putExtra(KEY_MANUAL_FUN_NUM, manual.getFunNum());
        // 将识别结果传给手册服务
        manualConnectionManager.handleIntent(intent);
        // Starts the delay measurement; parseCallbackResult ends it when any reply arrives, valid
        // or not.
        DelayReporter.getInstance().reportStart(DelayReporter.DelayState.OPERATION_APP);

        // 尝试跳转的超时时间
        cancelCountDownTimer();
        countDownTimer = createCountDownTimer(LIMIT_TIME, LIMIT_TIME);
        // 开始计时
        startCountDownTimer();
    }

    private void parseCallbackResult(Bundle result) {
        DelayReporter.getInstance().reportEnd(DelayReporter.DelayState.OPERATION_APP);
        String manualResult = parseSettingResult(result);
        VaLog.i(TAG, "parseCallbackResult:manualResult={}", manualResult);
        // On an empty reply, or on unparsable JSON below, this returns before the timer is
        // cancelled, so the overtime message is still spoken after 15 seconds.
        if (TextUtils.isEmpty(manualResult)) {
            VaLog.i(TAG, "result is empty");
            return;
        }
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(manualResult);
        } catch (JSONException e) {
            VaLog.e(TAG, "jsonException parseCallbackResult");
        }
        if (null == jsonObject) {
            VaLog.e(TAG, "jsonObject is null");
            return;
        }
        // Checked after parsing: once the timeout has fired, even a valid reply is dropped.
        if (isStayOvertimeState) {
            VaLog.i(TAG, "The response msg was refused. {}", manualResult);
            return;
        }
        // The timer is cancelled only when a usable reply will be acted on.
        cancelCountDownTimer();
        callBackAction(jsonObject);
    }


    private void callBackAction(JSONObject jsonObject) {
        String textResponse = jsonObject.optString(KEY_RESULT_TEXT_RESPONSE);
        String ttsResponse = jsonObject.optString(KEY_RESULT_TTS_RESPONSE);
        String viewType = jsonObject.optString(KEY_RESULT_VIEW_TYPE);
        boolean hasFunNum = jsonObject.optBoolean(KEY_IS_HAS_FUN_NUM, false);
        // With no funNum field, funNum becomes "HomePage", which leads to the app-entry intent.
        String funNum = jsonObject.optString(KEY_MANUAL_FUN_NUM, MANUAL_HOME_FUN_NUM);
        VaLog.d(TAG, "viewType:{} hasFunNum:{} funNum:{}", viewType, hasFunNum, funNum);
        // 无hasFunNum字段时按viewType处理
        if (!jsonObject.has(KEY_IS_HAS_FUN_NUM)) {
            if (!TextUtils.isEmpty(textResponse) && !TextUtils.isEmpty(ttsResponse)) {
                ttsAndShowText(textResponse, ttsResponse);
            }
            jumpToTips(jsonObject, viewType);
            return;
        }
        // Example: with funNum "HomePage", the prepared intent uses the app-entry action; with any
        // other value, such as "F1", it uses the feature-jump action with featureId "F1".
        if (hasFunNum) {
            ttsAndShowText(textResponse, ttsResponse);
            isJump = true;
            prepareIntent = getManualIntent(funNum);
            reportManualView(funNum);
        } else {
            // With hasFunNum false and a viewType other than "hyperlink", nothing is spoken, shown
            // or prepared.
            if (!TextUtils.equals(viewType, "hyperlink")) {
                return;
            }
            JSONObject jsonObjectLicense = jsonObject.optJSONObject(viewType);
            if (jsonObjectLicense == null) {
                return;
            }

            String action = jsonObjectLicense.optString(KEY_RESULT_ACTION);
            // The privacy-statement action prepares a jump from funNum, not from the hyperlink's
            // target.
            if (TextUtils.equals(PRIVACY_STATEMENT, action)) {
                // 隐私声明性问题直接跳转到tips app
                VaLog.i(TAG, "privacy statement at the first time to Use TIPS APP");
                ttsAndShowText(textResponse, ttsResponse);
                isJump = true;
                prepareIntent = getManualIntent(funNum);
                reportManualView(funNum);
            } else {
                VaLog.i(TAG, "Not match funNum, show the card to click");
                ttsAndShowText(textResponse, ttsResponse);
                showJumpCard();
            }
        }
    }

    private void jumpToTips(final JSONObject jsonObject, String viewType) {
        Intent intent = new Intent();
        intent.putExtra("caller", INTENT_VASSISTANT_PACKAGE_NAME);
        intent.putExtra("type", INTENT_TYPE);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setPackage(PackageNameConst.TIPS_PACKAGE);
        // The sub-object is stored under the key named by viewType itself, such as "hyperlink" or
        // "deviceManual".
        JSONObject jsonObjectHyperlink = jsonObject.optJSONObject(viewType);
        boolean isHyperlinkTips = "hyperlink".equals(viewType);
        boolean isDeviceManual = "deviceManual".equals(viewType);
        boolean isManualTips = "manualTips".equals(viewType);
        if (isHyperlinkTips && jsonObjectHyperlink != null) {
            String target = jsonObjectHyperlink.optString(KEY_RESULT_TARGET);
            String action = jsonObjectHyperlink.optString(KEY_RESULT_ACTION);
            if (TextUtils.equals(PRIVACY_STATEMENT, action)) {
                // 隐私声明性问题：目标为tips_app时跳转tips app首页，否则跳转单个tips
                intent.setAction(TextUtils.equals(currentManual.getTarget(), "tips_app")
                        ? MANUAL_ENTER_APP_ACTION : MANUAL_ENTER_SINGLE_TIP_ACTION);
                intent.putExtra(MANUAL_EXTRA_TIP_ID, currentManual.getTarget());
            } else {
                // If the reply points at a different tip than the one requested, no jump is
                // prepared and the user gets the clickable card instead.
                if (!TextUtils.equals(target, currentManual.getTarget())) {
                    isJump = false;
                    // 展示跳转卡片
                    showJumpCard();
                    return;
                }
                intent.setAction(action);
                intent.putExtra(MANUAL_EXTRA_TIP_ID, target);
            }
            prepareIntent = intent;
            VaLog.i(TAG, "start Activity by hyperlink");
            isJump = true;
        } else if (isDeviceManual && jsonObjectHyperlink != null) {
            String target = jsonObjectHyperlink.optString(KEY_RESULT_TARGET);
            String action = jsonObjectHyperlink.optString(KEY_RESULT_ACTION);
            // For deviceManual, only the single-tip action prepares a jump; any other action
            // leaves isJump false and shows nothing.
            if (MANUAL_ENTER_SINGLE_TIP_ACTION.equals(action)) {
                intent.setAction(action);
                intent.putExtra(MANUAL_EXTRA_TIP_ID, target);
                prepareIntent = intent;
                VaLog.i(TAG, "start Activity by deviceManual");
                isJump = true;
            }
        } else if (isManualTips) {
            intent.setAction(MANUAL_ENTER_APP_ACTION);
            intent.putExtra(MANUAL_EXTRA_TIP_ID, "tips_app");
            prepareIntent = intent;
            VaLog.i(TAG, "start Activity by manualTips");
            isJump = true;
        }
    }

    private boolean isManualValid(Manual manual) {
        // The target is not checked here; generateResult and jumpToTips both accept an empty or
        // null target.
        if (null == manual.getDomainCode() || null == manual.getPackageName()) {
            VaLog.e(TAG, "manualBean error!");
            return false;
        }
        String funNum = manual.getFunNum();
        if (null == funNum || funNum.isEmpty()) {
            VaLog.e(TAG, "funNum error!");
            return false;
        }
        return true;
    }

    private String parseSettingResult(Bundle result) {
        String manualResult = "";
        if (null != result) {
            // "handle_result" takes priority; "manualtip_result" is read only when the first is
            // empty or missing. A null bundle yields the empty string.
            manualResult = SecureIntentUtil.safeGetStringFromBundle(result, "handle_result");
            if (!TextUtils.isEmpty(manualResult)) {
                return manualResult;
            }
            manualResult = SecureIntentUtil.safeGetStringFromBundle(result, "manualtip_result");
        }
        return manualResult;
    }

    private Intent getManualIntent(String funNum) {
        VaLog.i(TAG, "getManualIntent()");
        Intent intent = new Intent();
        intent.setPackage(PackageNameConst.TIPS_PACKAGE);
        // Chooses between the app entry and a feature jump; in both cases the intent is limited to
        // the tips package and starts a new task.
        if (MANUAL_HOME_FUN_NUM.equals(funNum)) {
            intent.setAction(MANUAL_ENTER_APP_ACTION);
        } else {
            intent.setAction(MANUAL_JUMP_ACTION);
            intent.putExtra(MANUAL_FEATURE_ID, funNum);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    private String generateResult(Manual manual) {
        ManualParams params = new ManualParams();
        // The target is set only when it is non-empty, so an empty target leaves the params
        // without one.
        if (!TextUtils.isEmpty(manual.getTarget())) {
            params.setTarget(manual.getTarget());
        }
        ManualNlpResults nlpResults = new ManualNlpResults();
        nlpResults.setParams(params);
        ManualCmd cmd = new ManualCmd();
        cmd.setNlpResults(nlpResults);
        HivoiceToManualResult result = new HivoiceToManualResult();
        result.setCmd(cmd);
        // Serialises the chain from result through cmd and nlpResults to params, which carries
        // only the target.
        return GsonUtils.toJson(result);
    }

    private CountDownTimer createCountDownTimer(long milliInFuture, long countDownInterval) {
        return new CountDownTimer(milliInFuture, countDownInterval) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Do nothing
            }

            @Override
            public void onFinish() {
                VaLog.d(TAG, "mIsStayOvertimeState is: {}", isStayOvertimeState);
                // Set before the message is spoken, so any reply arriving after this point is
                // refused.
                isStayOvertimeState = true;
                displayAndSpeakRobotContent(VassistantConfig.getAppContext()
                        .getString(R.string.manual_tips_overtime_text));
            }
        };
    }

    private void startCountDownTimer() {
        VaLog.i(TAG, "startCountDownTimer()");
        // Null-guarded because the timer field is empty until the first bindService.
        if (countDownTimer != null) {
            countDownTimer.start();
        }
    }

    private void cancelCountDownTimer() {
        VaLog.i(TAG, "cancelCountDownTimer()");
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    private void showJumpCard() {
        VaLog.d(TAG, "showJumpCard");
        // The template name and title id together match the name of the action that manualJumpCard
        // handles, and the entry click value is "jump".
        DisplayCardPayload payload = DisplayCardBuilder.builder().setTemplateName("SingleTextCard")
                .setCardTitle(
                        VassistantConfig.getAppContext().getString(R.string.manual_hw_assistant_title_cn))
                .setCardTitleId("icon_hivoice")
                .setCardTitleImg("icon_play")
                .addAttrMapper("textView1", "text")
                .addDataMapper("text", VassistantConfig.getAppContext()
                        .getString(R.string.manual_click_to_tips_app))
                .setEntryClickValue("jump")
                .build();
        sendCardMsgToUi(UiMessageType.CARD_DISPLAY, payload);
    }

    private void reportManualView(String funNum) {
        // Records funNum under the "typeid" key, then sends the report for that same event type.
        ReportUtils.reportCustom(65986, MANUAL_VIEW_KEY_TYPE_ID, funNum);
        ReportUtils.reportByType(65986);
    }

    private void ttsAndShowText(String textResponse, String ttsResponse) {
        // Shows the text first and then queues the speech; either string may be empty on the
        // privacy and hasFunNum paths.
        sendRobotContentToUi(textResponse);
        sendTextToSpeak(ttsResponse);
    }
}
