/*
 * Runs the voice-print settings screen: an unlock switch, a link to the user agreement, a list of
 * trusted devices and an entry for deleting the stored voice print. Turning the switch on needs a
 * connected credential service. If a voice print is already registered, the switch state is then
 * decided by whether trusted devices exist. If not, a challenge from preAdd drives a PIN fusion
 * authentication whose token is handed to the training activity. Deletion also asks for
 * authentication, then removes the credential and resets the saved challenge and switch. The
 * trusted-device callback fills trustThingNames, which the switch logic, reporting and the list
 * fragment all read; onResume re-syncs the switch, the listener, the service connection and the
 * delete entry.
 */
package com.huawei.vassistant.voiceprint;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.huawei.coauth.fusion.FusionAuth;
import com.huawei.coauth.fusion.FusionAuthContext;
import com.huawei.coauth.fusion.FusionAuthType;
import com.huawei.coauth.fusion.UiConfig;
import com.huawei.trustedthingsauth.TrustedThings;
import com.huawei.useriam.useridm.IdmCredentialManager;
import com.huawei.vassistant.base.storage.MemoryCache;
import com.huawei.vassistant.base.util.AmsUtil;
import com.huawei.vassistant.base.util.AnonymizeUtils;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.PackageUtil;
import com.huawei.vassistant.base.util.SecureIntentUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phonebase.util.ActivityUtil;
import com.huawei.vassistant.phonebase.util.AppUtil;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.phonebase.util.VassistantConfig;
import com.huawei.vassistant.phonebase.voiceprint.VoicePrintReport;
import com.huawei.vassistant.phonebase.voiceprint.VoicePrintUtil;
import com.huawei.vassistant.platform.ui.common.util.VaUtils;
import com.huawei.vassistant.platform.ui.common.widget.AlertDialogBuilder;
import com.huawei.vassistant.platform.ui.preference.SettingBaseActivity;
import com.huawei.vassistant.platform.ui.report.OtherOperationReport;
import com.huawei.vassistant.voiceui.R;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class VoicePrintSettingActivity extends SettingBaseActivity implements CompoundButton.OnCheckedChangeListener {
    private static final String TAG = "VoicePrintSettingActivity";
    /**
     * Message code for the deferred switch refresh that refreshVoicePrintSwitch schedules when a
     * training run has just finished.
     */
    private static final int REFRESH_SWITCH_AFTER_TRAINING = 1; // 声纹训练成功之后，delay 2s刷新 unlockSwitch 的开关状态
    private static final long DELAY_INIT_TIME = 2000L; // delay 2 s 刷新 unlockSwitch
    /**
     * MemoryCache key for the training-finished flag; it is read and removed in one step, so only
     * the first refresh after training sees it.
     */
    private static final String TRAIN_FINISH_KEY = "isVoicePrintTrainFinish";
    /**
     * Latest trusted-device names from TrustedThingsCallback; it stays null until the first
     * callback. A null or empty list counts as "no trusted device" everywhere it is read.
     */
    private List<String> trustThingNames;
    private ImageView settingImageView;
    private TextView functionTitleView;
    private TextView functionIntroView;
    private TextView agreementView;
    private View deleteVoicePrintView;
    private TextView trustThingsLinkView;
    private Fragment trustThingsFragment;
    private AlertDialog trustThingsListDialog;
    private AlertDialog unlockTipDialog;
    private AlertDialog deleteConfirmDialog;
    private Switch unlockSwitch;

    /**
     * Source of trusted-device list updates. It is registered in registerTrustThingsListener and
     * unregistered in onDestroy.
     */
    private TrustedThings trustedThings = new TrustedThings(this, "");
    private TrustedThingsCallback trustedThingsCallback = new TrustedThingsCallback();
    /**
     * Connection to the credential service. Registration checks, preAdd challenges and deletion
     * all go through it, and each needs connectIdmService to have succeeded first.
     */
    private IdmCredentialManagerWrapper credentialManager = new IdmCredentialManagerWrapper();
    /**
     * Link span inside the trusted-device list dialog. A click opens the health app's device
     * manager, or a web search for it when that app is missing.
     */
    private ClickableSpan addDeviceSpan = new ClickableSpan() {
        @Override
        public void onClick(View widget) {
            // Drops repeated taps so the external app is not launched twice.
            if (IaUtils.isFastClick()) {
                VaLog.debug(TAG, "add device click too quick");
                return;
            }
            VaLog.d(TAG, "onClick: add device");
            VoicePrintReport.reportAddTrustThing("2");
            addTrusted();
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            if (ds != null) {
                // Draws the link in the theme link color with no underline; a null paint is
                // skipped.
                ds.setColor(VaUtils.getThemeColor(VoicePrintSettingActivity.this, R.color.attr_text_color_link));
                ds.setUnderlineText(false);
            }
        }
    };
    /**
     * Span over the highlighted agreement words that opens VoicePrintUserAgreementActivity, with
     * the same fast-click guard.
     */
    private ClickableSpan agreementSpan = new ClickableSpan() {
        @Override
        public void onClick(@NonNull View widget) {
            if (IaUtils.isFastClick()) {
                VaLog.debug(TAG, "click too quick");
                return;
            }
            Intent intent = new Intent();
            intent.setClassName(VoicePrintSettingActivity.this,
                "com.huawei.vassistant.voiceprint.VoicePrintUserAgreementActivity");
            ActivityUtil.startActivityWithAnimation(VoicePrintSettingActivity.this, intent);
        }

        @Override
        public void updateDrawState(@NonNull TextPaint ds) {
            if (ds != null) {
                ds.setFakeBoldText(true);
                ds.setColor(VaUtils.getThemeColor(VoicePrintSettingActivity.this,
                    R.color.attr_text_color_link));
                ds.setUnderlineText(false);
            }
        }
    };

    /**
     * Runs on the main looper, so the refresh it triggers may touch views even when the delayed or
     * posted message comes from another thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            VaLog.debug(TAG, "handleMessage what {}", msg.what);
            if (msg.what == REFRESH_SWITCH_AFTER_TRAINING) {
                updateSwitchStateByTrustThings();
            }
        }
    };

    /**
     * Static flag that gates every trusted-device feature here: the link view, listener
     * registration in initData, and the unlock tip dialog.
     */
    private static boolean isTrustThingsSupported;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the views are built here. The switch, listener and credential connection are set up
        // by refreshVoicePrintSwitch, which onResume calls.
        initView();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        VaLog.debug(TAG, "onConfigurationChanged");
        // The activity re-inflates its layout on configuration change, so every view field and the
        // list fragment are rebuilt. The data and switch state are then restored the same way a
        // resume would restore them.
        initView();
        initData();
        refreshVoicePrintSwitch();
    }

    @Override
    public int getTitleId() {
        return R.string.voice_print;
    }

    /**
     * Registers the trusted-device listener when supported and opens the credential service
     * without a completion callback.
     */
    private void initData() {
        VaLog.d(TAG, "initData");
        if (isTrustThingsSupported) {
            registerTrustThingsListener();
        }
        credentialManager.connectIdmService(null);
    }

    private void initView() {
        VaLog.debug(TAG, "initView:isSquareScreen={} isLandscape={}", IaUtils.isPortraitAspectRatio(),
            IaUtils.isLandscape());
        // Picks the landscape layout only for a phone in landscape. Both layouts must contain
        // every view id looked up below.
        if (VaUtils.isPhoneLandscape(this)) {
            setContentView(R.layout.voice_print_setting_page_land);
        } else {
            setContentView(R.layout.voice_print_setting_page);
        }
        settingImageView = findViewById(R.id.vp_setting_img);
        settingImageView.setImageResource(R.drawable.ic_voice_print_auth);
        functionTitleView = findViewById(R.id.tv_settings_function_title);
        functionTitleView.setText(R.string.voice_print_tip_title1);
        functionIntroView = findViewById(R.id.tv_settings_function_introduction);
        functionIntroView.setText(R.string.voice_print_tip_content1);
        agreementView = findViewById(R.id.agreement_content);
        setAgreementText(agreementView);

        unlockSwitch = findViewById(R.id.trust_things_unlock_setting_switch);
        if (isTrustThingsSupported) {
            trustThingsLinkView = findViewById(R.id.tv_trust_things_link);
            trustThingsLinkView.setVisibility(View.VISIBLE);
            trustThingsLinkView.setOnClickListener(v -> showTrustThingsListDialog());
        } else {
            trustThingsLinkView = findViewById(R.id.tv_trust_things_link);
            trustThingsLinkView.setVisibility(View.GONE);
        }

        // Swaps in a fresh list fragment under a fixed tag, which refreshTrustThingsFragment uses
        // to find it again.
        trustThingsFragment = new TrustThingsListFragment();
        getSupportFragmentManager().beginTransaction()
            .replace(R.id.fl_trust_things_container, trustThingsFragment, "TrustThingsListFragment")
            .commit();
    }

    /**
     * Opens the health app's device manager through a deep link restricted to that package;
     * startActivitySafely is used for the launch.
     */
    private void startHealthActivity() {
        VaLog.d(TAG, "startHealthActivity");
        Intent intent = new Intent();
        intent.setData(Uri.parse("huaweischeme://healthapp/devicemgr?deviceMgrType=3"));
        intent.setPackage("com.huawei.health");
        AmsUtil.startActivitySafely(this, intent);
    }

    /**
     * Positive button of the unlock tip dialog. It reports the action and then follows the same
     * add-device path as the in-text link.
     */
    private void onUnlockTipConfirmClick(DialogInterface dialog, int which) {
        if (IaUtils.isFastClick()) {
            VaLog.debug(TAG, "click too quick");
            return;
        }
        VoicePrintReport.reportAddTrustThing("1");
        VaLog.d(TAG, "click dialog add");
        addTrusted();
    }

    /**
     * Handles user toggles of the unlock switch. On: a registered voice print goes straight to the
     * trusted-device check, while an unregistered one starts authentication for training. Off: the
     * config is cleared and reported at once.
     */
    private void onUnlockSwitchChanged(boolean newValue) {
        VaLog.debug(TAG, "onPreferenceClickTrustThingUnlockSwitch onPreferenceClick-value : {}",
            newValue);
        if (newValue) {
            if (credentialManager.isConnected()) {
                if (isVoicePrintRegistered()) {
                    updateSwitchStateByTrustThings();
                } else {
                    authForVoicePrintTraining();
                }
            } else {
                VaLog.i(TAG, "isConnected false, reconnect");
                credentialManager.connectIdmService(null);
            }
        } else {
            VassistantConfig.setVoicePrintSwitch(false);
            unlockSwitch.setChecked(false);
            VoicePrintReport.reportAuthStatus(false, trustThingNames != null && trustThingNames.size() > 0);
        }
    }

    /**
     * Chooses the add-device route by whether the health app package is installed: the deep link
     * if it is, a web search by its localized name if not.
     */
    private void addTrusted() {
        VaLog.debug(TAG, "addTrusted");
        boolean isInstalled = PackageUtil.isAppInstalled2(this, "com.huawei.health");
        if (isInstalled) {
            startHealthActivity();
        } else {
            String healthAppName = getResources().getString(R.string.health_app_name);
            AppUtil.searchAppFromWeb(this, healthAppName);
        }
    }

    /**
     * A voice print counts as registered only when isCredentialExist returns 0 and a nonzero
     * challenge is stored. For example, after a successful delete the stored challenge is reset to
     * 0, so this returns false even if the credential call still returns 0.
     */
    private boolean isVoicePrintRegistered() {
        int isExist = credentialManager.isCredentialExist(VoicePrintUtil.buildCredentialInfo());
        long challenge = AppManager.BaseStorage.appSharePrefsKv.getLong(
            "key_voice_challenge", 0L);
        VaLog.d(TAG, "challenge:{}", AnonymizeUtils.anonymizeByHalf(challenge + ""));
        return isExist == 0 && (challenge != 0);
    }

    /**
     * First step of training. preAdd yields a challenge, and 0 is treated as a failure that stops
     * the flow silently. The nonzero challenge is bound into the PIN auth request and captured for
     * the completion callback.
     */
    private void authForVoicePrintTraining() {
        VaLog.d(TAG, "authForVoicePrintTraining");
        long challenge = credentialManager.preAdd();
        VaLog.debug(TAG, "authForVoicePrintTraining, pre add challenge: {}", challenge);
        if (challenge == 0) {
            VaLog.i(TAG, "authForVoicePrintTraining, invalid challenge");
            return;
        }
        FusionAuth.getInstance().fusionAuth(buildAuthContext(challenge),
            (context, result) -> onTrainingAuthFinish(challenge, context, result));
    }

    /**
     * Completion of the training authentication. A missing context, token, auth type or an empty
     * token ends the flow with no UI change. Otherwise the training activity gets the auth type
     * value, the raw token, the same challenge passed to preAdd, and whether trusted devices are
     * currently known.
     */
    private void onTrainingAuthFinish(long challenge, FusionAuthContext context, int result) {
        VaLog.d(TAG, "authForVoicePrintTraining, onAuthFinish {}", result);
        if (context == null || context.getAuthToken() == null) {
            return;
        }
        FusionAuthType fusionAuthType = context.getAuthToken().getAuthType();
        byte[] authToken = context.getAuthToken().getAuthToken();
        if (fusionAuthType == null || authToken == null || authToken.length == 0) {
            VaLog.i(TAG, "authForVoicePrintTraining, onAuthFinish "
                + "fusionAuthType or authToken is null!");
            return;
        }
        VaLog.d(TAG, "authForVoicePrintTraining, onAuthFinish "
            + "value:" + fusionAuthType.getValue() + " "
            + "token:" + AnonymizeUtils.maskEveryOtherChar(Arrays.toString(authToken)));
        Intent intent = new Intent();
        intent.setClassName("com.huawei.vassistant",
            "com.huawei.vassistant.voiceprint.VoicePrintTrainingActivity");
        intent.putExtra("key_auth_type", fusionAuthType.getValue());
        intent.putExtra("key_auth_token", authToken);
        intent.putExtra("key_challenge", challenge);
        // Reflects the list as it is at auth completion; an empty or unset list is sent as false.
        boolean isHasTrustThing = trustThingNames != null && trustThingNames.size() > 0;
        intent.putExtra("key_has_trust_thing", isHasTrustThing);
        AmsUtil.startActivitySafely(this, intent);
    }

    /**
     * Both the training and the delete flows use this: PIN authentication bound to the given
     * challenge, built on the application context.
     */
    private FusionAuthContext buildAuthContext(long challenge) {
        return new FusionAuthContext.Builder(AppConfig.getAppContext())
            .setAuthType(FusionAuthType.PIN)
            .setUiConfig(buildUiConfig())
            .setChallenge(challenge)
            .build();
    }

    private UiConfig buildUiConfig() {
        return new UiConfig.Builder()
            .setTitle(getResources().getString(R.string.settings_smart_assistant))
            .setDescription("welcome to hichain ui control")
            .setEnableGaussianBlur()
            .setLaunchedTaskId(getTaskId())
            .build();
    }

    /**
     * Runs once the credential service connects from refreshVoicePrintSwitch, so the delete entry
     * reflects the registration state.
     */
    private void onCredentialConnected() {
        postRefreshMoreOperation();
    }

    private void onDeleteVoicePrintClick(View view) {
        OtherOperationReport.reportStateChange("2", "52", "");
        showDeleteVoicePrintDialog();
    }

    /**
     * The confirm button always takes the authenticated delete path, because deleteVoicePrint is
     * called with true.
     */
    private void onDeleteConfirmClick(DialogInterface dialog, int which) {
        deleteVoicePrint(true);
    }

    private void onCloseListDialogClick(DialogInterface dialog, int which) {
        if (trustThingsListDialog != null) {
            trustThingsListDialog.dismiss();
            trustThingsListDialog = null;
        }
    }

    /**
     * With true, deletion first needs PIN authentication; with false, the credential is deleted
     * directly.
     */
    private void deleteVoicePrint(boolean isHasTrustThing) {
        VaLog.d(TAG, "deleteVoicePrint: {}", isHasTrustThing);
        if (isHasTrustThing) {
            authForDeleteVoicePrint();
        } else {
            deleteUserCredential();
        }
    }

    /**
     * Same challenge-then-PIN-auth sequence as training. Only a valid auth token lets deletion
     * continue; a zero challenge aborts.
     */
    private void authForDeleteVoicePrint() {
        VaLog.d(TAG, "authForDeleteVoicePrint");
        long challenge = credentialManager.preAdd();
        VaLog.debug(TAG, "authForDeleteVoicePrint, " + "pre add challenge: {}", challenge);
        if (challenge == 0) {
            VaLog.i(TAG, "authForDeleteVoicePrint, invalid challenge");
            return;
        }
        FusionAuth.getInstance().fusionAuth(buildAuthContext(challenge),
            (context, result) -> onDeleteAuthFinish(context, result));
    }

    /**
     * The token and challenge are only checked for presence here, not forwarded; any failure or
     * missing token leaves the credential untouched.
     */
    private void onDeleteAuthFinish(FusionAuthContext context, int result) {
        VaLog.d(TAG, "authForDeleteVoicePrint, onAuthFinish {}", result);
        if (context == null || context.getAuthToken() == null) {
            return;
        }
        FusionAuthType fusionAuthType = context.getAuthToken().getAuthType();
        byte[] authToken = context.getAuthToken().getAuthToken();
        if (fusionAuthType == null || authToken == null || authToken.length == 0) {
            VaLog.i(TAG, "authForDeleteVoicePrint, onAuthFinish "
                + "fusionAuthType or authToken is null!");
            return;
        }
        deleteUserCredential();
    }

    /**
     * Deletes the voice-print credential. A result of 0 means success, and only then are the
     * report, switch config and stored challenge reset.
     */
    private void deleteUserCredential() {
        VaLog.d(TAG, "deleteUserCredential");
        credentialManager.deleteUserCredential(VoicePrintUtil.buildCredentialInfo(),
            new IdmCredentialManager.IIdmCallback() {
                @Override
                public void onResult(int result, Bundle bundle) {
                    VaLog.d(TAG, "onResult result:{}", result);
                    if (result == 0) {
                        VaLog.d(TAG, "delete success");
                        boolean isHasTrustThing = trustThingNames != null
                            && trustThingNames.size() > 0;
                        VoicePrintReport.reportAuthStatus(false, isHasTrustThing);
                        VassistantConfig.setVoicePrintSwitch(false);
                        // Clearing the stored challenge makes isVoicePrintRegistered return false
                        // from now on, which hides the delete entry and sends the next switch-on
                        // into training.
                        AppManager.BaseStorage.appSharePrefsKv.set(
                            "key_voice_challenge", 0L);
                        // The UI update is posted to the main-looper handler because this result
                        // callback is not guaranteed to arrive on the main thread.
                        handler.post(this::onDeleteSuccess);
                    } else {
                        VaLog.d(TAG, "delete failed");
                    }
                }

                @Override
                public void onEvent(int type, int event, Bundle bundle) {
                    VaLog.d(TAG, "onEvent type:{} event:{}", type, event);
                }

                // Unchecking the switch with the listener attached calls
                // onUnlockSwitchChanged(false), which writes the off state and reports it a second
                // time.
                private void onDeleteSuccess() {
                    unlockSwitch.setChecked(false);
                    findViewById(R.id.more_op_container).setVisibility(View.GONE);
                }
            });
    }

    /**
     * Builds the dialog body: the tip text gets the highlighted phrase as a clickable link with
     * link styling, and the plain style on the text before and after it. Example: a text of length
     * 20 with the phrase at index 12 and length 5 gets [0,12) plain, [12,17) link and [17,20)
     * plain.
     */
    private View createTrustThingListView() {
        String deviceTypeTip = getString(R.string.trust_thing_list_type_dialog_tip);
        String highLightText = getString(R.string.trust_thing_list_type_dialog_tip_highlight);
        String formattedText = String.format(Locale.ROOT, deviceTypeTip, highLightText);
        SpannableString textWithHighlight = new SpannableString(formattedText);
        int index = formattedText.indexOf(highLightText);
        // If the translated text does not contain the phrase, no spans are set and the tip shows
        // as unstyled text.
        if (index >= 0) {
            textWithHighlight.setSpan(new TextAppearanceSpan(this,
                    R.style.trust_thing_dialog_tip_link_text), index,
                index + highLightText.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            textWithHighlight.setSpan(addDeviceSpan, index, index + highLightText.length(),
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            textWithHighlight.setSpan(new TextAppearanceSpan(this,
                    R.style.trust_thing_dialog_tip_text),
                0, index, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            // The trailing span is only added when text remains after the phrase. For length 20
            // with the phrase ending at 20, 20 <= 19 fails and the span is skipped.
            if (index + highLightText.length() <= formattedText.length() - 1) {
                textWithHighlight.setSpan(
                    new TextAppearanceSpan(this, R.style.trust_thing_dialog_tip_text),
                    index + highLightText.length(), formattedText.length(),
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
        }
        View listDialogView = getLayoutInflater().inflate(R.layout.va_trust_thing_list_dialog,
            null);
        TextView tipView = listDialogView.findViewById(R.id.tv_trust_thing_list_type_dialog_tip);
        tipView.setText(textWithHighlight);
        // LinkMovementMethod is what lets the ClickableSpan receive taps inside a TextView.
        tipView.setMovementMethod(LinkMovementMethod.getInstance());
        setupDeviceTypeAdapter(listDialogView);
        return listDialogView;
    }

    /**
     * Fills a list view with the trusted-device type names from the string array. Both dialogs use
     * it, so each layout must contain trust_thing_type_list.
     */
    private void setupDeviceTypeAdapter(View deviceTypeDialogView) {
        ListView deviceTypeList = deviceTypeDialogView.findViewById(R.id.trust_thing_type_list);
        deviceTypeList.setAdapter(new ArrayAdapter<>(this, R.layout.va_trust_thing_list_item,
            getResources().getStringArray(R.array.trust_thing_types)));
    }

    private void setAgreementText(TextView textView) {
        String highLightText = getString(R.string.voice_print_about_agreement);
        String agreement = getString(R.string.voice_print_agreement_description,
            highLightText);
        SpannableString textWithHighLight = new SpannableString(agreement);
        // An empty phrase is skipped because indexOf would return 0 for it and attach the link to
        // an empty range.
        if (!TextUtils.isEmpty(highLightText)) {
            int index = textWithHighLight.toString().indexOf(highLightText);
            if (index >= 0) {
                int end = index + highLightText.length();
                textWithHighLight.setSpan(agreementSpan, index, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        textView.setText(textWithHighLight);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        // The view itself stays non-focusable and non-clickable, so taps only act through the span
        // via the movement method.
        textView.setFocusable(false);
        textView.setClickable(false);
        textView.setLongClickable(false);
    }

    private void showDeleteVoicePrintDialog() {
        AlertDialog.Builder builder = new AlertDialogBuilder(this, R.style.VaTheme_Dialog_Alert);
        builder.setMessage(R.string.delete_voice_print_dialog);
        builder.setPositiveButton(R.string.delete_voice_print_dialog_btn_confirm,
            (dialog, which) -> onDeleteConfirmClick(dialog, which));
        builder.setNegativeButton(android.R.string.cancel, null);
        // The dialog is kept in a field so onDestroy can dismiss it. Outside touches do not cancel
        // it.
        deleteConfirmDialog = builder.create();
        deleteConfirmDialog.setCanceledOnTouchOutside(false);
        deleteConfirmDialog.show();
        // The positive button only exists after show(), which is why it is looked up and colored
        // red afterwards.
        Button delete = deleteConfirmDialog.getButton(AlertDialog.BUTTON_POSITIVE);
        if (delete != null) {
            delete.setTextColor(getResources().getColor(R.color.emui_functional_red, null));
        }
    }

    /**
     * The dialog is reachable only from the trusted-device link, which is visible only when
     * trusted devices are supported.
     */
    private void showTrustThingsListDialog() {
        AlertDialog.Builder builder = new AlertDialogBuilder(this, R.style.VaTheme_Dialog_Alert);
        builder.setTitle(R.string.trust_thing_list_type_dialog_title);
        builder.setView(createTrustThingListView());
        builder.setNeutralButton(R.string.close,
            (dialog, which) -> onCloseListDialogClick(dialog, which));
        trustThingsListDialog = builder.create();
        trustThingsListDialog.setCanceledOnTouchOutside(true);
        trustThingsListDialog.show();
    }

    /**
     * Shown when the switch is turned on with trusted-device support but no trusted devices yet.
     * However the dialog closes, including "add later", the dismiss listener turns the switch on
     * and saves it.
     */
    private void showTrustThingUnlockTipDialog() {
        VaLog.d(TAG, "showTrustThingUnlockTipDialog");
        AlertDialog.Builder builder = new AlertDialogBuilder(this, R.style.VaTheme_Dialog_Alert);
        builder.setTitle(R.string.trust_thing_unlock_tip_title);
        View contentView = getLayoutInflater().inflate(R.layout.va_trust_thing_unlock_tip_dialog,
            null);
        setupDeviceTypeAdapter(contentView);
        builder.setView(contentView);
        builder.setNegativeButton(R.string.trust_thing_unlock_tip_dialog_add_later, null);
        builder.setPositiveButton(R.string.trust_thing_unlock_tip_dialog_confirm,
            (dialog, which) -> onUnlockTipConfirmClick(dialog, which));
        builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                VaLog.d(TAG, "onDismiss");
                VassistantConfig.setVoicePrintSwitch(true);
                // The listener is detached around setChecked(true). Otherwise the change would run
                // onUnlockSwitchChanged(true), which could open this dialog again.
                unlockSwitch.setOnCheckedChangeListener(null);
                unlockSwitch.setChecked(true);
                unlockSwitch.setOnCheckedChangeListener(VoicePrintSettingActivity.this);
                VoicePrintReport.reportAuthStatus(true,
                    trustThingNames != null && trustThingNames.size() > 0);
            }
        });
        unlockTipDialog = builder.create();
        unlockTipDialog.setCanceledOnTouchOutside(false);
        unlockTipDialog.show();
    }

    /**
     * Subscribes to trusted-device list changes. The return code is only logged, and a failure
     * leaves trustThingNames as it was.
     */
    private void registerTrustThingsListener() {
        int ret = trustedThings.registerDeviceListListener(
            TrustedThings.ListeningType.SUPPORT_TRUSTEDTHINGS_DEVICE_LIST,
            trustedThingsCallback);
        VaLog.d(TAG, "registerCode:{}", ret);
    }

    /**
     * Posts the refresh to the main looper, because callers such as the connection callback may
     * not be on the main thread.
     */
    private void postRefreshMoreOperation() {
        handler.post(this::refreshMoreOperation);
    }

    // Shows the delete entry only when a voice print credential is registered
    private void refreshMoreOperation() {
        if (isVoicePrintRegistered()) {
            findViewById(R.id.more_op_container).setVisibility(View.VISIBLE);
            // The click listener is set again on every refresh; since set replaces the previous
            // one, repeated refreshes do not stack handlers.
            deleteVoicePrintView = findViewById(R.id.fl_delete_voice_print);
            deleteVoicePrintView.setOnClickListener(view -> onDeleteVoicePrintClick(view));
        } else {
            findViewById(R.id.more_op_container).setVisibility(View.GONE);
        }
    }

    /**
     * Re-syncs the switch without firing user logic, because the listener is detached while its
     * state is set. After a finished training run, the check is deferred 2000 ms so the
     * trusted-device list can arrive first. Otherwise the saved config value is shown directly. It
     * then registers the device listener and refreshes the delete entry, connecting the credential
     * service first if needed.
     */
    private void refreshVoicePrintSwitch() {
        unlockSwitch.setOnCheckedChangeListener(null);
        boolean isTrainFinish = MemoryCache.getAndRemove(TRAIN_FINISH_KEY, Boolean.FALSE);
        VaLog.debug(TAG, "isVoicePrintTrainFinish: {}", isTrainFinish);
        if (isTrainFinish) {
            // The switch is not set on this path; the delayed message, or an earlier device-list
            // callback, decides it through updateSwitchStateByTrustThings.
            handler.sendEmptyMessageDelayed(REFRESH_SWITCH_AFTER_TRAINING, DELAY_INIT_TIME);
        } else {
            VaLog.d(TAG, "VassistantConfig.isVoicePrintSwitchOn() {}",
                VassistantConfig.isVoicePrintSwitchOn());
            unlockSwitch.setChecked(VassistantConfig.isVoicePrintSwitchOn());
        }
        unlockSwitch.setOnCheckedChangeListener(this);
        registerTrustThingsListener();
        if (!credentialManager.isConnected()) {
            credentialManager.connectIdmService(() -> onCredentialConnected());
        } else {
            postRefreshMoreOperation();
        }
    }

    /**
     * Decides the switch-on outcome. With trusted-device support and no known devices, the tip
     * dialog sets the state when it is dismissed. In all other cases the switch is turned on and
     * saved at once.
     */
    private void updateSwitchStateByTrustThings() {
        boolean isHasTrustThing = trustThingNames != null && trustThingNames.size() > 0;
        VaLog.d(TAG, "setSwitchStateDependOnTrustThing, isHasTrustThing: {}",
            isHasTrustThing);
        if (isTrustThingsSupported && !isHasTrustThing) {
            showTrustThingUnlockTipDialog();
        } else {
            VassistantConfig.setVoicePrintSwitch(true);
            // With the listener attached, this setChecked re-enters onUnlockSwitchChanged(true)
            // only if the switch was unchecked. When called from the toggle it is already checked,
            // so no second call happens.
            unlockSwitch.setChecked(true);
            VoicePrintReport.reportAuthStatus(true, isHasTrustThing);
        }
    }

    @Override
    public void onDestroy() {
        VaLog.d(TAG, "onDestroy");
        // Dialogs still showing are dismissed so they do not leak the window of the destroyed
        // activity. The device listener and credential connection are then released.
        super.onDestroy();
        if (trustThingsListDialog != null) {
            trustThingsListDialog.dismiss();
            trustThingsListDialog = null;
        }
        if (unlockTipDialog != null) {
            unlockTipDialog.dismiss();
            unlockTipDialog = null;
        }
        if (deleteConfirmDialog != null) {
            deleteConfirmDialog.dismiss();
            deleteConfirmDialog = null;
        }
        trustedThings.unregisterDeviceListListener(
            TrustedThings.ListeningType.SUPPORT_TRUSTEDTHINGS_DEVICE_LIST);
        credentialManager.disconnectIdmService();
    }

    @Override
    public void onResume() {
        VaLog.d(TAG, "onResume");
        super.onResume();
        refreshVoicePrintSwitch();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        VaLog.d(TAG, "onCheckedChanged isChecked {}", isChecked);
        // Only the unlock switch's id is handled, so this listener ignores other compound buttons.
        if (buttonView != null && buttonView.getId() == R.id.trust_things_unlock_setting_switch) {
            onUnlockSwitchChanged(isChecked);
        }
    }

    /**
     * Receives trusted-device lists, possibly off the main thread. It stores the names, reports
     * the count, and posts the fragment update to the main handler.
     */
    private class TrustedThingsCallback implements TrustedThings.UpdateDeviceListCallback {
        @Override
        public void updateDeviceList(Bundle bundle) {
            VaLog.debug(TAG, "updateDeviceList");
            try {
                // A bundle that is null or unreadable gives null. If reading throws, the previous
                // list is kept instead.
                trustThingNames = bundle != null
                    ? SecureIntentUtil.safeGetStringArrayList(bundle, "deviceNameList") : null;
            } catch (RuntimeException e) {
                VaLog.error(TAG, "getStringArrayListExtra is error");
            }
            VaLog.debug(TAG, "trustThings: {}", trustThingNames);
            int size = trustThingNames != null ? trustThingNames.size() : 0;
            VoicePrintReport.reportNum(size);
            handler.post(this::refreshTrustThingsFragment);
            // When a post-training refresh is still pending, it is replaced by an immediate one so
            // the switch decision uses the list that just arrived instead of waiting out the 2000
            // ms.
            if (handler.hasMessages(REFRESH_SWITCH_AFTER_TRAINING)) {
                VaLog.debug(TAG, "refresh_switch_after_training");
                handler.removeMessages(REFRESH_SWITCH_AFTER_TRAINING);
                // 在声纹训练之后，将iTrust回调的可信物联信息返回页面刷新
                handler.sendEmptyMessage(REFRESH_SWITCH_AFTER_TRAINING);
            }
        }

        /**
         * Looks up the fragment by the tag set in initView and passes it the current names, which
         * may be null.
         */
        private void refreshTrustThingsFragment() {
            Fragment listFragment = getSupportFragmentManager().findFragmentByTag(
                "TrustThingsListFragment");
            if (listFragment instanceof TrustThingsListFragment) {
                ((TrustThingsListFragment) listFragment).updateDeviceList(trustThingNames);
            }
        }
    }
}
