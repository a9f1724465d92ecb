/*
 * Builds and shows a consent dialog for turning on the call assistant, plus a follow-up dialog
 * that confirms the switch is on. The constructor creates both alert dialogs, each with the
 * system-dialog window type. show() displays the consent dialog and rebuilds it if dismissDialog
 * has cleared it. Agreeing records consent, turns the switch on, tells the optional listener and
 * reports the action. It then shows the success dialog if setShowSuccessDialogAfterAgree asked for
 * it. Tapping a link in the terms text closes the consent dialog and opens the page for that link.
 * Every report carries sourceTag and sourceId.
 */
package com.huawei.vassistant.callassistant.ui.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.method.ScrollingMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.callassistant.R;
import com.huawei.vassistant.callassistant.setting.main.CallAssistantSettingActivity;
import com.huawei.vassistant.callassistant.setting.main.CallAssistantSettingUtils;
import com.huawei.vassistant.callassistant.util.CallAssistantReportUtil;
import com.huawei.vassistant.callassistant.util.CallAssistantUtil;
import com.huawei.vassistant.phonebase.util.ActivityUtil;
import com.huawei.vassistant.phonebase.util.PrivacyHelper;
import com.huawei.vassistant.phonebase.util.PropertyUtil;
import com.huawei.vassistant.phonebase.util.VaConstants;
import com.huawei.vassistant.platform.ui.common.util.VaUtils;
import com.huawei.vassistant.platform.ui.common.widget.AlertDialogBuilder;

/**
 * 打开通话助手协议对话框
 *
 */
public class CallAssistantAgreementDialog {
    private static final String TAG = "CallAssistantSwitchDialog";
    public TextView contentView;
    public Context context;
    public String appName;
    public AlertDialog agreementDialog;
    public AlertDialog switchSuccessDialog;
    public OnButtonClickListener buttonClickListener;
    /**
     * Read only in onAgreeClick; while false, agreeing ends without the success dialog.
     */
    public boolean showSuccessDialogAfterAgree = false;
    /**
     * Together with sourceTag, sent with each report call that names where the dialog was opened
     * from.
     */
    public final String sourceId;
    public final String sourceTag;

    /**
     * 构造函数
     *
     * @param context 上下文参数
     * @param sourceId 来源
     * @param sourceTag 来源标签
     */
    public CallAssistantAgreementDialog(@NonNull Context context, String sourceId, String sourceTag) {
        this.sourceId = sourceId;
        this.sourceTag = sourceTag;
        this.context = context;
        // Read once here and filled into both the consent description and the success message.
        appName = CallAssistantSettingUtils.getProfileName();
        initAgreementDialog();
        initSwitchSuccessDialog();
    }

    public final void initAgreementDialog() {
        View contentView = LayoutInflater.from(context)
                .inflate(R.layout.assistant_agreement_dialog, null, false);
        // set agreement content
        TextView tvDescription = (TextView) contentView.findViewById(R.id.agreement_description);
        tvDescription.setText(context.getString(R.string.dialog_call_assistant_agreement_description_not_agreed,
                appName));
        // Lets a long description scroll inside its own text view.
        tvDescription.setMovementMethod(ScrollingMovementMethod.getInstance());
        TextView tvContent = (TextView) contentView.findViewById(R.id.agreement_content);
        // Keeps the styled terms text view in a field so code outside this setup can reach it.
        this.contentView = tvContent;
        setupAgreementContent(tvContent);
        // A brand check picks which of two title strings the dialog uses.
        int titleId = PropertyUtil.isHonorBrand() ?
                R.string.dialog_call_assistant_agreement_title_honor :
                R.string.dialog_call_assistant_agreement_title;
        String title = context.getString(titleId);
        TextView tvTitle = (TextView) contentView.findViewById(R.id.agree_title);
        tvTitle.setText(title);
        AlertDialog.Builder builder = new AlertDialogBuilder(context)
                .setPositiveButton(R.string.ai_open_calling_mode, this::onAgreeClick)
                .setNegativeButton(R.string.alert_dialog_cancel, this::onDisagreeClick)
                .setView(contentView);
        agreementDialog = builder.create();
        Window win = agreementDialog.getWindow();
        if (win != null) {
            // Gives the window the system-dialog type in place of the default application type.
            win.setType(WindowManager.LayoutParams.TYPE_SYSTEM_DIALOG);
        }
    }

    public final void initSwitchSuccessDialog() {
        String message = context.getString(R.string.dialog_call_assistant_switch_open_success, appName);
        // The positive button only closes the dialog and reports; the negative button opens the
        // settings screen.
        switchSuccessDialog = new AlertDialogBuilder(context, R.style.VaTheme_Dialog_Alert_Positive)
            .setMessage(message)
            .setPositiveButton(R.string.skill_got_it, CallAssistantAgreementDialog::handleGotIt)
            .setNegativeButton(R.string.dialog_call_assistant_switch_go_setting, this::onGoSettingClick)
            .create();
        Window win = switchSuccessDialog.getWindow();
        if (win != null) {
            win.setType(WindowManager.LayoutParams.TYPE_SYSTEM_DIALOG);
        }
    }

    /**
     * 隐藏对话框
     */
    public void dismissDialog() {
        VaLog.d(TAG, "dismiss dialog");
        if (agreementDialog != null) {
            // Clearing the reference after dismissing makes the next show() build a new consent
            // dialog.
            agreementDialog.dismiss();
            agreementDialog = null;
        }
    }

    /**
     * Builds the terms text from one format string with eight arguments, where settingTitle fills
     * two of them. Three phrases get a highlight style and three become links. Each phrase is
     * found with indexOf, so only its first match in the whole text is styled. A phrase that is
     * empty or not found gets no span.
     */
    public final void setupAgreementContent(final TextView contentTextView) {
        String permissionFunction = context.getString(R.string.welcome_notice_permission_text);
        String permissionMic = context.getString(R.string.call_assistant_permission_microphone);
        String privacy = context.getString(R.string.fusion_privacy);
        String privacyAbout = context.getString(R.string.hivoice_about_permission);
        String hagId = context.getString(R.string.fusion_user_agreement);
        String settingTitle = CallAssistantSettingUtils.getSettingTitle();
        String analysis = context.getString(R.string.dialog_call_assistant_agreement_analysis);
        String content = context.getString(R.string.dialog_call_assistant_agreement_content_new, settingTitle,
            permissionFunction, permissionMic, analysis, privacy, settingTitle, privacyAbout, hagId);
        SpannableString text = new SpannableString(content);
        highlightText(text, permissionFunction);
        highlightText(text, analysis);
        highlightText(text, permissionMic);
        if (!TextUtils.isEmpty(privacy)) {
            // indexOf returns -1 when the privacy text is absent, and the check below then skips
            // adding the link.
            int indexPrivacy = text.toString().indexOf(privacy);
            if (indexPrivacy >= 0) {
                setClickableLink(text, indexPrivacy, privacy, FLAG_PRIVACY);
            }
        }
        if (!TextUtils.isEmpty(hagId)) {
            int indexHagId = text.toString().indexOf(hagId);
            if (indexHagId >= 0) {
                setClickableLink(text, indexHagId, hagId, FLAG_USER);
            }
        }
        if (!TextUtils.isEmpty(privacyAbout)) {
            int indexPrivacyAbout = text.toString().indexOf(privacyAbout);
            if (indexPrivacyAbout >= 0) {
                setClickableLink(text, indexPrivacyAbout, privacyAbout, FLAG_PRIVACY_ABOUT);
            }
        }
        contentTextView.setText(text);
        // LinkMovementMethod is what passes taps on the text to the ClickableSpans added above.
        contentTextView.setMovementMethod(LinkMovementMethod.getInstance());
        contentTextView.setFocusable(false);
        contentTextView.setClickable(false);
        contentTextView.setLongClickable(false);
    }

    public final void onAgreeClick(DialogInterface dialog, int which) {
        // Both consent flags are stored before the switch is turned on.
        PrivacyHelper.setUseAgreedV2(true);
        PrivacyHelper.setUseAgreed(true);
        // 处理开通通话助手开关的相关逻辑
        CallAssistantUtil.setCallAssistantSwitch(true);
        dialog.dismiss();
        // The listener is optional; the report and the optional success dialog run even when no
        // listener is set.
        if (buttonClickListener != null) {
            buttonClickListener.onPositiveButtonClick();
        }
        // Reports code "1" along with the source tag and id; a disagree reports "2" and each
        // show() reports "0".
        CallAssistantReportUtil.reportMotionFrom("1", sourceTag, sourceId);
        // 同意协议后，按需展示开通成功提示
        if (showSuccessDialogAfterAgree) {
            // Opened after the consent dialog is dismissed, so the two dialogs are not on screen
            // together.
            showSwitchSuccessDialog();
        }
    }

    public final void onDisagreeClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        if (buttonClickListener != null) {
            buttonClickListener.onNegativeButtonClick();
        }
        CallAssistantReportUtil.reportMotionFrom("2", sourceTag, sourceId);
    }

    public final void onGoSettingClick(DialogInterface dialog, int which) {
        // Opens the call assistant settings activity, passing the app package under the "pkg"
        // extra.
        Intent intent = new Intent(context, CallAssistantSettingActivity.class);
        intent.putExtra("pkg", VaConstants.VASSISTANT_PACKAGE_NAME);
        ActivityUtil.startActivityWithAnimation(context, intent);
        dialog.dismiss();
        CallAssistantReportUtil.reportMotionOnly("1");
    }

    /**
     * These values tell setClickableLink which page a link opens.
     */
    private static final int FLAG_USER = 1;
    private static final int FLAG_PRIVACY = 2;
    private static final int FLAG_PRIVACY_ABOUT = 3;

    public final void setClickableLink(SpannableString spannableText, int startPos, String clickContent, int type) {
        // The span covers [startPos, startPos + length); for example, a 4-character phrase found
        // at 12 covers 12 to 16.
        int endPos = startPos + clickContent.length();
        if ((startPos >= 0) && (endPos > 0)) {
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    Intent intent = new Intent();
                    // The type captured when the span was created picks the target activity.
                    switch (type) {
                        case FLAG_USER:
                            intent.setClassName(context,
                                    "com.huawei.vassistant.voiceui.guide.activity.VassistantUserAgreementActivity");
                            break;
                        case FLAG_PRIVACY:
                            intent.setClassName(context,
                                    "com.huawei.vassistant.voiceui.guide.activity.VassistantPrivacyAboutActivity");
                            // Of the three links, only the privacy link sends a report when
                            // tapped.
                            CallAssistantReportUtil.reportMotionFrom("3", sourceTag, sourceId);
                            break;
                        case FLAG_PRIVACY_ABOUT:
                            intent.setClassName(context,
                                    "com.huawei.vassistant.voiceui.guide.activity.VassistantPermissionActivity");
                            break;
                        default:
                            VaLog.error(TAG, "unknown type");
                            break;
                    }
                    // Tapping a link dismisses the consent dialog and clears its reference, so
                    // coming back to it needs a new show() call.
                    dismissDialog();
                    ActivityUtil.startActivityWithAnimation(context, intent);
                }

                @Override
                public void updateDrawState(@Nullable TextPaint ds) {
                    // Link look: bold, the theme's link color, and no underline.
                    ds.setFakeBoldText(true);
                    ds.setColor(VaUtils.getThemeColor(context, R.color.attr_text_color_link));
                    ds.setUnderlineText(false);
                }
            };
            // With EXCLUSIVE_EXCLUSIVE, text inserted at either edge of the link stays outside the
            // clickable range.
            spannableText.setSpan(clickableSpan, startPos, endPos, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    public final void highlightText(SpannableString content, String keyword) {
        if (content != null && !TextUtils.isEmpty(keyword)) {
            // Styles only the first match; for example, a 5-character keyword at index 10 gets
            // styled over 10 to 15.
            int startPos = content.toString().indexOf(keyword);
            if (startPos >= 0) {
                int endPos = startPos + keyword.length();
                if (endPos > 0) {
                    TextAppearanceSpan textAppearanceSpan = new TextAppearanceSpan(
                            context, R.style.call_assistant_permission_text);
                    // With INCLUSIVE_EXCLUSIVE, text inserted at the start edge takes the
                    // highlight and text at the end does not.
                    content.setSpan(textAppearanceSpan, startPos, endPos, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                }
            }
        }
    }

    /**
     * 是否在同意协议后展示开通成功弹框
     *
     * @param isNeeded showSuccessDialogAfterAgree
     */
    public void setShowSuccessDialogAfterAgree(boolean isNeeded) {
        showSuccessDialogAfterAgree = isNeeded;
    }

    /**
     * 弹出协议弹框
     */
    public void show() {
        if (agreementDialog == null) {
            // Rebuilds the dialog when dismissDialog has cleared it, so show() works again after a
            // link tap.
            initAgreementDialog();
        }
        agreementDialog.show();
        // Each call reports code "0", even when the dialog is shown again.
        CallAssistantReportUtil.reportMotionFrom("0", sourceTag, sourceId);
    }

    public void setButtonClickListener(OnButtonClickListener buttonClickListener) {
        this.buttonClickListener = buttonClickListener;
    }

    public final void showSwitchSuccessDialog() {
        if (switchSuccessDialog == null) {
            // Builds the success dialog only if no instance exists yet.
            initSwitchSuccessDialog();
        }
        switchSuccessDialog.show();
    }

    /**
     * Static because it uses nothing but the dialog passed in; it closes that dialog and reports
     * code "2".
     */
    public static void handleGotIt(DialogInterface dialog, int which) {
        dialog.dismiss();
        // report for pop window got it click
        CallAssistantReportUtil.reportMotionOnly("2");
    }
}
