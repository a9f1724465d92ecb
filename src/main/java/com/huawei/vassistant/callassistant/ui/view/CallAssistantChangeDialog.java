/*
 * Asks the user to accept changed privacy and user agreement terms in a system-level alert whose
 * body text carries two bold links to the privacy detail screen. showDialog builds the dialog
 * lazily: initDialog formats the body and marks the link ranges through setClickableSpan, then
 * buildDialog inflates the layout and creates the AlertDialog, and finally the window type is
 * picked from the lock-screen state. Agreeing records both agreement flags through PrivacyHelper
 * before calling back. dismissDialog drops the dialog, so the next showDialog builds a fresh one.
 * A listener set after the dialog is built still receives button clicks, but the cancel listener
 * is fixed when the dialog is created.
 */
package com.huawei.vassistant.callassistant.ui.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.callassistant.R;
import com.huawei.vassistant.phonebase.util.ActivityUtil;
import com.huawei.vassistant.phonebase.util.KeyguardUtil;
import com.huawei.vassistant.phonebase.util.PrivacyHelper;
import com.huawei.vassistant.platform.ui.common.util.VaUtils;
import com.huawei.vassistant.platform.ui.common.widget.AlertDialogBuilder;

/**
 * 新旧用户协议变更dialog
 */
public class CallAssistantChangeDialog {

    private static final String TAG = "CallAssistantChangeDialog";

    /**
     * A null constructor argument is replaced by the application context from AppConfig.
     */
    @NonNull
    private final Context context;
    /**
     * Null until the first showDialog and again after dismissDialog; showDialog rebuilds it
     * whenever it is null.
     */
    private AlertDialog alertDialog;
    /**
     * Button handlers read this when a button is clicked, but it is handed to the builder as the
     * cancel listener only when buildDialog runs.
     */
    private OnButtonClickListener buttonClickListener;

    public CallAssistantChangeDialog(@Nullable Context context) {
        this.context = context != null ? context : AppConfig.getAppContext();
    }

    /**
     * Expects contentStr to already carry its clickable spans; LinkMovementMethod is what routes
     * taps on those spans to their onClick.
     */
    private void buildDialog(SpannableString contentStr) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.call_assistant_update_dialog, null, false);
        TextView contentText01 = contentView.findViewById(R.id.content1);
        contentText01.setMovementMethod(LinkMovementMethod.getInstance());
        contentText01.setText(context.getString(R.string.call_assistant_privacy_update_description));
        TextView contentText02 = contentView.findViewById(R.id.content2);
        contentText02.setText(contentStr);
        contentText02.setMovementMethod(LinkMovementMethod.getInstance());
        // These calls come after setMovementMethod, which turns focusable, clickable and
        // long-clickable on for the TextView; swapping the order would leave them on.
        contentText02.setFocusable(false);
        contentText02.setClickable(false);
        contentText02.setLongClickable(false);

        String title = context.getString(R.string.privacy_and_user_agreement_update_title);
        alertDialog = new AlertDialogBuilder(context)
                .setTitle(title)
                .setPositiveButton(R.string.voice_agree, this::onPositiveClick)
                .setNegativeButton(R.string.alert_dialog_cancel, this::onNegativeClick)
                .setView(contentView)
                .setOnCancelListener(buttonClickListener)
                .create();
    }

    private void initDialog() {
        String descContent = context.getString(R.string.call_assistant_privacy_update_detail);
        String connectiveWord = context.getString(R.string.fusion_privacy);
        // The detail text and the privacy word are substituted into the format string, so both are
        // searched for again below to locate their spans.
        String contentStr = context.getString(R.string.call_assistant_privacy_update_content, descContent, connectiveWord);
        SpannableString contentSpanStr = new SpannableString(contentStr);
        // Type 2 marks the privacy word and type 1 marks the detail text; setClickableSpan maps
        // each type to a different extra for the target screen.
        setClickableSpan(connectiveWord, contentSpanStr, 2);
        setClickableSpan(descContent, contentSpanStr, 1);
        buildDialog(contentSpanStr);
        Window window = alertDialog.getWindow();
        if (window != null) {
            // While the keyguard is locked the keyguard dialog type is used so the prompt can show
            // over the lock screen; otherwise a system dialog type is used.
            window.setType(KeyguardUtil.checkKeyguardLocked() ? WindowManager.LayoutParams.TYPE_KEYGUARD_DIALOG
                    : WindowManager.LayoutParams.TYPE_SYSTEM_DIALOG);
        }
    }

    /**
     * 关闭dialog
     */
    public void dismissDialog() {
        VaLog.d(TAG, "dismiss dialog");
        // Calling again does nothing once the dialog is gone; clearing the field makes the next
        // showDialog build the dialog anew.
        if (alertDialog != null) {
            alertDialog.dismiss();
            alertDialog = null;
        }
    }

    private void onPositiveClick(DialogInterface dialogInterface, int which) {
        // Both the V2 and the older agreement flag are set before the listener is told, so the
        // callback already sees consent recorded.
        PrivacyHelper.setUseAgreedV2(true);
        PrivacyHelper.setUseAgreed(true);
        if (buttonClickListener != null) {
            buttonClickListener.onPositiveButtonClick();
        }
    }

    private void onNegativeClick(DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();
        if (buttonClickListener != null) {
            buttonClickListener.onNegativeButtonClick();
        }
    }

    private void setClickableSpan(String clickString, SpannableString spannableString, int privacyLoadType) {
        // Only the first occurrence is marked, and clickString must appear in the text: otherwise
        // indexOf returns -1 and setSpan rejects the negative start.
        int position = spannableString.toString().indexOf(clickString);
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                // The dialog is closed and, if the context is a PrivacyV2Activity, that activity
                // is finished before the privacy screen starts.
                dismissDialog();
                Intent intent = new Intent();
                intent.setClassName(context,
                        "com.huawei.vassistant.voiceui.guide.activity.VassistantPrivacyAboutActivity");
                // Example: privacyLoadType 2 sends extra 0 and privacyLoadType 1 sends extra 5;
                // any other value starts the screen with no privacyLoadType extra.
                if (privacyLoadType == 2) {
                    intent.putExtra("privacyLoadType", 0);
                }
                if (privacyLoadType == 1) {
                    intent.putExtra("privacyLoadType", 5);
                }
                if (context instanceof PrivacyV2Activity) {
                    PrivacyV2Activity privacyV2Activity = (PrivacyV2Activity) context;
                    privacyV2Activity.finish();
                }
                ActivityUtil.startActivityWithAnimation(context, intent);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                // Link text is drawn bold in the theme link colour, with no underline.
                ds.setFakeBoldText(true);
                ds.setColor(VaUtils.getThemeColor(context, R.color.attr_text_color_link));
                ds.setUnderlineText(false);
            }
        };
        spannableString.setSpan(clickableSpan, position, position + clickString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * 显示dialog
     */
    public void showDialog() {
        // Builds the dialog on first use or after dismissDialog; otherwise the same dialog is
        // shown again.
        if (alertDialog == null) {
            initDialog();
        }
        alertDialog.show();
    }

    public void setButtonClickListener(OnButtonClickListener buttonClickListener) {
        this.buttonClickListener = buttonClickListener;
    }
}
