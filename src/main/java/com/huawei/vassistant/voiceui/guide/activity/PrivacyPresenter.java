/*
 * Runs the privacy agreement page: createFromIntent turns the launch Intent's extras into a
 * presenter, and the page calls agreeClick or rejectClick. Agreeing records the agreement and
 * switch states, checks permissions, then doNext asks dispatchStartModel whether the start mode
 * has its own target screen. If no mode claims it, doNext closes the page or opens the drive-mode
 * guide, the call screen or the assistant guide page. The inherited startModel is shared state
 * that dispatchStartModel may reset to 0. Rejection, and agreement on a mode that
 * dispatchStartModel handles, are broadcast locally as privacy_process_finished.
 */
package com.huawei.vassistant.voiceui.guide.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.huawei.vassistant.base.router.VoiceRouter;
import com.huawei.vassistant.base.storage.MemoryCache;
import com.huawei.vassistant.base.util.AmsUtil;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.SecureIntentUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.common.util.PermissionUtil;
import com.huawei.vassistant.phonebase.report.CommonOperationReport;
import com.huawei.vassistant.phonebase.report.tool.ReportUtils;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phonebase.util.ActivityUtil;
import com.huawei.vassistant.phonebase.util.FeatureCustUtil;
import com.huawei.vassistant.phonebase.util.MasterSwitchesUtil;
import com.huawei.vassistant.phonebase.util.PrivacyBaseUtil;
import com.huawei.vassistant.phonebase.util.PrivacyHelper;
import com.huawei.vassistant.phonebase.util.WakeupConfig;
import com.huawei.vassistant.platform.ui.common.util.BasePrivacyUtil;
import com.huawei.vassistant.platform.ui.common.util.ModeUtils;
import com.huawei.vassistant.platform.ui.common.util.PowerKeyUtils;
import com.huawei.vassistant.platform.ui.common.util.PrivacyUtil;
import com.huawei.vassistant.platform.ui.common.util.VaUtils;
import com.huawei.vassistant.platform.ui.feedback.activity.FeedbackActivity;
import com.huawei.vassistant.service.api.userdecision.UserDecisionService;

/**
 * 隐私协议页面的presenter
 */
public class PrivacyPresenter extends BasePrivacyPresenter {

    private static final String TAG = "PrivacyPresenter";

    /**
     * Fixed at construction. doNext checks fromHiCar before fromDriveModeGuide, so when both are
     * true the page only finishes.
     */
    public final boolean fromDriveModeGuide;
    public final boolean fromHiCar;

    /**
     * Defaults to true; createFromIntent sets it to false for start modes 20 and 32. In this class
     * only the getter reads it.
     */
    public boolean guideEnabled = true;

    /**
     * Set only while FeatureCustUtil.propertyEnabled is on, so otherwise it stays null; agreeClick
     * skips saving it when it is null or empty.
     */
    public String branch;

    public PrivacyPresenter(Activity activity, int startModel, boolean skipGuidePage, boolean fromDriveModeGuide,
            boolean fromHiCar) {
        super(activity, startModel, skipGuidePage);
        this.fromDriveModeGuide = fromDriveModeGuide;
        this.fromHiCar = fromHiCar;
    }

    /**
     * 从Intent创建隐私presenter
     *
     * @param intent intent
     * @return 隐私presenter
     */
    public static PrivacyPresenter createFromIntent(Activity activity, Intent intent) {
        // A null intent gives mode 0 and every flag false, so a presenter is still built with
        // defaults.
        int startModel = intent != null
            ? SecureIntentUtil.safeGetIntExtra(intent, "com.huawei.vassistant.extra.SERVICE_START_MODE", 0) : 0;
        boolean guideEnabled = startModel != 20 && startModel != 32;
        boolean skipGuidePage = intent != null && SecureIntentUtil.safeHasExtra(intent, "skip_guide_page")
            && SecureIntentUtil.safeGetBooleanExtraWithDefault(intent, "skip_guide_page", false);
        boolean fromDriveModeGuide = intent != null && SecureIntentUtil.safeHasExtra(intent, "DriveModeGuide")
            && SecureIntentUtil.safeGetBooleanExtraWithDefault(intent, "DriveModeGuide", false);
        boolean isLauncherInst = intent != null && "com.huawei.vassistant.LAUNCHER_PERMISSION_OUTSIDE".equals(intent.getAction());
        // && binds tighter than ?:, so a present PrivacyGuideWithHiCar extra decides, even when it
        // is false. Only when the extra is absent (or the intent is null) does the
        // LAUNCHER_PERMISSION_OUTSIDE action set fromHiCar; with a null intent isLauncherInst is
        // false too.
        boolean fromHiCar = intent != null && SecureIntentUtil.safeHasExtra(intent, "PrivacyGuideWithHiCar")
                ? SecureIntentUtil.safeGetBooleanExtraWithDefault(intent, "PrivacyGuideWithHiCar", false) : isLauncherInst;
        // Reporting runs before construction, once per presenter created here.
        reportStartSource(startModel);
        PrivacyPresenter presenter = new PrivacyPresenter(activity, startModel, skipGuidePage, fromDriveModeGuide, fromHiCar);
        presenter.setGuideEnabled(guideEnabled);
        presenter.setOriginIntent(intent);
        if (FeatureCustUtil.propertyEnabled) {
            // A missing extra gives an empty string, which agreeClick treats like no branch.
            String privacyBranch = intent != null && SecureIntentUtil.safeHasExtra(intent, "branch")
                ? SecureIntentUtil.safeGetStringExtra(intent, "branch", "") : "";
            presenter.setBranch(privacyBranch);
        }
        return presenter;
    }

    /**
     * Mode 20 sets show type 3 and reports from=2; mode 17 only sets show type 6 and sends no
     * custom report; every other mode reports from=0.
     */
    public static void reportStartSource(int startModel) {
        if (startModel == 20) {
            CommonOperationReport.setGuideShowType("3");
            ReportUtils.reportCustom(65744, "from",
                "2");
        } else if (startModel == 17) {
            CommonOperationReport.setGuideShowType("6");
        } else {
            ReportUtils.reportCustom(65744, "from",
                "0");
        }
    }

    @Override
    public void agreeClick() {
        VaLog.d(TAG, "agreeClick");
        if (WakeupConfig.withSoundTrigger2(AppConfig.getAppContext())) {
            PrivacyUtil.setOneshotPrivacyAgreed(AppConfig.getAppContext(), true);
        }
        // The agreement version, default user agree version and date are written first, then the
        // inherited isStartUseStatus flag is raised on every agree.
        PrivacyBaseUtil.updatePrivacyVersion(AppConfig.getAppContext());
        PrivacyBaseUtil.setDefaultUserAgreeVersion(AppConfig.getAppContext());
        BasePrivacyUtil.setPrivacyAgreeDate(AppConfig.getAppContext());

        isStartUseStatus = true;
        // 如果用户是点击power按钮唤醒的，则刷新基本设置双击power还是长按power的结果。但如果power键已经被其他受邀唤醒设置过的，则不影响
        if (startModel == 11 && !PowerKeyUtils.isPowerKeyInvoked()) {
            PowerKeyUtils.setKeyPressTypePower();
        }
        PrivacyUtil.applyPrivacyAgreement(AppConfig.getAppContext(), true, "agreeClick");
        // An empty branch from createFromIntent, or a null one when the feature is off, is not
        // stored.
        if (FeatureCustUtil.propertyEnabled && !TextUtils.isEmpty(getBranch())) {
            PrivacyBaseUtil.setPrivacyBranch(branch);
        }
        MasterSwitchesUtil.handleSwitchChange("fusion_assistant_privacy_on");

        // Each update call gets the value read from its own getter, so existing settings are
        // applied again rather than changed.
        PrivacyUtil.updateUserExperienceSwitch(PrivacyHelper.isUserExperiencePlanOn());
        MasterSwitchesUtil.updateUserCharacteristicsSwitch(MasterSwitchesUtil.isUserCharacteristicsEnabled());
        MasterSwitchesUtil.updateAdRecommendSwitch(MasterSwitchesUtil.isAdRecommendEnabled());
        VaUtils.initAfterAgreement();
        PrivacyUtil.setOneshotPrivacyAgreed(AppConfig.getAppContext(), true);

        // 启动模式39不检查权限
        if (startModel == 39
                || PermissionUtil.checkPermissionsWithDialog(activity, TAG, true, startModel)) {
            doNext();
        }
        // Runs after the permission branch whatever its outcome.
        VoiceRouter.createService(UserDecisionService.class).registerDsRule();
    }

    public String getBranch() {
        return branch;
    }

    public boolean isGuideEnabled() {
        return guideEnabled;
    }

    @Override
    public void rejectClick() {
        VaLog.d(TAG, "rejectClick");
        // The false result is broadcast before finishing so listeners learn of the rejection.
        sendPrivacyResult(false);
        activity.finish();
    }

    @Override
    public void doNext() {
        // A handled mode has already started its target, and only then is true broadcast.
        // Unhandled modes take these checks in order: fromHiCar or mode 20 exits, then the
        // drive-mode guide, then the contact-launched call screen, then the assistant guide page.
        if (!dispatchStartModel()) {
            if (fromHiCar || startModel == 20) {
                VaLog.d(TAG, "exit directly");
                activity.finish();
                return;
            }
            if (fromDriveModeGuide) {
                startDriveModeGuide();
                return;
            }
            // 从联系人启动时进入通话业务界面
            if (MemoryCache.get("isFromContact", false)) {
                VaLog.d(TAG, "start from contact");
                ModeUtils.startVaUiForCallBusiness();
                MemoryCache.remove("isFromContact");
                activity.finish();
                return;
            }
            // The page finishes before the guide starts; isSkipPowerKeyGuide, startModel and
            // originIntent come from the base presenter.
            activity.finish();
            ModeUtils.startAssistantGuidePage(isSkipPowerKeyGuide, startModel, originIntent);
        } else {
            sendPrivacyResult(true);
        }
    }

    /**
     * 按启动模式分发后续页面
     *
     * @return 启动模式已处理时返回true
     */
    public final boolean dispatchStartModel() {
        // Modes 13 and 14 turn on an incoming-call switch, then, like 15, reset startModel to 0
        // and match no later branch, so the result is false. Example: mode 14 writes
        // incoming_call_voice_broadcast_switch=1, startModel becomes 0, and doNext goes on to its
        // normal route. The reset lasts for the rest of the presenter's life.
        if (startModel == 13) {
            AppManager.BaseStorage.appShareKvPrimary.set("incoming_call_voice_control_switch", 1);
            startModel = 0;
        }
        if (startModel == 14) {
            AppManager.BaseStorage.appShareKvPrimary.set("incoming_call_voice_broadcast_switch", 1);
            startModel = 0;
        }
        if (startModel == 15) {
            startModel = 0;
        }
        // Modes 17 and 35 return without finishing here: startCaptionActivity finishes the page
        // itself, and startToneSelect leaves it open.
        if (startModel == 17) {
            startCaptionActivity();
            return true;
        }
        if (startModel == 18) {
            ModeUtils.startReaderByPrivacy(originIntent);
            activity.finish();
            return true;
        }
        if (startModel == 19) {
            ModeUtils.startAssistantByPrivacy();
            activity.finish();
            return true;
        }
        if (startModel == 36) {
            ModeUtils.startXiaoyiAppByPrivacy();
            activity.finish();
            return true;
        }
        if (startModel == 32) {
            startFeedbackActivity();
            activity.finish();
            return true;
        }
        if (startModel == 33) {
            startCallAssistantSetting();
            activity.finish();
            return true;
        }
        if (startModel == 35) {
            startToneSelect();
            return true;
        }
        if (startModel == 37) {
            startShareReceiver(originIntent);
            activity.finish();
            return true;
        }
        if (startModel == 39) {
            startSmartAvatar(originIntent);
            activity.finish();
            return true;
        }
        if (startModel == 40) {
            startTranslation(originIntent);
            activity.finish();
            return true;
        }
        // Mode 41 only closes the page but still counts as handled, so doNext broadcasts true.
        if (startModel == 41) {
            activity.finish();
            return true;
        }
        return false;
    }

    public void sendPrivacyResult(boolean privacyResult) {
        // LocalBroadcastManager delivers only to receivers registered in this process;
        // privacyStateResult carries the decision.
        Intent intent = new Intent("privacy_process_finished");
        intent.putExtra("privacyStateResult", privacyResult);
        LocalBroadcastManager.getInstance(AppConfig.getAppContext()).sendBroadcast(intent);
    }

    public void setBranch(String branch) {
        this.branch = branch;
    }

    public void setGuideEnabled(boolean guideEnabled) {
        this.guideEnabled = guideEnabled;
    }

    public final void startDriveModeGuide() {
        // Type and device address are read before finish and forwarded unchanged.
        String type = SecureIntentUtil.safeGetStringExtraOrNull(activity.getIntent(), "type");
        String deviceAddress = SecureIntentUtil.safeGetStringExtraOrNull(activity.getIntent(), "deviceAddress");
        activity.finish();
        Intent intent = new Intent();
        intent.setClassName(activity, "com.huawei.drivemode.DriveModeGuideActivity");
        // CLEAR_TASK together with NEW_TASK starts the guide in a new task and clears any existing
        // task of it.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("type", type);
        intent.putExtra("deviceAddress", deviceAddress);
        AmsUtil.startActivitySafely(AppConfig.getAppContext(), intent);
    }

    public final void startCallAssistantSetting() {
        VaLog.d(TAG, "startCallAssistantSettingActivity");
        Intent intent = new Intent();
        // The settings screen gets its entry point as the query parameter from=2 in its data URI.
        intent.setData(Uri.parse("hw://vassistant/callAssistant?from=2"));
        intent.setClassName(activity,
            "com.huawei.vassistant.callassistant.setting.main.CallAssistantSettingActivity");
        ActivityUtil.startActivityWithAnimation(AppConfig.getAppContext(), intent);
    }

    /**
     * 启动实时字幕activity
     */
    public final void startCaptionActivity() {
        // The page finishes first; starting from the application context is why NEW_TASK is added.
        activity.finish();
        VaLog.d(TAG, "startCaptionActivity");
        Intent intent = new Intent();
        intent.setClassName(AppConfig.getAppContext(), "com.huawei.vassistant.caption.ui"
            + ".CaptionLaunchActivity");
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AmsUtil.startActivitySafely(AppConfig.getAppContext(), intent);
    }

    public final void startFeedbackActivity() {
        VaLog.d(TAG, "startFeedBackActivity");
        Intent intent = new Intent();
        intent.setClass(AppConfig.getAppContext(), FeedbackActivity.class);
        // The launch intent's uri extra becomes the feedback screen's data.
        intent.setData(SecureIntentUtil.safeGetParcelableExtraAs(activity.getIntent(), "uri", Uri.class));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ActivityUtil.startActivityWithAnimation(AppConfig.getAppContext(), intent);
    }

    public final void startShareReceiver(Intent intent) {
        // The original launch intent is changed in place and retargeted, so all its extras reach
        // the share receiver; a null intent is replaced with an empty one.
        intent = (intent == null) ? new Intent() : intent;
        intent.setClassName("com.huawei.vassistant", "com.huawei.vassistant.xiaoyiapp.ui.activity"
                + ".ShareReceiverActivity");
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AmsUtil.startActivitySafely(activity, intent);
    }

    public final void startSmartAvatar(Intent intent) {
        // Same retargeting as startShareReceiver: the caller's intent is changed in place, with
        // its extras kept.
        intent = (intent == null) ? new Intent() : intent;
        intent.setClassName("com.huawei.vassistant", "com.huawei.vassistant.xiaoyiapp.ui.activity"
                + ".SmartAvatarActivity");
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AmsUtil.startActivitySafely(activity, intent);
    }

    /**
     * Starts the tone select page by the deeplink in the intent
     */
    public final void startToneSelect() {
        VaLog.d(TAG, "startToneSelectByPrivacy");
        // Guards activity, because both the uri extra and the start call need it.
        if (activity == null) {
            VaLog.d(TAG, "startToneSelectByPrivacy activity null");
            return;
        }
        Uri uri = SecureIntentUtil.safeGetParcelableExtraAs(activity.getIntent(), "uri", Uri.class);
        // The deeplink comes from the launch intent's uri extra; setPackage keeps the view intent
        // inside this app's package.
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.setPackage("com.huawei.vassistant");
        AmsUtil.startActivitySafely(activity, intent);
    }

    public final void startTranslation(Intent intent) {
        Intent targetIntent = (intent == null) ? new Intent() : intent;
        // The start type is read from the caller's intent and written back explicitly onto the
        // target, with an empty string by default.
        String translationStartType = SecureIntentUtil.safeGetStringExtra(intent, "translationStartType", "");
        targetIntent.setClassName("com.huawei.vassistant", "com.huawei.vassistant.translation.activity"
                + ".TranslationActivity");
        targetIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        targetIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        targetIntent.putExtra("translationStartType", translationStartType);
        AmsUtil.startActivitySafely(activity, targetIntent);
    }
}
