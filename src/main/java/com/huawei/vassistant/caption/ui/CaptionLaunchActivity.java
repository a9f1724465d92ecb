/*
 * Starts live captions by checking launch preconditions, handling an open or close deep link, and
 * optionally asking about calling mode before requesting screen-capture consent. onCreate runs the
 * guards in order, then checkLaunchConditions decides whether to stop. The flow then goes either
 * to showCallingModeDialog or straight to finishLaunchFlow, which calls startMediaProjection. The
 * consent result comes back through launcher to onMediaProjectionResult, which passes the consent
 * data to CaptionService and finishes. Caption state is shared through the CaptionStatusObserver
 * singleton, and the third-party and caption settings live in cached stores that later code reads.
 */
package com.huawei.vassistant.caption.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.projection.MediaProjectionManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.fragment.app.FragmentActivity;

import com.huawei.secure.android.common.intent.IntentUtils;
import com.huawei.vassistant.base.util.AmsUtil;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.SecureIntentUtil;
import com.huawei.vassistant.base.util.ToastUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.caption.CaptionService;
import com.huawei.vassistant.caption.CaptionStatusObserver;
import com.huawei.vassistant.caption.R;
import com.huawei.vassistant.caption.reortcaption.AiSubtitleReportUtils;
import com.huawei.vassistant.caption.thirdparty.AiSubtitleThirdSettingsCachedInfo;
import com.huawei.vassistant.caption.util.CaptionKeyUtils;
import com.huawei.vassistant.caption.util.CaptionSettingUtil;
import com.huawei.vassistant.caption.util.CaptionUtil;
import com.huawei.vassistant.commonservice.util.rom.RomVersionUtil;
import com.huawei.vassistant.phonebase.report.PopUpWindowReportUtil;
import com.huawei.vassistant.phonebase.report.tool.ReportUtils;
import com.huawei.vassistant.phonebase.storage.VoiceSession;
import com.huawei.vassistant.phonebase.util.ActivityUtil;
import com.huawei.vassistant.phonebase.util.HiVoiceAudioManager;
import com.huawei.vassistant.phonebase.util.KeyguardUtil;
import com.huawei.vassistant.phonebase.util.PrivacyHelper;
import com.huawei.vassistant.phonebase.util.PropertyUtil;
import com.huawei.vassistant.phonebase.util.StatusBarUtil;
import com.huawei.vassistant.platform.privacy.FunctionPrivacyUtil;
import com.huawei.vassistant.platform.ui.common.util.HiCarBusinessUtil;
import com.huawei.vassistant.platform.ui.common.util.VaUtils;
import com.huawei.vassistant.platform.ui.common.util.ZiriUtil;
import com.huawei.vassistant.platform.ui.common.widget.AlertDialogBuilder;

/**
 * caption launch activity
 *
 */
public class CaptionLaunchActivity extends FragmentActivity {
    private static final String TAG = "CaptionLaunchActivity";

    /**
     * Extra key for the launch source. It is written by the static launchers and the guide intent,
     * and read back by getEntryFrom.
     */
    private static final String ENTRY_FROM = "entry_from";
    /**
     * The query is compared as a whole string, so "action=open&x=1" matches neither constant and
     * the activity finishes as an unsupported link.
     */
    private static final String QUERY_ACTION_OPEN = "action=open";
    private static final String QUERY_ACTION_CLOSE = "action=close";

    /**
     * Registered as a field initializer so the result callback exists before the activity starts;
     * AndroidX rejects registration after the STARTED state. Every consent result, whether granted
     * or denied, goes to onMediaProjectionResult.
     */
    public ActivityResultLauncher<Intent> launcher = registerForActivityResult(
        new ActivityResultContracts.StartActivityForResult(),
        result -> onMediaProjectionResult(result.getResultCode(), result.getData())
    );

    private boolean isCaptionDeepLink(String dataString) {
        if (TextUtils.isEmpty(dataString)) {
            VaLog.debug(TAG, "dataString is null");
            return false;
        }
        Uri uri = Uri.parse(dataString);
        if (uri == null) {
            return false;
        }
        return TextUtils.equals(uri.getScheme(), "hw")
                && TextUtils.equals(uri.getHost(), "vassistant")
                && TextUtils.equals(uri.getPath(), "/caption");
    }

    /**
     * 拉起打开字幕页面
     *
     * @param context
     * @param entryFrom 拉起字幕的入口
     */
    public static void launchCaptionActivity(Context context, String entryFrom) {
        // A null context does nothing. When captions are already running no activity is started,
        // so a repeated tap cannot restart the flow. FLAG_ACTIVITY_NEW_TASK lets a non-activity
        // context, such as the application context, start it.
        if (context == null) {
            return;
        }
        if (!CaptionStatusObserver.getInstance().isRunning()) {
            Intent intent = new Intent();
            intent.putExtra(ENTRY_FROM, entryFrom);
            intent.setClass(context, CaptionLaunchActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            AmsUtil.startActivitySafely(context, intent);
        } else {
            VaLog.d(TAG, "toLaunchActivity but is running");
        }
    }

    /**
     * 透明的状态栏拉起字幕页
     *
     * @param context
     * @param entryFrom 拉起字幕的入口
     */
    public static void launchTransparentStatusBarActivity(Context context, String entryFrom) {
        // Same guards as launchCaptionActivity, but it opens the transparent-status-bar subclass.
        // The shortcut activity uses this one.
        if (context == null) {
            return;
        }
        if (!CaptionStatusObserver.getInstance().isRunning()) {
            Intent intent = new Intent();
            intent.putExtra(ENTRY_FROM, entryFrom);
            intent.setClass(context, CaptionLaunchTransparentStatusBarActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            AmsUtil.startActivitySafely(context, intent);
        } else {
            VaLog.d(TAG, "toLaunchActivity but is running");
        }
    }

    /**
     * True only when all three hold: a call is active or ringing, the keyguard is locked, and the
     * caption window cannot show on the keyguard. In that state the running captions are stopped
     * before relaunching.
     */
    public final boolean canShowCallingModeDialog() {
        boolean isCallRing = CaptionSettingUtil.isInCallingMode() || VaUtils.isCallRinging();
        boolean isKeyguardFlag = KeyguardUtil.checkKeyguardLocked();
        boolean isViewCanShowOnKeyguard = CaptionStatusObserver.getInstance().isKeyguardWindow();
        VaLog.debug(TAG, "[onCreate] isCallRing {} isKeyguard {} isViewCanShowOnKeyguard {} ",
            isCallRing, isKeyguardFlag, isViewCanShowOnKeyguard);
        return isCallRing && isKeyguardFlag && !isViewCanShowOnKeyguard;
    }

    /**
     * Returns true when onCreate must finish without starting captions, and false to continue the
     * launch. The checks run in order: the exit check, guide already showing, first run (opens the
     * guide instead), then privacy and permissions, then the already-running case.
     */
    public final boolean checkLaunchConditions(Intent intent) {
        if (HiCarBusinessUtil.checkHiCarExit()) {
            return true;
        }
        // 引导页正在展示，不重复拉起
        if (CaptionStatusObserver.getInstance().isPaused()) {
            VaLog.i(TAG, "[onCreate]  isGuideShowing true");
            return true;
        }
        // 未展示过引导页且非锁屏时，先拉起引导页
        if (!CaptionKeyUtils.getBoolean(this, "show_guide", false)
            && !KeyguardUtil.checkKeyguardLocked()) {
            // The launch source is forwarded so the guide can pass it on when it continues the
            // flow.
            Intent intent1 = new Intent(this, CaptionGuideActivity.class);
            intent1.putExtra(ENTRY_FROM, getEntryFrom(intent));
            startActivity(intent1);
            return true;
        } else if (!PrivacyHelper.isPrivacyAgreed()) {
            // When privacy is not agreed this branch only reports the cached third-party name. The
            // stop itself comes from the privacy and permission check that follows.
            ReportUtils.reportCustom(65791, "cpName",
                    AiSubtitleThirdSettingsCachedInfo.getCached("THIRD_APP_NAME", ""));
        }

        if (!ZiriUtil.isPassPrivacyAndPermissions(this, 17, null)) {
            VaLog.debug(TAG, "[onCreate]  isPassPrivacyAndPermissions is false，finish");
            return true;
        }

        // For running captions: the calling/keyguard case exits them and falls through to false so
        // a fresh session starts. A third-party session or a cached sound source also continues so
        // the new parameters apply. Otherwise the activity just finishes.
        if (CaptionStatusObserver.getInstance().isRunning()) {
            if (canShowCallingModeDialog()) {
                CaptionStatusObserver.getInstance().exitCaption();
            } else if (CaptionUtil.hasThirdPartyApp()) {
                return false;
            } else if (!TextUtils.isEmpty(CaptionSettingUtil.getCachedSetting("SOUND_SOURCE"))) {
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    /**
     * Persists the user's choice before starting capture, so later launches can read it. The
     * dialog is dismissed only after the flow has started.
     */
    public final void onAllowCallingModeClick(Intent intent, DialogInterface dialog, int which) {
        CaptionKeyUtils.putBoolean(this, "key_is_allow_calling_mode", true);
        finishLaunchFlow(intent);
        FunctionPrivacyUtil.setFunctionPrivacyPassed("function_privacy_ai_subtitle_communication");
        PopUpWindowReportUtil.reportButtonResult("48", "3", "1");
        dialog.dismiss();
    }

    public final void onDenyCallingModeClick(Intent intent, DialogInterface dialog, int which) {
        CaptionKeyUtils.putBoolean(this, "key_is_allow_calling_mode", false);
        finishLaunchFlow(intent);
        PopUpWindowReportUtil.reportButtonResult("49", "3", "1");
        dialog.dismiss();
    }

    /**
     * Collapses the status bar and makes this activity translucent before the system consent
     * prompt appears. The start is reported only when an intent is present, and capture is
     * requested in every case.
     */
    public final void finishLaunchFlow(Intent intent) {
        StatusBarUtil.collapseStatusBar();
        ActivityUtil.convertToTranslucent(this);
        if (intent != null) {
            AiSubtitleReportUtils.reportRecognizeStart(getEntryFrom(intent));
        }
        startMediaProjection();
    }

    /**
     * The exit is reported and performed only while captions are running; otherwise only a debug
     * log is written.
     */
    public final void closeCaption() {
        if (CaptionStatusObserver.getInstance().isRunning()) {
            AiSubtitleReportUtils.reportExit("4");
            CaptionStatusObserver.getInstance().exitCaption();
        } else {
            VaLog.debug(TAG, "caption is not running");
        }
    }

    /**
     * 录屏授权结果回调
     *
     * @param resultCode
     * @param data
     */
    public void onMediaProjectionResult(int resultCode, Intent data) {
        // On RESULT_OK the consent data is forwarded as the "resultData" extra to CaptionService,
        // which needs it to capture. The activity finishes on both outcomes, so it never lingers
        // after the prompt.
        if (resultCode == RESULT_OK) {
            VaLog.d(TAG, "request media projection succeed");
            Intent service = new Intent();
            service.setClass(this, CaptionService.class);
            SecureIntentUtil.safePutParcelableExtra(service, "resultData", data);
            AmsUtil.startServiceSafely(this, service, TAG);
        } else {
            VaLog.i(TAG, "failed to request media projection");
        }
        finish();
    }

    /**
     * While a third-party session is active, a link carrying a different app name is ignored and
     * the cached settings stay. The same name, or no active session, records the name and stores
     * the parameters. Third-party values go to the third-party cache; otherwise all three values
     * overwrite the caption setting cache, empty ones included.
     */
    public final void saveThirdPartyParams(Intent intent) {
        String thirdAppName = SecureIntentUtil.getStringExtra(intent, "THIRD_APP_NAME");
        if (CaptionUtil.hasThirdPartyApp() && !TextUtils.equals(thirdAppName,
            AiSubtitleThirdSettingsCachedInfo.getCached("THIRD_APP_NAME", ""))) {
            VaLog.i(TAG, "isInThirdAiCaption ignore other url");
            return;
        }
        AiSubtitleThirdSettingsCachedInfo.putCached("THIRD_APP_NAME", thirdAppName);
        String soundSource = SecureIntentUtil.getStringExtra(intent, "SOUND_SOURCE");
        String srcLang = SecureIntentUtil.getStringExtra(intent, "SOURCE_LANG");
        String dstLang = SecureIntentUtil.getStringExtra(intent, "DST_LANG", "");
        ReportUtils.reportCustom(66012,
                "language",
                String.valueOf(CaptionSettingUtil.getLanguageIndex(srcLang, !TextUtils.isEmpty(dstLang)) + 1));
        if (CaptionUtil.hasThirdPartyApp()) {
            saveThirdPartyCaptionSettings(intent, soundSource, srcLang, dstLang);
            ReportUtils.reportCustom(66012,
                    "cpName", thirdAppName);
        } else {
            CaptionSettingUtil.setCachedValue("SOUND_SOURCE", soundSource);
            CaptionSettingUtil.setCachedValue("SOURCE_LANG", srcLang);
            CaptionSettingUtil.setCachedValue("DST_LANG", dstLang);
        }
    }

    /**
     * The message depends on whether a regular call is active or the call is a VoIP one. Touching
     * outside does not close the dialog, but cancelling it, for example with back, finishes the
     * activity. On a locked screen the window type becomes a keyguard dialog so it shows above the
     * lock screen; otherwise it uses an app overlay. The first-dialog flag is stored before the
     * dialog is shown.
     */
    public final void showCallingModeDialog(Intent intent) {
        final AlertDialog.Builder builder = new AlertDialogBuilder(this, R.style.VaTheme_Dialog_Alert);
        builder.setTitle(getResources().getString(R.string.ai_calling_mode_dialog_title));
        builder.setMessage(getResources().getString(HiVoiceAudioManager.getInstance().isInCall()
            ? R.string.ai_calling_mode_dialog_content : R.string.ai_calling_mode_dialog_content_in_voip));
        builder.setPositiveButton(getResources().getString(R.string.ai_open_calling_mode),
            (dialog, which) -> onAllowCallingModeClick(intent, dialog, which));
        builder.setNegativeButton(getResources().getString(R.string.ai_close_calling_mode),
            (dialog, which) -> onDenyCallingModeClick(intent, dialog, which));
        Dialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnCancelListener(cancelledDialog -> finish());
        if (dialog.getWindow() != null) {
            dialog.getWindow().setType(KeyguardUtil.checkKeyguardLocked() ? WindowManager.LayoutParams.TYPE_KEYGUARD_DIALOG
                : WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
        }
        CaptionKeyUtils.putBoolean(this, "key_show_first_calling_dialog", true);
        dialog.show();
        PopUpWindowReportUtil.reportOptionResult("28", "1");
    }

    /**
     * If the projection service is missing, or the consent intent cannot be launched, the activity
     * finishes so it is not left behind as an invisible screen.
     */
    public final void startMediaProjection() {
        MediaProjectionManager mediaProjectionManager = null;
        if (getSystemService(Context.MEDIA_PROJECTION_SERVICE) instanceof MediaProjectionManager) {
            mediaProjectionManager = (MediaProjectionManager) getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        }
        if (mediaProjectionManager == null) {
            finish();
            return;
        }
        try {
            launcher.launch(mediaProjectionManager.createScreenCaptureIntent());
        } catch (ActivityNotFoundException e) {
            VaLog.error(TAG, "startMediaProject not find");
            finish();
        } catch (IllegalStateException ex) {
            VaLog.error(TAG, "startMediaProject illegalStateException");
            finish();
        }
    }

    /**
     * -1 means no value and is not stored, so any earlier cached value stays.
     */
    public final void saveIntSetting(String key, int value) {
        if (value != -1) {
            AiSubtitleThirdSettingsCachedInfo.putCached(key, value);
        }
    }

    /**
     * Empty or null strings are not stored, so an earlier cached value survives.
     */
    public final void saveStringSetting(String key, String value) {
        if (!TextUtils.isEmpty(value)) {
            AiSubtitleThirdSettingsCachedInfo.putCached(key, value);
        }
    }

    /**
     * When both languages are missing, the third-party language is synced from the current
     * source-language index. Otherwise SOURCE_LANG is saved only if non-empty, while DST_LANG is
     * always stored, even as "". Text size and pellucidity default to the current settings when
     * the extra is absent, so they are re-stored unchanged, and an explicit -1 is skipped.
     */
    public final void saveThirdPartyCaptionSettings(Intent intent, String soundSource,
                                               String srcLang, String dstLang) {
        saveStringSetting("SOUND_SOURCE", soundSource);
        if (TextUtils.isEmpty(srcLang) && TextUtils.isEmpty(dstLang)) {
            int index = CaptionSettingUtil.getSrcLangIndex();
            CaptionSettingUtil.syncThirdPartyLanguage(index);
        } else {
            saveStringSetting("SOURCE_LANG", srcLang);
            AiSubtitleThirdSettingsCachedInfo.putCached("DST_LANG", dstLang);
        }
        String dialogUrl = SecureIntentUtil.getStringExtra(intent,
            "THIRD_SETTINGS_DIALOG_URL");
        String selectDialogUrl = SecureIntentUtil.getStringExtra(intent,
            "THIRD_SETTINGS_LANGUAGE_SELECT_DIALOG_URL");
        String thirdPartyPkgName = SecureIntentUtil.getStringExtra(intent,
            "THIRD_APP_PACKAGE_NAME");
        saveStringSetting("THIRD_SETTINGS_DIALOG_URL", dialogUrl);
        saveStringSetting("THIRD_SETTINGS_LANGUAGE_SELECT_DIALOG_URL", selectDialogUrl);
        saveStringSetting("THIRD_APP_PACKAGE_NAME", thirdPartyPkgName);
        int captionSize = SecureIntentUtil.getIntExtra(intent,
            "THIRD_SETTINGS_TEXT_SIZE", CaptionSettingUtil.getFontSizeIndex());
        int pellucidity = SecureIntentUtil.getIntExtra(intent,
            "THIRD_SETTINGS_PELLUCIDITY", CaptionSettingUtil.getPellucidity());
        saveIntSetting("THIRD_SETTINGS_TEXT_SIZE", captionSize);
        saveIntSetting("THIRD_SETTINGS_PELLUCIDITY", pellucidity);
    }

    /**
     * Priority order: a null intent gives "-1"; a "source" extra equal to "hitouch" gives "4"; an
     * explicit ENTRY_FROM extra is returned as given; anything else gives "1".
     */
    public final String getEntryFrom(Intent intent) {
        if (intent == null) {
            return "-1";
        }
        if (SecureIntentUtil.hasExtra(intent, "source")
            && TextUtils.equals(SecureIntentUtil.getStringExtra(intent, "source"),
            "hitouch")) {
            return "4";
        }
        if (SecureIntentUtil.hasExtra(intent, ENTRY_FROM)) {
            return SecureIntentUtil.getStringExtra(intent, ENTRY_FROM);
        }
        return "1";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ActivityUtil.setCutoutModeAlways(this);
        Intent intent = getIntent();
        if (intent == null) {
            VaLog.error(TAG, "getIntent is null");
            finish();
            return;
        }
        // A flagged intent is replaced with an empty one before finishing, so nothing later reads
        // its extras through getIntent.
        if (IntentUtils.hasIntentBomb(intent)) {
            VaLog.i(TAG, "intent oom attack");
            setIntent(new Intent());
            finish();
            return;
        }
        // Below the required ROM SDK level the activity finishes without any message.
        if (!RomVersionUtil.isEmuiSdkAtLeast27()) {
            finish();
            return;
        }
        // Captions are refused while the call assistant runs. The toast names the assistant with a
        // title that depends on the device manufacturer, and is shown through the application
        // context because this activity finishes at once.
        if (VoiceSession.isCallAssistantRunning()) {
            Context appContext = AppConfig.getAppContext();
            String assistant;
            if (PropertyUtil.isHonorManufacturer()) {
                assistant = appContext
                        .getString(R.string.call_assistant_setting_title_honor);
            } else {
                assistant = appContext
                        .getString(R.string.call_assistant_setting_title);
            }
            ToastUtil.showEmuiToastText(
                    appContext.getString(R.string.call_assistant_running_not_allow_use_aicaption,
                            assistant),
                    Toast.LENGTH_SHORT);
            finish();
            return;
        }

        /*
         * 响应 deepLink
         */
        String dataString = intent.getDataString();
        // Only a VIEW intent with the caption link is handled here. "open" stores the link's
        // parameters and then continues to the normal checks, "close" stops captions and finishes,
        // and any other query finishes.
        if (Intent.ACTION_VIEW.equals(intent.getAction()) && isCaptionDeepLink(dataString)) {
            Uri uri = Uri.parse(dataString);
            if (TextUtils.equals(uri.getQuery(), QUERY_ACTION_OPEN)) {
                VaLog.d(TAG, "open caption deepLink");
                saveThirdPartyParams(intent);
            } else if (TextUtils.equals(uri.getQuery(), QUERY_ACTION_CLOSE)) {
                VaLog.d(TAG, "close caption deepLink");
                closeCaption();
                finish();
                return;
            } else {
                VaLog.debug(TAG, "not support deepLink");
                finish();
                return;
            }
        }
        // True means a guard already chose the outcome, such as the guide, a refusal or an
        // already-running session, so nothing more happens here.
        if (checkLaunchConditions(intent)) {
            finish();
            return;
        }
        // The calling-mode dialog appears only in calling mode and only when the check reports it
        // has not been shown; otherwise capture is requested directly.
        if (CaptionSettingUtil.isInCallingMode() && CaptionUtil.isCallingDialogNotShown()) {
            showCallingModeDialog(intent);
        } else {
            finishLaunchFlow(intent);
        }
    }
}
