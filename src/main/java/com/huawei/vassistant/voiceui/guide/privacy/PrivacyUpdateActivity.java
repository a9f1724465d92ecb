/*
 * Shows a dialog asking the user to accept an updated privacy policy, an updated user agreement,
 * or both, chosen by the integer "PrivacyUpdateMode" extra read in onCreate. onCreate first
 * resolves the class names of the two document screens through ServiceLoader. One of three
 * builders then assembles the message text, attaches clickable link spans and hands it to
 * showUpdateDialog, which owns the single alertDialog field. Agreeing records acceptance, marks
 * the guide finished and starts a voice UI. Rejecting, pressing back, tapping a link or the
 * activity stopping each dismiss the dialog and finish the activity, and the "isFromContact"
 * memory-cache flag decides which UI starts on agreement.
 */
package com.huawei.vassistant.voiceui.guide.privacy;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.huawei.vassistant.base.storage.MemoryCache;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.SecureIntentUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.util.ActivityUtil;
import com.huawei.vassistant.platform.ui.common.base.BaseActivity;
import com.huawei.vassistant.platform.ui.common.util.BasePrivacyUtil;
import com.huawei.vassistant.platform.ui.common.util.ModeUtils;
import com.huawei.vassistant.platform.ui.common.util.PrivacyUtil;
import com.huawei.vassistant.platform.ui.common.util.VaUtils;
import com.huawei.vassistant.platform.ui.common.widget.AlertDialogBuilder;
import com.huawei.vassistant.platform.ui.interaction.api.setting.VaAssistantPreferenceInterface;
import com.huawei.vassistant.voiceui.R;

import java.util.Iterator;
import java.util.ServiceLoader;

/**
 * Asks the user to accept an updated privacy policy and/or user agreement.
 */
public class PrivacyUpdateActivity extends BaseActivity {
    private static final String TAG = "PrivacyUpdateActivity";

    /**
     * Joins the two message paragraphs built by the show*Dialog methods.
     */
    public static final String lineSeparator = System.lineSeparator();

    /**
     * Class name opened by userAgreementSpan; set only by loadActivityNames and stays null if no
     * provider is registered.
     */
    public String userAgreementActivityName;

    /**
     * Class name opened by privacySpan; set only by loadActivityNames and stays null if no
     * provider is registered.
     */
    public String privacyActivityName;

    /**
     * The one dialog this activity shows; created in showUpdateDialog and cleared to null in
     * onStop, so readers must null-check it.
     */
    public AlertDialog alertDialog;

    /**
     * Walks every registered provider, and each one overwrites both name fields, so with several
     * providers the last one returned wins. onCreate calls this before any dialog exists, so the
     * link spans have names to use once tapped.
     */
    public final void loadActivityNames() {
        ServiceLoader<VaAssistantPreferenceInterface> serviceLoader =
                ServiceLoader.load(VaAssistantPreferenceInterface.class);
        Iterator<VaAssistantPreferenceInterface> iterator = serviceLoader.iterator();
        while (iterator.hasNext()) {
            VaAssistantPreferenceInterface activityConfig = iterator.next();
            this.userAgreementActivityName =
                    activityConfig.getUserAgreementActivityName();
            this.privacyActivityName =
                    activityConfig.getPrivacyActivityName();
        }
    }

    /**
     * Dismisses and finishes without recording acceptance, and removes the flag so a later
     * onAgreeClicked does not read it.
     */
    private void onRejectClicked(DialogInterface dialog, int which) {
        dialog.dismiss();
        finish();
        MemoryCache.remove("isFromContact");
    }

    /**
     * Records acceptance with the "privacyUpdate" tag and marks the guide finished before any UI
     * is launched, then finishes in both branches.
     */
    public final void onAgreeClicked(DialogInterface dialog, int which) {
        PrivacyUtil.applyPrivacyAgreement(
                PrivacyUpdateActivity.this, true, "privacyUpdate");
        BasePrivacyUtil.setGuideFinished(PrivacyUpdateActivity.this, true);

        // The flag defaults to false when absent; when set, the call UI is started and the flag
        // removed, otherwise the floating UI is started with argument 11.
        if (MemoryCache.get("isFromContact", false)) {
            ModeUtils.startVaUiForCallBusiness();
            MemoryCache.remove("isFromContact");
        } else {
            ModeUtils.startFloatUi(11);
        }

        finish();
    }

    /**
     * Consumes only the back key, closing both the dialog and the activity and returning true so
     * the dialog does no further handling; any other key returns false and keeps its default
     * behaviour.
     */
    public final boolean onDialogKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            dialogInterface.dismiss();
            finish();
            return true;
        }
        return false;
    }

    /**
     * The first paragraph is formatted with the short document names, the second with the two link
     * titles. Each span goes on the first occurrence of its title anywhere in the joined text, so
     * if the first paragraph already contains a title the link lands there.
     */
    public final void showPrivacyAndUserUpdateDialog() {
        String content1 = getString(R.string.privacy_and_user_agreement_update_content1,
                getString(R.string.user_agreement),
                getString(R.string.privacy_agreement));

        String privacyPolicy = getString(R.string.hivoice_about_privacy_policy_title_R10);
        String userAgreement = getString(R.string.hivoice_user_agreement);

        String content2 = getString(R.string.privacy_and_user_agreement_update_content2,
                userAgreement, privacyPolicy);

        String content = content1 + lineSeparator + content2;

        SpannableStringBuilder builder = new SpannableStringBuilder(content);

        // link spans for privacy policy and user agreement
        int startIndex = content.indexOf(privacyPolicy);
        // indexOf gives -1 when the translated text lacks the title; skipping then keeps setSpan
        // from getting a negative range, which it rejects with an exception, and leaves the text
        // plain.
        if (startIndex >= 0) {
            // EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge out of the link; e.g. a
            // 14-character title found at index 20 is linked over 20..34.
            builder.setSpan(privacySpan, startIndex, startIndex + privacyPolicy.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        startIndex = content.indexOf(userAgreement);
        if (startIndex >= 0) {
            builder.setSpan(userAgreementSpan, startIndex, startIndex + userAgreement.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        String dialogTitle = getString(R.string.privacy_and_user_agreement_update_title);
        showUpdateDialog(builder, dialogTitle);
    }

    /**
     * Inflates with a null parent because the dialog supplies the container, and stores the built
     * dialog in alertDialog so dismissDialog and onStop can reach it.
     */
    public final void showUpdateDialog(SpannableStringBuilder builder, String dialogTitle) {
        PrivacyUpdateActivity privacyUpdateActivity = this;

        LayoutInflater inflater = LayoutInflater.from(privacyUpdateActivity);

        @SuppressWarnings("squid:S1874")
        View layout = inflater.inflate(R.layout.layout_alertdialog_text, null);

        TextView msgTextView = layout.findViewById(R.id.alertdialog_text_content);
        // 正文内容
        msgTextView.setText(builder);
        // 设置可滑动
        msgTextView.setMovementMethod(LinkMovementMethod.getInstance());

        // privacy dialog
        AlertDialogBuilder builderDialog = new AlertDialogBuilder(
                privacyUpdateActivity,
                R.style.VaTheme_Dialog_Alert);
        // title
        builderDialog.setTitle(dialogTitle);
        // 监听 返回按钮
        builderDialog.setOnKeyListener((dialog, keyCode, event) -> {
            // Routes every key to onDialogKey and returns its result as the consumed flag.
            return onDialogKey(dialog, keyCode, event);
        });
        // 链接内容
        builderDialog.setView(layout);
        // 按钮
        alertDialog = builderDialog.setNegativeButton(R.string.voice_reject, (dialog, which) -> onRejectClicked(dialog, which))
                .setPositiveButton(R.string.voice_agree, (dialog, which) -> onAgreeClicked(dialog, which))
                .create();

        // No cancel listener is set, so an outside tap would close the dialog without reaching any
        // handler that finishes the activity; turning it off leaves only the buttons, back and the
        // links.
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
    }

    /**
     * Same shape as the combined dialog but with one link; the title is formatted with the privacy
     * agreement name.
     */
    public final void showPrivacyUpdateDialog() {
        String content1 = getString(R.string.privacy_or_user_agreement_update_content1,
                getString(R.string.privacy_agreement));

        String privacyPolicy = getString(R.string.hivoice_about_privacy_policy_title_R10);

        String content2 = getString(R.string.privacy_or_user_agreement_update_content2,
                privacyPolicy);

        String content = content1 + lineSeparator + content2;

        SpannableStringBuilder builder = new SpannableStringBuilder(content);

        // link span for privacy policy
        int startIndex = content.indexOf(privacyPolicy);
        if (startIndex >= 0) {
            builder.setSpan(privacySpan, startIndex, startIndex + privacyPolicy.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        String dialogTitle = getString(R.string.privacy_or_user_agreement_update_title,
                getString(R.string.privacy_agreement));
        showUpdateDialog(builder, dialogTitle);
    }

    /**
     * Mirror of showPrivacyUpdateDialog for the user agreement alone.
     */
    public final void showUserAgreementUpdateDialog() {
        String content1 = getString(R.string.privacy_or_user_agreement_update_content1,
                getString(R.string.user_agreement));

        String userAgreement = getString(R.string.hivoice_user_agreement);

        String content2 = getString(R.string.privacy_or_user_agreement_update_content2,
                userAgreement);

        String content = content1 + lineSeparator + content2;

        SpannableStringBuilder builder = new SpannableStringBuilder(content);

        // link span for user agreement
        int startIndex = content.indexOf(userAgreement);
        if (startIndex >= 0) {
            builder.setSpan(userAgreementSpan, startIndex, startIndex + userAgreement.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        String dialogTitle = getString(R.string.privacy_or_user_agreement_update_title,
                getString(R.string.user_agreement));

        showUpdateDialog(builder, dialogTitle);
    }

    /**
     * Null check needed because onStop clears the field; called from both link spans.
     */
    private void dismissDialog() {
        if (alertDialog != null) {
            alertDialog.dismiss();
        }
    }

    /**
     * Opens the privacy screen by class name within the app's package with "page" set to the
     * string "2". A missing activity is only logged, and in both cases the dialog is dismissed and
     * the activity finished, leaving the prompt without recording acceptance.
     */
    public ClickableSpan privacySpan = new ClickableSpan() {
        @Override
        public void onClick(View view) {
            VaLog.debug(TAG, "onclick");

            Intent intent = new Intent();

            intent.setClassName(AppConfig.getAppContext(), PrivacyUpdateActivity.this.privacyActivityName);

            intent.putExtra("page", "2");

            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                VaLog.error(TAG, " not found PrivacyAboutActivity");
            }
            dismissDialog();
            finish();
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            if (ds == null) {
                return;
            }
            ds.setFakeBoldText(true);
            ds.setColor(VaUtils.getThemeColor(PrivacyUpdateActivity.this, R.color.attr_text_color_link));
            ds.setUnderlineText(false);
        }
    };

    /**
     * Mirror of privacySpan that opens userAgreementActivityName instead.
     */
    public ClickableSpan userAgreementSpan = new ClickableSpan() {
        @Override
        public void onClick(View view) {
            Intent intent = new Intent();

            intent.setClassName(AppConfig.getAppContext(), PrivacyUpdateActivity.this.userAgreementActivityName);

            intent.putExtra("page", "2");

            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                VaLog.error(TAG, " not found UserAgreementActivity");
            }

            dismissDialog();
            finish();
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            if (ds != null) {
                ds.setFakeBoldText(true);
                ds.setColor(VaUtils.getThemeColor(PrivacyUpdateActivity.this, R.color.attr_text_color_link));
                ds.setUnderlineText(false);
            }
        }
    };

    /**
     * Window attributes are set and activity names loaded before the content view and dialog. A
     * missing extra reads as 0, and 0 or any value other than 2, 3 or 4 shows no dialog, leaving
     * only the layout.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        VaLog.debug(TAG, "onCreate");

        ActivityUtil.initWindowAttributesForWindow(getWindow());

        loadActivityNames();

        setContentView(R.layout.va_privacy_user_update);

        Intent intent = getIntent();

        if (intent != null) {
            int updateMode = SecureIntentUtil.safeGetIntExtra(intent,
                    "PrivacyUpdateMode", 0);

            // 2 shows the privacy-only dialog, 3 the user-agreement-only dialog, 4 the combined
            // one.
            switch (updateMode) {
                case 2:
                    showPrivacyUpdateDialog();
                    break;
                case 3:
                    showUserAgreementUpdateDialog();
                    break;
                case 4:
                    showPrivacyAndUserUpdateDialog();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Dismissing here keeps the dialog window from outliving the activity; finishing means going
     * to the background always ends the prompt, and a later launch rebuilds it from its intent.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (alertDialog != null) {
            if (alertDialog.isShowing()) {
                alertDialog.dismiss();
            }
            alertDialog = null;
        }
        finish();
    }
}
