/*
 * Sets up the assistant's basic settings screen. onInit looks up each preference by key in the
 * fragment. It removes or hides items the device, ROM version, feature flags or user cannot use,
 * and attaches click handlers that mostly open another settings activity. Most handlers are
 * VoiceSettingMultiClickListener subclasses, whose onPreferenceNoMultiClick runs a privacy and
 * permission check and passes the outcome to process, so a screen opens only when process receives
 * true. Dialogs go into the host activity's main, tone and exit dialog slots, where
 * doDismissDialog can close them. The TTS volume seek bar is kept current by a receiver registered
 * in initVolume and unregistered in onDestroy.
 */
package com.huawei.vassistant.voiceui.setting;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.preference.Preference;
import androidx.preference.PreferenceGroup;

import com.huawei.hiassistant.platform.base.util.NetworkUtil;
import com.huawei.uikit.hwseekbar.widget.HwSeekBar;
import com.huawei.vassistant.base.router.VoiceRouter;
import com.huawei.vassistant.base.storage.MemoryCache;
import com.huawei.vassistant.base.util.AmsUtil;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.TelephoneUtil;
import com.huawei.vassistant.base.util.ToastUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.base.util.VolumeUtil;
import com.huawei.vassistant.commonservice.util.rom.RomVersionUtil;
import com.huawei.vassistant.phonebase.report.PopUpWindowReportUtil;
import com.huawei.vassistant.phonebase.report.common.AssistantReportUtils;
import com.huawei.vassistant.phonebase.report.tool.ReportUtils;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phonebase.service.BaseSoundConstant;
import com.huawei.vassistant.phonebase.util.FeatureCustUtil;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.phonebase.util.PrivacyHelper;
import com.huawei.vassistant.phonebase.util.PropertyUtil;
import com.huawei.vassistant.phonebase.util.ToastUtils;
import com.huawei.vassistant.phonebase.util.WakeUpUploadUtil;
import com.huawei.vassistant.platform.ui.common.tms.TmsNetUtil;
import com.huawei.vassistant.platform.ui.common.util.AlertDialogUtil;
import com.huawei.vassistant.platform.ui.common.util.BasePrivacyUtil;
import com.huawei.vassistant.platform.ui.common.util.DesktopShortcutUtil;
import com.huawei.vassistant.platform.ui.common.util.MultiClickListener;
import com.huawei.vassistant.platform.ui.common.util.PreferenceUtil;
import com.huawei.vassistant.platform.ui.common.util.PrivacyUtil;
import com.huawei.vassistant.platform.ui.common.util.UpdateUtil;
import com.huawei.vassistant.platform.ui.common.util.VaUtils;
import com.huawei.vassistant.platform.ui.common.util.ZiriUtil;
import com.huawei.vassistant.platform.ui.common.widget.AlertDialogBuilder;
import com.huawei.vassistant.platform.ui.preference.BasePreference;
import com.huawei.vassistant.platform.ui.preference.SeekBarPreference;
import com.huawei.vassistant.platform.ui.report.OtherOperationReport;
import com.huawei.vassistant.platform.ui.setting.PredilectionPreferenceActivity;
import com.huawei.vassistant.platform.ui.setting.VaAssistantPreferenceActivity;
import com.huawei.vassistant.platform.ui.setting.VaAssistantPreferenceFragment;
import com.huawei.vassistant.service.api.child.ChildService;
import com.huawei.vassistant.service.api.userdecision.UserDecisionService;
import com.huawei.vassistant.systemtips.utils.IdsDataBaseHelper;
import com.huawei.vassistant.voiceui.R;
import com.huawei.vassistant.voiceui.guide.activity.VassistantPrivacyAboutActivity;
import com.huawei.vassistant.voiceui.setting.authorization.AppAuthorizationActivity;
import com.huawei.vassistant.voiceui.setting.call.VaVoiceCallControlSettings;
import com.huawei.vassistant.voiceui.setting.lockscreenskill.VassistantLockScreenSkillPreferenceActivity;
import com.huawei.vassistant.voiceui.setting.permission.PermissionManagementActivity;
import com.huawei.vassistant.voiceui.setting.tip.TipActivity;
import com.huawei.vassistant.voiceui.setting.volume.VolumeBroadcastReceiver;
import com.huawei.vassistant.voiceui.util.VoiceUiUtil;

public class BaseVoicePreference extends AbstractBasePreference {
    private static final String TAG = "BaseVoicePreference";

    /**
     * Keys passed to iaPreferenceFragment.findPreference. When the screen has no item for a key,
     * the lookup yields null, and most init methods below then return early or skip their setup.
     */
    private static final String LOCK_SCREEN_VOICE_SKILL = "lock_screen_voice_skill";

    private static final String CALL_ASSISTANT = "call_assistant";

    private static final String XIAOYI_TRANSLATION = "xiaoyi_translation";

    private static final String AI_SUBTITLE = "ai_subtitle";

    private static final String VOLUME_CHANGE_TIPS = "volume_change_tips";

    private static final String VOICE_DRIVEMODE_MANAGER = "voice_drivemode_manager";

    private static final String VOICE_CALL_MANAGER = "voice_call_manager";

    private static final String DESKTOP_SHORTCUT = "desktop_shortcut";

    private static final String PREDILECTION_SETTING = "predilection_setting";

    private static final String STOP_SERVICE = "stop_service";

    private static final String CLEAR_HISTORY = "delete_history";

    private static final String VOICE_BASIC_SETTING_IMPROVE = "voice_basic_setting_improve";

    private static final String KEY_USER_EXPERIENCE_TIPS = "key_user_experience_tips";

    private static final String SERVICE_HOTLINE = "service_hotline";

    private static final String THIRD_SDK_LIST = "third_sdk_list";

    private static final String THIRD_SHARED_LIST = "third_shared_list";

    private static final String PERSONAL_DATA_COLLECT_LIST = "personal_data_collect_list";

    private static final String APP_AUTHORIZATION_SETTING = "key_app_authorization";

    private static final String USER_CHARACTERISTICS_SETTING = "key_user_characteristics";

    private static final String USER_ADRECOMMEND_SETTING = "key_ad_recommend";

    private static final String TIPS_SUGGEST = "tips_suggest";

    private static final String HIVOICE_VOLUME_SEEKBAR = "hivoice_volume_seekbar";

    private static final String CHECK_UPDATE = "check_update";

    private static final String DISABLE_PREFERENCE_CATEGORY = "disable_preference_category";

    private static final String BASIC_SETTING_CATEGORY_OTHER = "voice_basic_setting_category_other";

    private static final String PERMISSION_MANAGEMENT = "permission_management";

    /**
     * Package-visible keys, unlike the private ones above; TONE_MANAGER is looked up by
     * setTonePrefLineVisibility to toggle the tone item's divider line.
     */
    static final String MY_MANAGER = "my_manager";

    static final String TONE_MANAGER = "tone_manager";

    /**
     * Serves two roles: the intent extra key when the privacy link opens
     * VassistantPrivacyAboutActivity, and a custom report field in showConfirmDialog. In both
     * cases the value sent is CUR_PAGE_DIALOG.
     */
    private static final String REPORT_PAGE = "page";

    private static final String CUR_PAGE_DIALOG = "2";

    /**
     * Report field for taps inside the stop-service flow. Its values are CLICK_PRIVACY for the
     * link, CLICK_STOP_SERVICE for stopping and CLICK_CANCEL for the reject button, all reported
     * under the same report type.
     */
    private static final String REPORT_MOTION = "motion";

    private static final String CLICK_PRIVACY = "3";

    private static final String CLICK_STOP_SERVICE = "4";

    private static final String CLICK_CANCEL = "5";

    /**
     * MemoryCache key under which each VoiceSettingMultiClickListener stores itself at the start
     * of handling a click, so the cache holds the listener of the latest handled click.
     */
    private static final String CURRENT_LISTENER = "currentClickListener";

    private static final String REPORT_UI_BUTTON_RESULT = "0";

    /**
     * Interval given to IaUtils.isRapidClickByTag together with the DESKTOP_SHORTCUT tag; clicks
     * that the check reports as too soon after the previous one are dropped before the shortcut is
     * created.
     */
    private static final int TOAST_SHORT_TIME = 2000;

    /**
     * Preference references cached by the init methods when the lookup returns a BasePreference;
     * each stays null when its key is missing or the item has another type. initLayout relies on
     * voiceCallManagerPref and voiceDriveModeManager being set first.
     */
    private BasePreference voiceCallManagerPref;

    private BasePreference voiceDriveModeManager;

    private BasePreference desktopShortcutPref;

    private BasePreference appAuthorization;

    private BasePreference stopServicePref;

    private BasePreference clearHistoryPref;

    private BasePreference checkUpdatePref;

    private BasePreference activeSuggestPref;

    /**
     * Rebuilt on every change of the user experience switch, so its process body captures that
     * change's isOpen value.
     */
    private BaseVoicePreference.VoiceSettingMultiClickListener voiceSettingMultiClickListener;

    /**
     * Assigned in initVolumePref, which runs at init and again after every TTS volume broadcast.
     */
    private SeekBarPreference hiVoiceSeekBarPref;

    private PreferenceGroup startupGroup = null;

    /**
     * Assigned in initActivityPreference. setOtherSettingGroupLayoutResource ignores calls while
     * it is still null, so the layout change made by initVolume only applies if
     * initActivityPreference ran first.
     */
    private PreferenceGroup otherSettingGroup = null;

    private BasePreference lockScreenVoiceSkillPref;

    /**
     * Created once by registerVolumeChangeBroadcast; the null check there keeps a repeated
     * initVolume from registering a second receiver.
     */
    private VolumeBroadcastReceiver volumeBroadcastReceiver;
    /**
     *  停止服务弹窗中的隐私声明链接
     */
    private ClickableSpan clickableSpanPrivacy = new ClickableSpan() {
        // Opens the privacy page with REPORT_PAGE set to CUR_PAGE_DIALOG. It then closes every
        // showing dialog, which includes the stop-service confirm dialog held in the tone slot,
        // and reports CLICK_PRIVACY.
        @Override
        public void onClick(View view) {
            VaLog.d("BaseVoicePreference", "Privacy onclick");
            Intent intent;
            intent = new Intent(activity, VassistantPrivacyAboutActivity.class);
            intent.putExtra(REPORT_PAGE, CUR_PAGE_DIALOG);
            AmsUtil.startActivitySafely(activity, intent);
            doDismissDialog();
            reportClickLink(BaseVoicePreference.this, CLICK_PRIVACY);
        }

        // Replaces the default link look with the one built in updateTextState: bold, theme link
        // color, no underline.
        @Override
        public void updateDrawState(TextPaint textPaint) {
            applyLinkTextState(BaseVoicePreference.this, textPaint);
        }
    };


    /**
     * The activity field stays null when the fragment's host is not a
     * VaAssistantPreferenceActivity or the fragment is not yet attached. doShowDialog,
     * showConfirmDialog, showPogressBarDialog and doDismissDialog return early in that case.
     */
    public BaseVoicePreference(@NonNull VaAssistantPreferenceFragment fragment) {
        this.iaPreferenceFragment = fragment;
        FragmentActivity activity = iaPreferenceFragment.getActivity();
        if (activity instanceof VaAssistantPreferenceActivity) {
            this.activity = (VaAssistantPreferenceActivity) activity;
        }
    }

    /**
     * Sends the deletion request as an intent extra through AppManager.SDK.updateSwitch. No result
     * comes back here, so showClearHistoryDialog shows its tips dialog right after sending.
     */
    private void deleteUserExperienceHistory() {
        VaLog.trace(TAG, "deleteUserExperienceHistory");
        Intent intent = new Intent();
        intent.putExtra("Constants.UserData.Operation", "DeleteUserExperienceVoice");
        AppManager.SDK.updateSwitch(intent);
    }

    /**
     * Shows a dialog in the activity's main dialog slot after closing any showing one, so
     * doDismissDialog can find and close it later. It does nothing when the activity is null or
     * finishing. The positive button is tinted red only after show(), when the dialog's button
     * views exist; the null check covers a missing button.
     */
    private void doShowDialog(AlertDialog.Builder builder) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        doDismissDialog();
        AlertDialog alertDialog = builder.create();
        activity.setMainDialog(alertDialog);
        alertDialog.show();
        TextView positiveButton = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        if (positiveButton != null) {
            positiveButton.setTextColor(activity.getResources().getColor(R.color.emui_functional_red, null));
        }
    }

    /**
     * Called only when RomVersionUtil.isEmuiSdkAtLeast25() holds; otherwise onInit removes the
     * item. After the privacy check passes, the subtitle screen is opened by class name rather
     * than by class reference.
     */
    private void initAiSubtitleSetting() {
        Preference aiSubtitle = iaPreferenceFragment.findPreference(AI_SUBTITLE);
        if (aiSubtitle instanceof BasePreference) {
            BasePreference basePreference = (BasePreference) aiSubtitle;
            basePreference.setSecondaryDecorate(View.VISIBLE);
            basePreference.setOnPreferenceClickListener(
                new VoiceSettingMultiClickListener(activity) {
                    @Override
                    public void process(boolean isSuccess) {
                        VaLog.trace(TAG, "startAiSubtitlePreferenceActivity");
                        if (isSuccess) {
                            Intent intent = new Intent();
                            intent.setClassName(activity,
                                "com.huawei.vassistant.caption.ui.AiSubtitlePreferenceActivity");
                            AmsUtil.startActivitySafely(activity, intent);
                        }
                    }
                });
        }
    }

    /**
     * Two gates before the authorization screen opens: first the privacy and permission result,
     * then IaUtils.isRapidClick. The rapid-click test runs only once the privacy check has passed.
     */
    private void initAppAuthorization() {
        Preference appAuthorization = iaPreferenceFragment.findPreference(APP_AUTHORIZATION_SETTING);
        if (appAuthorization == null) {
            VaLog.d(TAG, "hivoice initAppAuthorization == null");
            return;
        }
        appAuthorization.setOnPreferenceClickListener(
                new VoiceSettingMultiClickListener(activity) {
                    @Override
                    public void process(boolean isSuccess) {
                        if (!isSuccess) {
                            VaLog.i(TAG, "hivoice AppAuthorization isSuccess false");
                            return;
                        }
                        if (IaUtils.isRapidClick()) {
                            VaLog.d(TAG, "ignore initAppAuthorization, fast click");
                            return;
                        }
                        Intent intent = new Intent(activity, AppAuthorizationActivity.class);
                        AmsUtil.startActivitySafely(activity, intent);
                    }
                });
    }

    /**
     * Writes 1 to the quick_calling_startup_mode_bt key on every onInit, whatever value it held
     * before.
     */
    private void initBtStartSwitch() {
        AppManager.BaseStorage.appShareKvPrimary.set("quick_calling_startup_mode_bt", 1);
    }

    /**
     * Removes the item when IaUtils.isCallAssistantAvailable() is false. Otherwise the title is
     * picked by the brand check, and clicks open one of two call assistant screens.
     */
    private void initCallAssistant() {
        Preference callAssistant = iaPreferenceFragment.findPreference(CALL_ASSISTANT);
        if (callAssistant == null) {
            return;
        }
        if (!IaUtils.isCallAssistantAvailable()) {
            PreferenceUtil.removePreference(callAssistant);
            return;
        }
        int callAssistantTitleId = PropertyUtil.isHonorBrand()
            ? R.string.call_assistant_setting_title_honor : R.string.call_assistant_setting_title;
        callAssistant.setTitle(callAssistantTitleId);
        callAssistant.setOnPreferenceClickListener((clickedPreference) -> {
            // Uses a plain lambda with its own check code instead of
            // VoiceSettingMultiClickListener. Returning true consumes the click even when the
            // check fails, so nothing else handles it.
            if (!ZiriUtil.isPassPrivacyAndPermissions(activity, 33, null)) {
                return true;
            }
            Intent intent = new Intent();
            // The deep-link URI travels with the intent whichever screen is chosen below;
            // setClassName alone decides the target.
            intent.setData(Uri.parse("hw://vassistant/callAssistant?from=2"));
            // 随心通开关处于开启状态，且v2隐私未通过而v1隐私通过，才跳v2隐私
            if (1 == AppManager.BaseStorage.secureKv.getInt("call_assistant_switch", 0)
                && !PrivacyHelper.isUseAgreedV2() && PrivacyHelper.isUseAgreed()) {
                intent.setClassName(activity, "com.huawei.vassistant.callassistant.ui.view.PrivacyV2Activity");
            } else {
                intent.setClassName(activity,
                    "com.huawei.vassistant.callassistant.setting.main.CallAssistantSettingActivity");
            }
            AmsUtil.startActivitySafely(activity, intent);
            return true;
        });
    }

    /**
     * While an update check runs, the item's widget shows a loading layout. onFinished restores
     * the arrow and re-evaluates the update dot. The dot is also set once at init through
     * refreshCheckUpdateDotView, and that call only happens when the item exists.
     */
    private void initCheckUpdate() {
        Preference checkUpdate = iaPreferenceFragment.findPreference(CHECK_UPDATE);
        if (checkUpdate instanceof BasePreference) {
            checkUpdatePref = (BasePreference) checkUpdate;
            checkUpdatePref.setSecondaryDecorate(View.GONE);
            checkUpdatePref.setOnPreferenceClickListener(new VoiceSettingMultiClickListener(activity) {
                @Override
                public void process(boolean isSuccess) {
                    VaLog.trace(TAG, "onPreferenceCheckUpdate : isSuccess {}", isSuccess);
                    if (isSuccess) {
                        VaLog.trace(TAG, "start Check Update");
                        // Before starting the check, reports "1" when an update package is already
                        // present and "0" when it is not.
                        UpdateUtil.reportUpdateType("55", UpdateUtil.hasUpdateApk() ? "1" : "0");
                        // Goes through the static accessor because this runs inside an anonymous
                        // listener; it reads the same checkUpdatePref field.
                        getCheckUpdatePref(BaseVoicePreference.this).setWidgetLayoutRes(R.layout.va_preference_widget_loading);
                        UpdateUtil.checkAppUpdate(new UpdateUtil.CheckUpdateListener() {
                            @Override
                            public void onFinished() {
                                getCheckUpdatePref(BaseVoicePreference.this).setWidgetLayoutRes(R.layout.va_preference_widget_arrow);
                                onCheckUpdateFinished(BaseVoicePreference.this);
                            }
                        });
                    }
                }
            });
            refreshCheckUpdateDotView();
        }
    }

    /**
     * The item only opens a confirm dialog after the privacy check. Deletion happens later, from
     * that dialog's positive button and only with network available.
     */
    private void initClearHistory() {
        Preference clearHistoryUserExperience = iaPreferenceFragment.findPreference(CLEAR_HISTORY);
        if (clearHistoryUserExperience instanceof BasePreference) {
            clearHistoryPref = (BasePreference) clearHistoryUserExperience;
            clearHistoryPref.setOnPreferenceClickListener(new VoiceSettingMultiClickListener(activity) {
                @Override
                public void process(boolean isSuccess) {
                    VaLog.trace(TAG, "onPreferenceClearHistory : isSuccess {}", isSuccess);
                    if (isSuccess) {
                        // 存储点：用户体验计划界面删除历史出现
                        OtherOperationReport.reportStateChange("2", "16", "2");
                        openClearHistoryDialog(BaseVoicePreference.this);
                    }
                }
            });
        }
    }

    /**
     * voiceDriveModeManager is also assigned in initActivityPreference. initLayout removes the
     * item when drive mode is unsupported or the user is neither owner nor system.
     */
    private void initDriveMode() {
        Preference driveMode = iaPreferenceFragment.findPreference(VOICE_DRIVEMODE_MANAGER);
        if (driveMode instanceof BasePreference) {
            voiceDriveModeManager = (BasePreference) driveMode;
            voiceDriveModeManager.setSecondaryDecorate(View.VISIBLE);
            voiceDriveModeManager.setOnPreferenceClickListener(
                new VoiceSettingMultiClickListener(activity) {
                    @Override
                    public void process(boolean isSuccess) {
                        if (isSuccess) {
                            Intent intent = new Intent();
                            intent.setClassName(activity,
                                    "com.huawei.vassistant.drivemode.ui.settings.DriveModePreferenceAcitivity");
                            AmsUtil.startActivitySafely(activity, intent);
                        }
                    }
                });
        }
    }

    /**
     * Called only when the DM feature SCREEN_LOCK_SWITCH is supported; otherwise onInit removes
     * the item.
     */
    private void initLockScreenVoiceSkill() {
        Preference lockScreenVoiceSkill = iaPreferenceFragment.findPreference(LOCK_SCREEN_VOICE_SKILL);
        if (lockScreenVoiceSkill instanceof BasePreference) {
            lockScreenVoiceSkillPref = (BasePreference) lockScreenVoiceSkill;
            lockScreenVoiceSkillPref.setSecondaryDecorate(View.VISIBLE);
            lockScreenVoiceSkillPref.setOnPreferenceClickListener(
                    new VoiceSettingMultiClickListener(activity) {
                        @Override
                        public void process(boolean isSuccess) {
                            VaLog.trace(TAG, "onPreferenceCallControl : isSuccess {}", isSuccess);
                            if (isSuccess) {
                                VaLog.trace(TAG, "start VassistantLockScreenSkillPreferenceActivity");
                                Intent intent = new Intent(activity, VassistantLockScreenSkillPreferenceActivity.class);
                                AmsUtil.startActivitySafely(activity, intent);
                            }
                        }
                    });
        }
    }

    /**
     * On unsupported devices the item is hidden with setVisible(false) rather than removed, and
     * the click listener is still attached. Clicks skip the privacy check: they report the
     * operation and open the permission screen directly.
     */
    private void initPermissionManagement() {
        Preference permissions = iaPreferenceFragment.findPreference(PERMISSION_MANAGEMENT);
        if (permissions == null) {
            VaLog.d(TAG, "permission_management == null");
            return;
        }
        if (!PropertyUtil.isPermissionManagementSupported()) {
            permissions.setVisible(false);
        }
        permissions.setOnPreferenceClickListener((fragment) -> {
            // 存储点：进入权限管理界面
            AssistantReportUtils.reportOperation("btn_permSet", "VaAssistantPreferenceFragment", "1", "11", "0");
            Intent intent = new Intent(activity,
                    PermissionManagementActivity.class);
            AmsUtil.startActivitySafely(activity, intent);
            return true;
        });
    }

    /**
     * Opens the shared privacy page with privacyLoadType 3. The third-party SDK and shared lists
     * open the same activity with 2 and 4, so this extra is the only difference between the three
     * entries.
     */
    private void initPersonalDataCollectList() {
        Preference privacy = iaPreferenceFragment.findPreference(PERSONAL_DATA_COLLECT_LIST);
        if (privacy == null) {
            VaLog.d(TAG, "hivoice initPersonalDataCollectList == null");
            return;
        }
        privacy.setOnPreferenceClickListener(
            new VoiceSettingMultiClickListener(activity) {
                @Override
                public void process(boolean isSuccess) {
                    if (!isSuccess) {
                        VaLog.i(TAG, "hivoice PersonalDataCollectList isSuccess false");
                        return;
                    }
                    // 页面打开隐私协议
                    AssistantReportUtils.reportOperation("btn_dataList", "VaAssistantPreferenceFragment", "1", "11", "1");
                    Intent intent = new Intent(activity, VassistantPrivacyAboutActivity.class);
                    intent.putExtra("privacyLoadType", 3);
                    AmsUtil.startActivitySafely(activity, intent);
                }
            });
    }

    /**
     * Visibility follows FeatureCustUtil.IS_PREDILECTION_SUPPORTED in both directions. The same
     * flag makes initShortcut remove the desktop shortcut item, so at most one of the two can
     * show. Clicks open the screen without a privacy check.
     */
    private void initPredilectionSetting() {
        Preference predilectionSetting = iaPreferenceFragment.findPreference(PREDILECTION_SETTING);
        if (predilectionSetting == null) {
            VaLog.d(TAG, "PredilectionSetting == null");
            return;
        }
        if (!FeatureCustUtil.IS_PREDILECTION_SUPPORTED) {
            predilectionSetting.setVisible(false);
        } else {
            predilectionSetting.setVisible(true);
        }
        predilectionSetting.setOnPreferenceClickListener((fragment) -> {
            Intent intent = new Intent(activity,
                    PredilectionPreferenceActivity.class);
            AmsUtil.startActivitySafely(activity, intent);
            return true;
        });
    }

    /**
     * Overrides onPreferenceNoMultiClick to call process(true) directly. Dialing the hotline
     * therefore skips the privacy and permission check that the base listener runs, and the
     * isSuccess false branch below is never reached from a click.
     */
    private void initServiceHotline() {
        Preference priBasicSettingService = iaPreferenceFragment.findPreference(SERVICE_HOTLINE);
        if (priBasicSettingService == null) {
            VaLog.d(TAG, "hivoice initServiceHotline == null");
            return;
        }
        priBasicSettingService.setOnPreferenceClickListener(
            new VoiceSettingMultiClickListener(activity) {
                @Override
                public boolean onPreferenceNoMultiClick(Preference preference) {
                    VaLog.trace(TAG, "hivoice ServiceHotline onPreferenceNoMultiClick");
                    process(true);
                    return true;
                }

                @Override
                public void process(boolean isSuccess) {
                    if (!isSuccess) {
                        VaLog.i(TAG, "hivoice ServiceHotline isSuccess false");
                        return;
                    }
                    // The number comes from a string resource and is handed with the activity to
                    // VoiceUiUtil.dialNumber.
                    VoiceUiUtil.dialNumber(activity, activity.getString(R.string.service_hotline_number));
                }
            });
    }

    /**
     * The item is removed on ROMs below SDK 21 and whenever predilection is supported. Otherwise
     * each click must pass the privacy check and the TOAST_SHORT_TIME rapid-click guard before the
     * default shortcut is created.
     */
    private void initShortcut() {
        Preference desktopShortcut = iaPreferenceFragment.findPreference(DESKTOP_SHORTCUT);
        if (RomVersionUtil.isEmuiSdkBelow21()) {
            PreferenceUtil.removePreference(desktopShortcut);
            return;
        }
        if (FeatureCustUtil.IS_PREDILECTION_SUPPORTED) {
            PreferenceUtil.removePreference(desktopShortcut);
            return;
        }
        if (desktopShortcut instanceof BasePreference) {
            desktopShortcutPref = (BasePreference) desktopShortcut;
            desktopShortcutPref.setSecondaryDecorate(View.GONE);
            desktopShortcutPref.setOnPreferenceClickListener(new VoiceSettingMultiClickListener(activity) {
                @Override
                public void process(boolean isSuccess) {
                    if (!isSuccess) {
                        VaLog.trace(TAG, "desktopShortcutPref : isSuccess false");
                        return;
                    }
                    // 点击太快，屏蔽接连点击
                    if (IaUtils.isRapidClickByTag(TOAST_SHORT_TIME, DESKTOP_SHORTCUT)) {
                        VaLog.d(TAG, "desktopShortcut fast click");
                        return;
                    }
                    // 存储点：桌面快捷方式
                    OtherOperationReport.reportStateChange("2", "14",
                        "2");
                    // 桌面快捷方式已存在
                    if (DesktopShortcutUtil.isShortcutExist("HiVoice_shortcut")) {
                        PopUpWindowReportUtil.reportOptionResult("12", "1");
                    }
                    DesktopShortcutUtil.createDefaultShortcut();
                }
            });
        }
    }

    /**
     * Removed when fusion privacy is supported. The title is formatted with the app name. Its
     * listener extends plain MultiClickListener, so no privacy check runs. A click reports
     * CLICK_STOP_SERVICE and opens the confirm dialog, and the dialog's stop button reports
     * CLICK_STOP_SERVICE again, so one full stop produces two such reports.
     */
    private void initStopService() {
        Preference stopService = iaPreferenceFragment.findPreference(STOP_SERVICE);
        if (PropertyUtil.isFusionPrivacySupported()) {
            PreferenceUtil.removePreference(stopService);
            return;
        }
        if (stopService instanceof BasePreference) {
            stopServicePref = (BasePreference) stopService;
            stopServicePref.setTitle(
                activity.getString(R.string.stop_app_service, activity.getString(R.string.app_name_R10)));
            stopServicePref.setOnPreferenceClickListener(new MultiClickListener() {
                @Override
                public boolean onPreferenceNoMultiClick(Preference preference) {
                    reportClickStop();
                    openConfirmDialog(BaseVoicePreference.this);
                    return true;
                }
            });
        }
    }

    /**
     * Same privacy page as the data collection list, here with privacyLoadType 2.
     */
    private void initThirdSdkList() {
        Preference privacy = iaPreferenceFragment.findPreference(THIRD_SDK_LIST);
        if (privacy == null) {
            VaLog.d(TAG, "hivoice initThirdSdkList == null");
            return;
        }
        privacy.setOnPreferenceClickListener(
            new VoiceSettingMultiClickListener(activity) {
                @Override
                public void process(boolean isSuccess) {
                    if (!isSuccess) {
                        VaLog.i(TAG, "hivoice ThirdSdkList isSuccess false");
                        return;
                    }
                    // 页面打开隐私协议
                    Intent intent = new Intent(activity, VassistantPrivacyAboutActivity.class);
                    intent.putExtra("privacyLoadType", 2);
                    AmsUtil.startActivitySafely(activity, intent);
                }
            });
    }

    /**
     * Same privacy page, here with privacyLoadType 4.
     */
    private void initThirdSharedList() {
        Preference sharedList = iaPreferenceFragment.findPreference(THIRD_SHARED_LIST);
        if (sharedList == null) {
            VaLog.d(TAG, "hivoice initThirdSharedList == null");
            return;
        }
        sharedList.setOnPreferenceClickListener(
                new VoiceSettingMultiClickListener(activity) {
                    @Override
                    public void process(boolean isSuccess) {
                        if (!isSuccess) {
                            VaLog.i(TAG, "hivoice initThirdSharedList isSuccess false");
                            return;
                        }
                        Intent intent = new Intent(activity, VassistantPrivacyAboutActivity.class);
                        intent.putExtra("privacyLoadType", 4);
                        AmsUtil.startActivitySafely(activity, intent);
                    }
                });
    }

    /**
     * Called only when the ROM version check in onInit passes. Unlike most handlers, the
     * rapid-click test runs before isSuccess is looked at, so it applies even when the privacy
     * check failed.
     */
    private void initTipsSuggest() {
        activeSuggestPref = (BasePreference) iaPreferenceFragment.findPreference(TIPS_SUGGEST);
        if (activeSuggestPref == null) {
            VaLog.d(TAG, "hivoice initTipsSuggest == null");
            return;
        }
        activeSuggestPref.setOnPreferenceClickListener(
                new VoiceSettingMultiClickListener(activity) {
                    @Override
                    public void process(boolean isSuccess) {
                        if (IaUtils.isRapidClick()) {
                            VaLog.d(TAG, "ignore initTipsSuggest, fast click");
                            return;
                        }
                        if (isSuccess) {
                            Intent intent = new Intent(activity, TipActivity.class);
                            AmsUtil.startActivitySafely(activity, intent);
                        }
                    }
                });
    }

    /**
     * Attaches the listener whenever the item exists. initLayout removes voiceCallManagerPref when
     * the device is neither voice nor SMS capable, or when the user is neither owner nor system.
     */
    private void initVoiceCallControl() {
        Preference intelligentCallControl = iaPreferenceFragment.findPreference(VOICE_CALL_MANAGER);
        if (intelligentCallControl instanceof BasePreference) {
            voiceCallManagerPref = (BasePreference) intelligentCallControl;
            voiceCallManagerPref.setSecondaryDecorate(View.VISIBLE);
            voiceCallManagerPref.setOnPreferenceClickListener(
                    new VoiceSettingMultiClickListener(activity) {
                        @Override
                        public void process(boolean isSuccess) {
                            VaLog.trace(TAG, "onPreferenceCallControl : isSuccess {}", isSuccess);
                            if (isSuccess) {
                                VaLog.trace(TAG, "start Call Control");
                                Intent intent = new Intent(activity, VaVoiceCallControlSettings.class);
                                AmsUtil.startActivitySafely(activity, intent);
                            }
                        }
                    });
        }
    }

    /**
     * With a separate TTS stream, this sets up the seek bar, shows the tone item's divider, gives
     * the other settings group the preference_group_24 layout and registers the volume receiver.
     * Without one, it hides the divider, uses the plain group layout and removes both the volume
     * seek bar and the volume tips items.
     */
    private void initVolume() {
        if (BaseSoundConstant.isSupportStreamTts()) {
            initVolumePref();
            setTonePrefLineVisibility(View.VISIBLE);
            setOtherSettingGroupLayoutResource(R.layout.preference_group_24);
            registerVolumeChangeBroadcast();
        } else {
            setTonePrefLineVisibility(View.GONE);
            setOtherSettingGroupLayoutResource(R.layout.preference_group);
            Preference volumeSetting = iaPreferenceFragment.findPreference(HIVOICE_VOLUME_SEEKBAR);
            PreferenceUtil.removePreference(volumeSetting);
            Preference tipsSetting = iaPreferenceFragment.findPreference(VOLUME_CHANGE_TIPS);
            PreferenceUtil.removePreference(tipsSetting);
        }
    }

    /**
     * Runs at init and on every volume broadcast. Each run re-reads the TTS stream's max and
     * current volume into the seek bar, so changes made elsewhere, such as with hardware keys,
     * show up. The change listener is attached only on the first run, because
     * hasSeekBarChangeListener is true afterwards.
     */
    private void initVolumePref() {
        Preference volumeSettingPref = iaPreferenceFragment.findPreference(HIVOICE_VOLUME_SEEKBAR);
        if (volumeSettingPref instanceof SeekBarPreference) {
            hiVoiceSeekBarPref = (SeekBarPreference) volumeSettingPref;
            hiVoiceSeekBarPref.setSecondaryDecorate(View.GONE);
            int maxVolume = VolumeUtil.getStreamMaxVolume(BaseSoundConstant.STREAM_TTS);
            int curVolume = VolumeUtil.getStreamVolume(BaseSoundConstant.STREAM_TTS);
            hiVoiceSeekBarPref.setSeekBarParams(maxVolume, 1, curVolume);
            if (hiVoiceSeekBarPref.hasSeekBarChangeListener()) {
                return;
            }
            hiVoiceSeekBarPref.setOnSeekBarChangeListener(
                new HwSeekBar.OnSeekBarChangeListener() {
                    // Remembers whether the latest progress change came from the user, so
                    // onStopTrackingTouch ignores progress set in code.
                    public boolean fromUser = false;

                    @Override
                    public void onProgressChanged(HwSeekBar seekBar, int progress, boolean fromUser) {
                        this.fromUser = fromUser;
                    }

                    @Override
                    public void onStartTrackingTouch(HwSeekBar seekBar) {
                        // 无操作
                    }

                    @Override
                    public void onStopTrackingTouch(HwSeekBar seekBar) {
                        // The volume is applied once, when tracking stops, not on each progress
                        // step. Nothing happens if the last change was not from the user.
                        if (!fromUser || seekBar == null) {
                            return;
                        }
                        VaLog.trace(TAG, "onStopTrackingTouch: {}, isFromUser: {}", seekBar.getProgress(), fromUser);
                        VolumeUtil.setAccessibilityVolume(seekBar.getProgress());
                        // Speaks a sample phrase at the new volume, skipped while the SDK is
                        // already speaking or a screen reader is enabled.
                        if (!AppManager.SDK.isSpeaking() && !IaUtils.isScreenReaderEnabled()) {
                            AppManager.SDK.textToSpeak(AppConfig.getAppContext().getResources().getString(R.string.sound_seekbar_text), null);
                        }
                    }
                });
        }
    }

    /**
     * After the privacy check passes, opens the translation settings screen by class name.
     */
    private void initXiaoyiTranslationSetting() {
        Preference translation = iaPreferenceFragment.findPreference(XIAOYI_TRANSLATION);
        if (translation instanceof BasePreference) {
            BasePreference basePreference = (BasePreference) translation;
            basePreference.setOnPreferenceClickListener(
                    new VoiceSettingMultiClickListener(activity) {
                        @Override
                        public void process(boolean isSuccess) {
                            if (isSuccess) {
                                Intent intent = new Intent();
                                intent.setClassName(activity,
                                        "com.huawei.vassistant.translation.activity.TranslationSettingActivity");
                                AmsUtil.startActivitySafely(activity, intent);
                            }
                        }
                    });
        }
    }

    /**
     * Static accessors like this one forward to instance members. The anonymous listeners and the
     * span call them with BaseVoicePreference.this.
     */
    public static BasePreference getCheckUpdatePref(BaseVoicePreference basePreference) {
        return basePreference.checkUpdatePref;
    }

    /**
     * Entry point for the volume receiver: re-reads the TTS volume into the seek bar.
     */
    public static void onVolumeChanged(BaseVoicePreference basePreference) {
        basePreference.initVolumePref();
    }

    /**
     * Runs after an update check finishes, so the dot matches whether a package is now present.
     */
    public static void onCheckUpdateFinished(BaseVoicePreference basePreference) {
        basePreference.refreshCheckUpdateDotView();
    }

    /**
     * Sends a link-click report whose motion value is type, for example CLICK_PRIVACY.
     */
    public static void reportClickLink(BaseVoicePreference basePreference, String type) {
        basePreference.reportAboutClickLink(type);
    }


    /**
     * Handles a toggle of the user experience switch. It builds a listener whose process applies
     * isOpen and invokes it at once instead of waiting for a click. Through
     * onPreferenceNoMultiClick, a true value already stored for user_experience_plan_switch skips
     * the privacy check. Otherwise the check decides, and a failure flips the switch back to
     * !isOpen.
     */
    private void onPreferenceClickUserExperienceSwitch(Preference preference, boolean isOpen) {
        voiceSettingMultiClickListener = new VoiceSettingMultiClickListener(activity) {
            @Override
            public void process(boolean isSuccess) {
                if (!isSuccess) {
                    // Reverts the switch to the state it had before this change.
                    userExperienceSwitchPre.setChecked(!isOpen);
                    VaLog.i(TAG, "userExperienceSwitchPre isSuccess false");
                    return;
                }
                VaLog.d(TAG, "userExperienceSwitchPre isOpen:{}", isOpen);
                if (isOpen) {
                    PrivacyUtil.setUserExperience(true);
                    userExperienceSwitchPre.setChecked(true);
                    // 打开唤醒词音频上传开关
                    WakeUpUploadUtil.switchWakeUpUpload(true, preference.getContext());
                    // 存储点：打开用户体验计划
                    OtherOperationReport.reportStateChange("2", "3", "2");
                } else {
                    // 存储点：关闭用户体验计划
                    OtherOperationReport.reportStateChange("2", "3", "1");
                    PrivacyUtil.setUserExperience(false);
                    userExperienceSwitchPre.setChecked(false);
                    // 关闭唤醒词音频开关
                    WakeUpUploadUtil.switchWakeUpUpload(false, preference.getContext());
                }
                // After either branch, records the privacy agreement state under the
                // userExperience tag. It then sets that tag in TmsNetUtil, marks the upload state
                // false and asks for an upload check with no callback.
                BasePrivacyUtil.appendPrivacyRecord(0, PrivacyHelper.isPrivacyAgreed(),
                        "userExperience");
                TmsNetUtil.setContentTag("userExperience");
                TmsNetUtil.setUploadState(false);
                TmsNetUtil.checkUploadState(false, false, null);
            }
        };
        // Runs synchronously inside onPreferenceChange, so the switch state is settled before that
        // call returns.
        voiceSettingMultiClickListener.onPreferenceNoMultiClick(preference);
    }


    /**
     * Static entry used by the clear-history listener to reach the private dialog method.
     */
    public static void openClearHistoryDialog(BaseVoicePreference basePreference) {
        basePreference.showClearHistoryDialog();
    }

    /**
     * Completes the stop-service flow after the confirm dialog's stop button. With propertyEnabled
     * it never contacts the network: it flags the stop, writes "false" to the fusion privacy key,
     * clears tip tables and stops without clearing data. Otherwise TmsNetUtil checks the upload
     * state. Code -1 dismisses the progress dialog and shows a network toast; any other code, for
     * example 0, stops the service as a privacy rejection and clears tip tables.
     */
    private void privacyRejectExitStop(AlertDialog mMakeSureDialog) {
        if (FeatureCustUtil.propertyEnabled) {
            AppManager.BaseStorage.appShareKvSecondary.set(
                "voice_privacy_stop", true);
            AppManager.BaseStorage.secureKv.set("fusion_assistant_privacy_hivoice", "false");
            IdsDataBaseHelper.clearTipTablesAsync();
            PrivacyUtil.handleStopService(activity,
                PrivacyUtil.StopServiceType.STOP_BUT_NOT_CLEAR_DATA);
            return;
        }

        TmsNetUtil.setContentTag("stopService");
        TmsNetUtil.setUploadState(false);
        TmsNetUtil.checkUploadState(true, true, (code, desc) -> {
            VaLog.d(TAG, "code : {}", code);
            if (code == -1) {
                // The progress dialog is dismissed only while the activity is alive, but the toast
                // below shows in either case.
                if (activity != null && !activity.isFinishing()) {
                    if (mMakeSureDialog != null) {
                        mMakeSureDialog.dismiss();
                    }
                }
                ToastUtils.showToastRes(R.string.current_network_unavailable);
            } else {
                PrivacyUtil.handleStopService(activity, PrivacyUtil.StopServiceType.PRIVACY_REJECT);
                IdsDataBaseHelper.clearTipTablesAsync();
            }
        });
    }

    /**
     * Static entry used by the stop-service listener to reach the private dialog method.
     */
    public static void openConfirmDialog(BaseVoicePreference basePreference) {
        basePreference.showConfirmDialog();
    }

    /**
     * Static entry used by the privacy span to style its link text.
     */
    public static void applyLinkTextState(BaseVoicePreference basePreference, TextPaint textPaint) {
        basePreference.updateTextState(textPaint);
    }

    /**
     * The primary decorate acts as the update dot: visible while UpdateUtil reports an update
     * package, gone otherwise. It does nothing when the check update item was never found.
     */
    private void refreshCheckUpdateDotView() {
        if (checkUpdatePref == null) {
            VaLog.i(TAG, "refreshCheckUpdateDotView, checkUpdatePref is null");
            return;
        }
        if (UpdateUtil.hasUpdateApk()) {
            checkUpdatePref.setPrimaryDecorate(View.VISIBLE);
        } else {
            checkUpdatePref.setPrimaryDecorate(View.GONE);
        }
    }

    /**
     * Null-safe visibility setter used by initLayout for items that may be missing.
     */
    private void refreshPreferenceVisible(Preference privacy, boolean isVisible) {
        if (privacy != null) {
            privacy.setVisible(isVisible);
        }
    }

    /**
     * Registers on the application context, so the receiver stays registered beyond a single
     * activity until unRegisterVolumeChangeBroadcast runs. Each change the receiver reports goes
     * through onVolumeChanged to re-read the volume into the seek bar.
     */
    private void registerVolumeChangeBroadcast() {
        VaLog.d(TAG, "registerVolumeChangeBroadcast");
        if (volumeBroadcastReceiver == null) {
            volumeBroadcastReceiver = new VolumeBroadcastReceiver(BaseSoundConstant.STREAM_TTS);
            volumeBroadcastReceiver.setVolumeChangeListener(new VolumeBroadcastReceiver.VolumeChangeListener() {
                @Override
                public void onChanged(int volume) {
                    onVolumeChanged(BaseVoicePreference.this);
                }
            });
            IntentFilter filter = new IntentFilter();
            filter.addAction("android.media.VOLUME_CHANGED_ACTION");
            try {
                AppConfig.getAppContext().registerReceiver(volumeBroadcastReceiver, filter);
            } catch (IllegalArgumentException e) {
                VaLog.warn(TAG, "registerVolumeChangeBroadcast Exception");
            }
        }
    }

    /**
     * Sets the motion field to clickId, then reports under the same type; the cancel and stop
     * reports below follow the same two-step pattern.
     */
    private void reportAboutClickLink(String clickId) {
        // 存储点：点击超链接
        ReportUtils.reportCustom(65987, REPORT_MOTION, clickId);
        ReportUtils.reportByType(65987);
    }

    private void reportClickCancel() {
        // 存储点：点击取消
        ReportUtils.reportCustom(65987, REPORT_MOTION, CLICK_CANCEL);
        ReportUtils.reportByType(65987);
    }

    private void reportClickStop() {
        // 存储点：点击停止服务
        ReportUtils.reportCustom(65987, REPORT_MOTION, CLICK_STOP_SERVICE);
        ReportUtils.reportByType(65987);
    }

    /**
     * No-op until initActivityPreference has found the other settings group.
     */
    private void setOtherSettingGroupLayoutResource(int layoutResId) {
        if (otherSettingGroup != null) {
            otherSettingGroup.setLayoutResource(layoutResId);
        }
    }

    /**
     * The tone item's secondary decorate is its divider line, toggled by initVolume.
     */
    private void setTonePrefLineVisibility(int secondaryDecorate) {
        Preference tonePref = iaPreferenceFragment.findPreference(TONE_MANAGER);
        if (tonePref instanceof BasePreference) {
            ((BasePreference) tonePref).setSecondaryDecorate(secondaryDecorate);
        }
    }

    /**
     * The message text depends on the manufacturer check. The delete button checks network first:
     * without it, a toast shows and nothing is sent. With it, the deletion request goes out and
     * the tips dialog takes this dialog's place through doShowDialog.
     */
    private void showClearHistoryDialog() {
        AlertDialog.Builder builder = new AlertDialogBuilder(activity);
        String dialogTips = PropertyUtil.isHonorManufacturer()
            ? activity.getString(R.string.delete_experience_history_first_dialog_content_honor)
            : activity.getString(R.string.delete_experience_history_first_dialog_content);
        builder.setMessage(dialogTips);
        builder.setPositiveButton(R.string.profile_delete, (dialog, which) -> {
            if (!NetworkUtil.isNetworkAvailable(activity)) {
                ToastUtil.showEmuiToastText(activity.getString(R.string.skill_network_unavailable), Toast.LENGTH_SHORT);
                return;
            }
            deleteUserExperienceHistory();
            showClearTipsDialog();
        });
        builder.setNegativeButton(R.string.profile_canceled, (dialog, which) -> dialog.dismiss());
        doShowDialog(builder);
    }

    /**
     * Custom-view dialog with only a close button. It is shown through doShowDialog, so it takes
     * the main dialog slot.
     */
    private void showClearTipsDialog() {
        AlertDialog.Builder builder = new AlertDialogBuilder(activity);
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_clear_history_tips, null);
        builder.setView(view);
        builder.setNegativeButton(R.string.btn_close, (dialog, which) -> dialog.dismiss());
        doShowDialog(builder);
    }

    /**
     * Builds the stop-service confirm dialog, closing any showing dialog first. The privacy name
     * is chosen before the message because it is both inserted into the message and searched for
     * in it.
     */
    private void showConfirmDialog() {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // 先关闭已显示的弹窗
        doDismissDialog();
        String appName = activity.getString(R.string.app_name_R10);
        String privacy;
        if (PropertyUtil.isHonorManufacturer()) {
            privacy = activity.getString(R.string.hivoice_about_privacy_policy_title_R10);
        } else {
            privacy = activity.getString(R.string.fusion_privacy);
        }
        String message = FeatureCustUtil.propertyEnabled
                ? activity.getString(R.string.fusion_stop_service_detail)
                : activity.getString(R.string.stop_service_detail, appName, privacy);
        SpannableStringBuilder builder = new SpannableStringBuilder(message);
        // The span covers exactly the privacy name. For a name of length 17 found at index 40, the
        // link spans 40 to 57. The fusion message is not formatted with the name, so when it lacks
        // it, indexOf gives -1 and no link is added.
        int start = message.indexOf(privacy);
        if (start >= 0) {
            builder.setSpan(clickableSpanPrivacy, start, start + privacy.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        AlertDialog mMakeSureDialog =
                new AlertDialogBuilder(activity, R.style.VaTheme_Dialog_Alert)
                        .setTitle(activity.getString(R.string.stop_app_service, appName))
                        .setMessage(builder)
                        .setPositiveButton(R.string.stop_service, (dialog, which) -> {
                            dialog.dismiss();
                            reportClickStop();
                            showPogressBarDialog();
                            // After the progress dialog is shown, which also starts
                            // privacyRejectExitStop, the user decision service's rule is
                            // unregistered.
                            VoiceRouter.createService(UserDecisionService.class).unRegisterDsRule();
                        }).setNegativeButton(R.string.voice_reject, (dialog, which) -> {
                            dialog.dismiss();
                            reportClickCancel();
                        }).create();
        // Held in the tone slot instead of going through doShowDialog, so the red tint below is
        // applied here. doDismissDialog still closes it.
        activity.setToneDialog(mMakeSureDialog);
        AlertDialogUtil.enableCutoutLayout(mMakeSureDialog.getWindow());
        // Outside taps cannot close it; the user must pick a button.
        mMakeSureDialog.setCanceledOnTouchOutside(false);
        mMakeSureDialog.show();
        // Set after show(), once the message view exists. The privacy span responds to taps only
        // with LinkMovementMethod in place.
        AlertDialogUtil.setMessageMovementMethod(mMakeSureDialog, LinkMovementMethod.getInstance());
        TextView positiveButton = mMakeSureDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        if (positiveButton != null) {
            positiveButton.setTextColor(activity.getResources().getColor(R.color.emui_functional_red, null));
        }
        // Reports that the dialog page was shown, using REPORT_PAGE with CUR_PAGE_DIALOG.
        ReportUtils.reportCustom(65987, REPORT_PAGE, CUR_PAGE_DIALOG);
    }

    /**
     * Shows a non-cancelable progress dialog in the exit slot and hands it to
     * privacyRejectExitStop, so the network-failure path can dismiss it. When the activity is null
     * or finishing, nothing happens, including the stop itself.
     */
    private void showPogressBarDialog() {
        if (activity != null && !activity.isFinishing()) {
            View view = LayoutInflater.from(activity).inflate(R.layout.layout_progressbar_dialog, null);
            TextView stopText = view.findViewById(R.id.stop_service_loading);
            stopText.setText(activity.getString(R.string.stop_service_loading));
            AlertDialog mInstallDialog = new AlertDialog.Builder(activity,
                    R.style.VaTheme_Dialog_Alert).setView(view).create();
            mInstallDialog.setCancelable(false);
            mInstallDialog.setCanceledOnTouchOutside(false);
            activity.setExitDialog(mInstallDialog);
            mInstallDialog.show();
            privacyRejectExitStop(mInstallDialog);
        }
    }

    /**
     * The receiver reference is kept after unregistering. IllegalArgumentException, which
     * unregisterReceiver throws for a receiver not registered, is logged and swallowed.
     */
    private void unRegisterVolumeChangeBroadcast() {
        VaLog.d(TAG, "unRegisterVolumeChangeBroadcast");
        if (volumeBroadcastReceiver != null) {
            try {
                AppConfig.getAppContext().unregisterReceiver(volumeBroadcastReceiver);
            } catch (IllegalArgumentException e) {
                VaLog.warn(TAG, "unRegisterVolumeChangeBroadcast Exception");
            }
        }
    }

    /**
     * Styles the link paint; a null paint is left alone.
     */
    private void updateTextState(TextPaint textPaint) {
        if (textPaint != null) {
            textPaint.setFakeBoldText(true);
            textPaint.setColor(VaUtils.getThemeColor(activity, R.color.attr_text_color_link));
            textPaint.setUnderlineText(false);
        }
    }


    /**
     * Checks all three activity dialog slots. It dismisses and clears only those holding a showing
     * dialog, so a slot whose dialog is not showing keeps its reference.
     */
    @Override
    public void doDismissDialog() {
        if (activity == null || activity.isFinishing()) {
            VaLog.i(TAG, "doDismissDialog activity null");
            return;
        }
        if (activity.getMainDialog() != null && activity.getMainDialog().isShowing()) {
            activity.getMainDialog().dismiss();
            activity.setMainDialog(null);
        }
        if (activity.getToneDialog() != null && activity.getToneDialog().isShowing()) {
            activity.getToneDialog().dismiss();
            activity.setToneDialog(null);
        }
        if (activity.getExitDialog() != null && activity.getExitDialog().isShowing()) {
            activity.getExitDialog().dismiss();
            activity.setExitDialog(null);
        }
    }

    /**
     * Calls super first, then caches the other settings group used by initVolume and the drive
     * mode item used by initLayout.
     */
    @Override
    public void initActivityPreference() {
        super.initActivityPreference();
        Preference otherSettingPreference = iaPreferenceFragment.findPreference(BASIC_SETTING_CATEGORY_OTHER);
        if (otherSettingPreference instanceof PreferenceGroup) {
            otherSettingGroup = (PreferenceGroup) otherSettingPreference;
        }
        Preference driveMode = iaPreferenceFragment.findPreference(VOICE_DRIVEMODE_MANAGER);
        if (driveMode instanceof BasePreference) {
            voiceDriveModeManager = (BasePreference) driveMode;
        }
    }

    /**
     * Removes items that the device or user cannot use, relying on voiceDriveModeManager and
     * voiceCallManagerPref being cached already. Clear history and stop service show only after
     * privacy is agreed. The disable category uses the plain group layout in fusion or child mode
     * and the _24 layout otherwise.
     */
    @Override
    public void initLayout() {
        if (!PropertyUtil.isSupportDriveMode() || !IaUtils.isOwnerOrSystemUser()) {
            VaLog.trace(TAG, "remove drive mode settings.");
            PreferenceUtil.removePreference(voiceDriveModeManager);
        }
        // Negates the double negative isNotVoiceNorSmsCapable: call control stays only on a voice
        // or SMS capable device for the owner or system user; every other case removes it.
        if (!TelephoneUtil.isNotVoiceNorSmsCapable() && IaUtils.isOwnerOrSystemUser()) {
            VaLog.trace(TAG, "incoming call broadcast is support.");
        } else {
            PreferenceUtil.removePreference(voiceCallManagerPref);
        }

        if (!PrivacyHelper.isPrivacyAgreed()) {
            VaLog.trace(TAG, "privacy no agree, no display disableCategory");
            Preference clearHistoryUserExperience = iaPreferenceFragment.findPreference(CLEAR_HISTORY);
            refreshPreferenceVisible(clearHistoryUserExperience, false);

            Preference stopService = iaPreferenceFragment.findPreference(STOP_SERVICE);
            refreshPreferenceVisible(stopService, false);
        } else {
            Preference clearHistoryUserExperience = iaPreferenceFragment.findPreference(CLEAR_HISTORY);
            refreshPreferenceVisible(clearHistoryUserExperience, true);

            Preference stopService = iaPreferenceFragment.findPreference(STOP_SERVICE);
            refreshPreferenceVisible(stopService, true);
        }
        Preference disableCategory = iaPreferenceFragment.findPreference(DISABLE_PREFERENCE_CATEGORY);
        if (disableCategory instanceof PreferenceGroup) {
            PreferenceGroup preferenceGroup = (PreferenceGroup) disableCategory;
            if (FeatureCustUtil.propertyEnabled
                    || VoiceRouter.createService(ChildService.class).isChildMode()) {
                preferenceGroup.setLayoutResource(R.layout.preference_group);
            } else {
                preferenceGroup.setLayoutResource(R.layout.preference_group_24);
            }
            refreshLineViewVisibility(preferenceGroup);
        }
    }

    /**
     * Empty here; onInit calls it, so a subclass can add its own setup.
     */
    public void initMy() {
    }

    /**
     * Empty here; onInit calls it after initStopService, so a subclass can add tone setup.
     */
    public void initTone() {
    }

    /**
     * Unregisters the volume receiver, which was registered on the application context and would
     * otherwise keep calling back after the screen is gone.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        unRegisterVolumeChangeBroadcast();
    }

    /**
     * Initializes every item in turn. initShortcut and initPredilectionSetting both read
     * IS_PREDILECTION_SUPPORTED, so at most one of their items shows. initVolume's group layout
     * change relies on initActivityPreference having set otherSettingGroup. initCheckUpdate runs
     * last and sets the update dot.
     */
    @Override
    public void onInit() {
        super.onInit();
        initBtStartSwitch();
        initMy();
        initDriveMode();
        initShortcut();
        initVoiceCallControl();
        if (IaUtils.isFeatureSupported("DM", "SCREEN_LOCK_SWITCH")) {
            initLockScreenVoiceSkill();
        } else {
            Preference lockScreenVoiceSkill = iaPreferenceFragment.findPreference(LOCK_SCREEN_VOICE_SKILL);
            PreferenceUtil.removePreference(lockScreenVoiceSkill);
        }
        initPermissionManagement();
        initPredilectionSetting();
        // With propertyEnabled, seven items are removed: improvement, experience tips, hotline,
        // the three privacy lists and app authorization. Otherwise the hotline, the three lists
        // and app authorization get their listeners, while improvement and experience tips are
        // left as they are.
        if (FeatureCustUtil.propertyEnabled) {
            Preference improve = iaPreferenceFragment.findPreference(VOICE_BASIC_SETTING_IMPROVE);
            PreferenceUtil.removePreference(improve);
            Preference experibenceTip = iaPreferenceFragment.findPreference(KEY_USER_EXPERIENCE_TIPS);
            PreferenceUtil.removePreference(experibenceTip);
            Preference priBasicSettingService = iaPreferenceFragment.findPreference(SERVICE_HOTLINE);
            PreferenceUtil.removePreference(priBasicSettingService);
            Preference privacySdk = iaPreferenceFragment.findPreference(THIRD_SDK_LIST);
            PreferenceUtil.removePreference(privacySdk);
            Preference privacyShared = iaPreferenceFragment.findPreference(THIRD_SHARED_LIST);
            PreferenceUtil.removePreference(privacyShared);
            Preference privacyList = iaPreferenceFragment.findPreference(PERSONAL_DATA_COLLECT_LIST);
            PreferenceUtil.removePreference(privacyList);
            Preference authorization = iaPreferenceFragment.findPreference(APP_AUTHORIZATION_SETTING);
            PreferenceUtil.removePreference(authorization);
        } else {
            initServiceHotline();
            initThirdSdkList();
            initThirdSharedList();
            initPersonalDataCollectList();
            initAppAuthorization();
        }
        initClearHistory();
        initStopService();
        initTone();

        initVolume();

        initCallAssistant();
        initXiaoyiTranslationSetting();
        if (RomVersionUtil.isEmuiSdkAtLeast25()) {
            initAiSubtitleSetting();
        } else {
            Preference aiSubtitlePreference = iaPreferenceFragment.findPreference(AI_SUBTITLE);
            PreferenceUtil.removePreference(aiSubtitlePreference);
        }
        if (RomVersionUtil.isHarmonyOsAtLeast31()) {
            initTipsSuggest();
        } else {
            Preference tipsSuggestPreference = iaPreferenceFragment.findPreference(TIPS_SUGGEST);
            PreferenceUtil.removePreference(tipsSuggestPreference);
        }
        initCheckUpdate();
    }

    /**
     * super runs first. Only Boolean changes of user_experience_plan_switch are acted on here; a
     * null preference, a non-Boolean value or any other key is just logged.
     */
    @Override
    public void onPreferenceChange(Preference preference, Object newValue) {
        super.onPreferenceChange(preference, newValue);
        if (preference == null) {
            VaLog.warn(TAG, "onPreferenceChange preference is null");
            return;
        }
        if (!(newValue instanceof Boolean)) {
            VaLog.warn(TAG, "onPreferenceChange newValue not instanceof Boolean");
            return;
        }
        boolean isOpen = (Boolean) newValue;
        String preferenceKey = preference.getKey();
        if ("user_experience_plan_switch".equals(preferenceKey)) {
            VaLog.d(TAG, "KEY_USER_EXPERIENCE_PLAN_SWITCH change");
            onPreferenceClickUserExperienceSwitch(preference, isOpen);
        } else {
            VaLog.warn(TAG, "preferenceKey: {}, isOpen: {}", preferenceKey, newValue);
        }
    }

    /**
     * Also detaches the user experience switch's change listener when that switch exists.
     */
    @Override
    public void removePreferenceChangeListener() {
        super.removePreferenceChangeListener();
        if (userExperienceSwitchPre != null) {
            userExperienceSwitchPre.setOnPreferenceChangeListener(null);
        }
    }

    /**
     * 拦截preference重复点击事件
     */
    public abstract static class VoiceSettingMultiClickListener extends MultiClickListener {
        /**
         * Activity handed to ZiriUtil.isPassPrivacyAndPermissions; it is the outer activity field,
         * so it can be null.
         */
        private Activity baseActivity;

        public VoiceSettingMultiClickListener(Activity activity) {
            this.baseActivity = activity;
        }

        /**
         * Calls process once on every path and always returns true. For the user experience, user
         * characteristics and ad recommendation keys, a true value already stored in
         * SharedPreferences skips the check. Every other case, including a null preference, goes
         * through ZiriUtil with code 10010, and process receives its result.
         */
        @Override
        public boolean onPreferenceNoMultiClick(Preference preference) {
            VaLog.trace(TAG, "onPreferenceNoMultiClick");
            MemoryCache.put(CURRENT_LISTENER, this);
            if (preference != null) {
                String key = preference.getKey();
                if ("user_experience_plan_switch".equals(key)
                    || USER_CHARACTERISTICS_SETTING.equals(key)
                    || USER_ADRECOMMEND_SETTING.equals(key)) {
                    if (preference.getSharedPreferences() != null
                        && preference.getSharedPreferences().getBoolean(key, false)) {
                        process(true);
                        return true;
                    }
                }
            }
            if (ZiriUtil.isPassPrivacyAndPermissions(baseActivity, 10010, null)) {
                process(true);
            } else {
                process(false);
            }
            return true;
        }

        /**
         * 隐私相关设置项的点击处理
         *
         * @param preference 被点击的设置项
         * @param isGray 为false时直接放行
         * @return 是否已处理
         */
        public boolean onPrivacyPreferenceNoMultiClick(Preference preference,
            boolean isGray) {
            // Unlike onPreferenceNoMultiClick, a null preference returns false without calling
            // process. With isGray true, the check runs only while privacy is off, judged by
            // fusion privacy when propertyEnabled and by plain agreement otherwise; while privacy
            // is on, process gets true directly.
            VaLog.trace(TAG, "onPrivacyPreferenceNoMultiClick");
            MemoryCache.put(CURRENT_LISTENER, this);
            if (preference == null) {
                return false;
            } else if (!isGray) {
                process(true);
                return true;
            } else {
                boolean privacyOn = FeatureCustUtil.propertyEnabled
                        ? PrivacyHelper.isFusionPrivacyOn() : PrivacyHelper.isPrivacyAgreed();
                if (!privacyOn) {
                    if (ZiriUtil.isPassPrivacyAndPermissions(baseActivity, 10010, null)) {
                        process(true);
                    } else {
                        process(false);
                    }
                } else {
                    process(true);
                }
            }
            return true;
        }

        /**
         * 点击后的处理
         *
         * @param isSuccess 是否通过隐私与权限校验
         */
        public abstract void process(boolean isSuccess);
    }
}
