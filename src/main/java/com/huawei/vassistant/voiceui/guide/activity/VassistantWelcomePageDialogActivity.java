/*
 * Shows a privacy consent dialog for the voice assistant and routes the user's agree or reject
 * choice. initView creates the PrivacyView, reads the intent flags through initData and then
 * builds the dialog in initDialog, whose buttons lead to handleAgree and handleReject. Both
 * handlers branch the same way: an isolated-function request records consent for that one function
 * and finishes, while other requests hand the choice to privacyPresenter; agree also has a
 * separate re-open branch that restores stored consent. Dismissing the dialog finishes the
 * activity, and a screen-off receiver registered in onCreate and unregistered in onDestroy
 * finishes it when the screen turns off or system dialogs close.
 */
package com.huawei.vassistant.voiceui.guide.activity;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.huawei.secure.android.common.intent.SafeBroadcastReceiver;
import com.huawei.vassistant.base.router.VoiceRouter;
import com.huawei.vassistant.base.storage.MemoryCache;
import com.huawei.vassistant.base.util.SecureIntentUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.report.CommonOperationReport;
import com.huawei.vassistant.phonebase.report.tool.ReportUtils;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phonebase.util.AdvertisementUtil;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.phonebase.util.PrivacyHelper;
import com.huawei.vassistant.platform.privacy.FunctionPrivacyUtil;
import com.huawei.vassistant.platform.ui.common.util.HiCarBusinessUtil;
import com.huawei.vassistant.platform.ui.common.util.PrivacyUtil;
import com.huawei.vassistant.platform.ui.common.util.VaUtils;
import com.huawei.vassistant.platform.ui.common.widget.AlertDialogBuilder;
import com.huawei.vassistant.platform.ui.guide.ExtraServiceUtil;
import com.huawei.vassistant.service.api.bali.BaliDeviceService;
import com.huawei.vassistant.service.api.child.ChildService;
import com.huawei.vassistant.voiceui.R;

import java.util.Optional;

public class VassistantWelcomePageDialogActivity extends BaseVassistantWelcomePageActivity {
    /**
     * Built once by initDialog and dismissed in onDestroy if still showing.
     */
    public AlertDialog privacyDialog;
    public PrivacyView privacyView;
    /**
     * Taken from the "is_re_open" extra in initData; it picks a plain text message over the custom
     * view and selects the restore branch in handleAgree.
     */
    public boolean isReOpen = false;

    /**
     * True only when the intent exists and carries "PrivacyGuideWithHiCar" set to true; a missing
     * intent or extra gives false, which lets the HiCar exit check in onCreate apply.
     */
    private boolean isPrivacyGuideWithHiCar() {
        Intent intent = getIntent();
        if (intent != null && SecureIntentUtil.hasExtra(intent, "PrivacyGuideWithHiCar")) {
            return SecureIntentUtil.getBooleanExtra(intent, "PrivacyGuideWithHiCar", false);
        }
        return false;
    }

    private void onPositiveClick(DialogInterface dialog, int which) {
        handleAgree();
    }

    private void initDialog() {
        //弹窗弹出
        VaLog.d("VassistantWelcomePageDialogActivity_view", "initDialog");
        // The null guard makes repeated calls a no-op, so at most one dialog is shown per activity
        // instance.
        if (privacyDialog == null) {
            AlertDialog.Builder builder = new AlertDialogBuilder(this, R.style.VaTheme_Dialog_Alert);
            builder.setPositiveButton(R.string.voice_agree,
                (dialog, which) -> onPositiveClick(dialog, which));
            builder.setNegativeButton(R.string.voice_reject, (dialog, which) -> onNegativeClick(dialog, which));
            // The re-open case shows only a text message; otherwise createDialogView needs
            // privacyView, which initView creates before calling this.
            if (isReOpen) {
                builder.setMessage(getResources().getString(R.string.fusion_re_open_hivoice));
            } else {
                builder.setView(createDialogView());
            }
            privacyDialog = builder.create();
            // Outside taps are ignored, so the dialog closes only through a button or the back
            // key.
            privacyDialog.setCanceledOnTouchOutside(false);
            if (IaUtils.isLandscape()) {
                privacyDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            }

            VaLog.d("VassistantWelcomePageDialogActivity_view", "show Dialog");
            // Any dismissal, including the one that follows a button click, finishes the activity.
            privacyDialog.setOnDismissListener(dialog -> onDialogDismiss(dialog));
            privacyDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // On back-key release a false result is sent, but returning false keeps the
                    // dialog's default back handling, so it still cancels and the dismiss listener
                    // finishes the activity.
                    if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP
                        && privacyPresenter != null) {
                        privacyPresenter.sendPrivacyResult(false);
                    }
                    return false;
                }
            });
            privacyDialog.show();
            CommonOperationReport.reportGuidePageShow(9);
        }
    }

    public final void handleAgree() {
        //同意
        if (IaUtils.isRapidClickByTag(400, "tagAgree")) {
            VaLog.d("VassistantWelcomePageDialogActivity_view", "fast click agree");
            return;
        }
        // RESULT_OK is set before branching, so the caller sees agreement on every path, including
        // the isolated one that finishes at once.
        setResult(RESULT_OK);
        if (isIsolatedFunction(getIntent())) {
            VaLog.d("VassistantWelcomePageDialogActivity_view", "isIsolatedFunction");
            String functionType = SecureIntentUtil.getStringExtraOrDefault(getIntent(), "isolated_function_type", "");
            // An empty function type or a null presenter skips recording consent, yet the activity
            // still finishes.
            if (!functionType.isEmpty() && privacyPresenter != null) {
                FunctionPrivacyUtil.setFunctionPrivacyPassed(functionType);
                privacyPresenter.sendPrivacyResult(true);
            }
            finish();
        } else if (isReOpen) {
            // Re-open restores consent: it deletes the stop marker, stores the privacy flag as
            // "true", re-enables the UDID and user-info settings and agrees to all functions
            // before the presenter moves on.
            AppManager.BaseStorage.appShareKvSecondary.delete("voice_privacy_stop");
            AppManager.BaseStorage.secureKv.set("fusion_assistant_privacy_hivoice", String.valueOf(true));
            ReportUtils.setUdidAllowedStatus(true);
            AdvertisementUtil.setUserInfoEnabled(true);
            FunctionPrivacyUtil.agreeAllFunctions();
            if (privacyPresenter != null) {
                privacyPresenter.doNext();
            }
        } else {
            // In child mode the extra-service switch is simply saved as on instead of applying the
            // defaults.
            if (!VoiceRouter.createService(ChildService.class).isChildMode()) {
                ExtraServiceUtil.applyDefaults();
            } else {
                PrivacyUtil.saveExtraServiceSwitch(true);
            }
            if (privacyPresenter != null) {
                privacyPresenter.agreeClick();
            }
        }
        // Uses the same page id 9 as the show report in initDialog; the second argument is 1 here
        // and 2 in handleReject.
        CommonOperationReport.reportGuidePageAction(9, 1, 3, true);
    }

    /**
     * 拒绝点击
     */
    public final void handleReject() {
        // Uses the untagged rapid-click check, unlike handleAgree.
        if (IaUtils.isRapidClick()) {
            return;
        }
        // The isolated path sets no result code, so the caller receives Android's default
        // RESULT_CANCELED.
        if (isIsolatedFunction(getIntent())) {
            VaLog.d("VassistantWelcomePageDialogActivity_view", "isIsolatedFunction");
            String functionType = SecureIntentUtil.getStringExtraOrDefault(getIntent(), "isolated_function_type", "");
            if (!functionType.isEmpty() && privacyPresenter != null) {
                FunctionPrivacyUtil.rejectFunctionPrivacy(functionType);
                privacyPresenter.sendPrivacyResult(false);
            }
            finish();
        } else {
            // The "isFromContact" cache entry is dropped only on a normal reject.
            MemoryCache.remove("isFromContact");
            setResult(RESULT_CANCELED);
            if (privacyPresenter != null) {
                privacyPresenter.rejectClick();
            }
        }
        CommonOperationReport.reportGuidePageAction(9, 2, 3, true);
    }

    public final View createDialogView() {
        // Inflated with no parent; privacyView must be non-null because it builds the spannable
        // text of the second notice.
        View privacyDialog = LayoutInflater.from(this).inflate(R.layout.va_welcome_dialog, null);
        TextView contentNotice = privacyDialog.findViewById(R.id.tv_welcome_notice);
        contentNotice.setText(R.string.xiao_yi_privacy_update_description);
        TextView tvWelcomeAnotherNotice = privacyDialog.findViewById(R.id.tv_welcome_another_notice);
        privacyView.setSpannableText(tvWelcomeAnotherNotice, privacyView.getUpdateContentText());
        return privacyDialog;
    }

    /**
     * is Isolated Function
     * @param intent intent
     * @return true or false
     */
    public final boolean isIsolatedFunction(Intent intent) {
        // Reads a string extra: a missing extra falls back to "false", and any value other than a
        // case-insensitive "true" parses as false.
        return Boolean.parseBoolean(
            SecureIntentUtil.getStringExtraOrDefault(intent, "is_isolated_function", "false"));
    }

    public final void onNegativeClick(DialogInterface dialog, int which) {
        handleReject();
    }

    public final void onDialogDismiss(DialogInterface dialog) {
        finish();
    }

    /**
     * Finishes the activity on screen off or on a close-system-dialogs broadcast; a null intent or
     * empty action is ignored.
     */
    public SafeBroadcastReceiver screenOffReceiver = new SafeBroadcastReceiver() {
        /**
         * Receive screen off or close system dialog message
         *
         * @param context the Context in which the receiver is running.
         * @param intent the Intent being received.
         */
        @Override
        public void onReceiveMsg(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            String action = intent.getAction();
            if (TextUtils.isEmpty(action)) {
                return;
            }
            VaLog.d("VassistantWelcomePageDialogActivity_view", "action: {}", action);
            if (action.equals(Intent.ACTION_SCREEN_OFF)
                    || action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                finish();
            } else {
                VaLog.d("VassistantWelcomePageDialogActivity_view", "ignore action: {}", intent);
            }
        }
    };

    public final void registerScreenOffReceiver() {
        // Skips registration once the field has been nulled by unregisterScreenOffReceiver.
        if (screenOffReceiver != null) {
            IntentFilter intentFilter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
            intentFilter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
            registerReceiver(screenOffReceiver, intentFilter);
        }
    }

    public final void unregisterScreenOffReceiver() {
        if (screenOffReceiver == null) {
            return;
        }
        // The field is nulled after a successful unregister, so a second call returns early; if
        // the receiver was never registered, the IllegalArgumentException is logged and the field
        // is kept.
        try {
            unregisterReceiver(screenOffReceiver);
            screenOffReceiver = null;
        } catch (IllegalArgumentException ignored) {
            VaLog.error("VassistantWelcomePageDialogActivity_view", "unregisterReceiver error");
        }
    }

    @Override
    public void setContentViewLayout() {
    }

    @Override
    public void initData(Intent intent) {
        VaLog.info("VassistantWelcomePageDialogActivity_view", "initData");
        if (intent != null && SecureIntentUtil.hasExtra(intent, "is_back_to_settings")) {
            isBackToSetting = SecureIntentUtil.getBooleanExtra(intent, "is_back_to_settings", false);
        }
        if (intent != null && SecureIntentUtil.hasExtra(intent, "is_re_open")) {
            isReOpen = SecureIntentUtil.getBooleanExtra(intent, "is_re_open", false);
        }
        if (privacyPresenter == null) {
            privacyPresenter = PrivacyPresenter.createFromIntent(this, intent);
        }
    }

    @Override
    public void initView() {
        // Order matters: privacyView must exist for createDialogView, and initData must set
        // isReOpen before initDialog picks the dialog content.
        privacyView = new PrivacyView(this);
        VoiceRouter.createService(BaliDeviceService.class).showBaliSubScreenText();
        VaUtils.setStatusBarBackgroundColor(this);
        VaLog.info("VassistantWelcomePageDialogActivity_view", "initView");
        initData(getIntent());
        initDialog();
    }

    @Override
    public boolean isChinaWelcomePage() {
        return true;
    }

    @Override
    public boolean isNeedVoiceGuide() {
        // Copies the field to a local before the null check.
        PrivacyPresenter privacyPresenter = this.privacyPresenter;
        return privacyPresenter != null && privacyPresenter.isGuideEnabled();
    }

    @Override
    public boolean isNeedAdaptSuperFont() {
        return true;
    }

    @Override
    public void onBackPressed() {
        // super finishes the activity first; the false result is still sent afterwards.
        super.onBackPressed();
        if (privacyPresenter != null) {
            privacyPresenter.sendPrivacyResult(false);
        }
    }

    @Override
    @TargetApi(Build.VERSION_CODES.O_MR1)
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Finishes early when the HiCar check passes, unless the request is the HiCar privacy
        // guide; the receiver is then never registered, and the unregister in onDestroy ends in
        // the caught IllegalArgumentException.
        if (!isPrivacyGuideWithHiCar() && HiCarBusinessUtil.checkHiCarExit()) {
            finish();
            return;
        }
        registerScreenOffReceiver();
        String args = Optional.ofNullable(getIntent()).map(Intent::getAction).orElse("");
        // For the outside launcher-permission action, the page closes at once if privacy already
        // passes.
        if (TextUtils.equals(args, "com.huawei.vassistant.LAUNCHER_PERMISSION_OUTSIDE")) {
            String from = SecureIntentUtil.getStringExtra(getIntent(), "from");
            VaLog.d("VassistantWelcomePageDialogActivity_view", "start welcomePage from {}", from);
            if (PrivacyHelper.canPrivacyPass()) {
                VaLog.d("VassistantWelcomePageDialogActivity_view", "privacy agreed, finish");
                finish();
                return;
            }
        }
        // Stored extra-service switch states are cleared only outside the re-open flow.
        if (!isReOpen) {
            ExtraServiceUtil.clearSwitchStates();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The child-mode state is refreshed on each resume except in the re-open flow.
        if (!isReOpen) {
            VoiceRouter.createService(ChildService.class).refreshChild();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterScreenOffReceiver();
        // Both dialogs are dismissed here so neither window outlives the activity, and
        // privacyView's dialog reference is cleared.
        if (privacyView != null && privacyView.getDialog() != null) {
            if (privacyView.getDialog().isShowing()) {
                privacyView.getDialog().dismiss();
            }
            privacyView.setDialog(null);
        }
        if (privacyDialog != null && privacyDialog.isShowing()) {
            privacyDialog.dismiss();
        }
    }
}
