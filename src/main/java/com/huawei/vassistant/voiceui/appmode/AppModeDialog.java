/*
 * Builds and shows an alert that asks the user to agree to a basic service mode or to exit, and
 * keeps one AlertDialog at a time in alertDialog. showBasicModeDialog dismisses any dialog still
 * on screen and takes a body, either the one cached by prepareDialog or a fresh one from
 * createContentView. It then builds the dialog with two buttons and shows it. createContentView
 * makes the link word inside the description clickable through addClickableSpan, which starts an
 * activity chosen by an int type. Both button handlers drop taps that IaUtils reports as rapid,
 * pass the button constant to the caller's listener, then dismiss.
 */
package com.huawei.vassistant.voiceui.appmode;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.util.ActivityUtil;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.phonebase.util.VaConstants;
import com.huawei.vassistant.platform.ui.common.util.VaUtils;
import com.huawei.vassistant.platform.ui.common.widget.AlertDialogBuilder;
import com.huawei.vassistant.voiceui.R;

import java.util.Optional;

/**
 * 基础服务模式对话框。
 *
 */
public class AppModeDialog {
    private static final String TAG = "AppModeDialog";
    /**
     * Used for inflating, strings and showing the dialog; when it is null, showBasicModeDialog,
     * prepareDialog, showDialog and dismissDialog all return without doing anything.
     */
    public final Activity activity;
    /**
     * Last dialog built by showBasicModeDialog; it is null until the first call, and each later
     * call dismisses it and then overwrites it.
     */
    public AlertDialog alertDialog;
    /**
     * Body inflated ahead of time by prepareDialog; it is cleared as soon as one dialog takes it.
     */
    private View preparedView;

    /**
     * 构造方法
     *
     * @param activity Activity
     */
    public AppModeDialog(Activity activity) {
        this.activity = activity;
    }

    /**
     * 移除对话框
     */
    public void dismissDialog() {
        // Nothing is dismissed while the activity is finishing, and a null or hidden dialog is
        // left alone; the local copy keeps the null check and the show check on the same object.
        if (activity != null && !activity.isFinishing()) {
            Dialog dialog = alertDialog;
            if (dialog != null && dialog.isShowing()) {
                alertDialog.dismiss();
            }
        }
    }

    /**
     * 得到对话框
     *
     * @return 可空Optional，alertDialog
     */
    public Optional<AlertDialog> getAlertDialog() {
        return Optional.ofNullable(alertDialog);
    }

    /**
     * Inflates the body with no parent, so the dialog that later holds it supplies the layout
     * params. The link word is put into the description template and then found again with
     * indexOf. For example, if the result were "Read the Privacy notice" and the link "Privacy",
     * the span would cover indices 9 to 16. If the link string is empty or missing from the text,
     * the description is shown plain.
     */
    public final View createContentView(@NonNull Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.basic_service_dialog, null);
        TextView descView = view.findViewById(R.id.basic_service_tip_2);
        String linkText = context.getString(R.string.fusion_privacy);
        String descText = context.getString(R.string.fusion_basic_service_tip_3, linkText);
        SpannableString descSpan = new SpannableString(descText);
        if (!TextUtils.isEmpty(linkText)) {
            int startPoint = descSpan.toString().indexOf(linkText);
            if (startPoint >= 0) {
                // Type 2 selects the second activity in addClickableSpan's switch.
                addClickableSpan(context, descSpan, startPoint, linkText, 2);
            }
        }
        descView.setText(descSpan);
        descView.setMovementMethod(LinkMovementMethod.getInstance());
        // setMovementMethod switches these flags on, so they are cleared after it; taps on the
        // span are still handled by LinkMovementMethod.
        descView.setFocusable(false);
        descView.setClickable(false);
        descView.setLongClickable(false);
        return view;
    }

    /**
     * Reports BUTTON_NEGATIVE to the listener and then dismisses; with a null listener it only
     * dismisses. A tap flagged as rapid returns before the listener is called.
     */
    public final void onExitClick(AppModeDialog.DialogOnClickListener listener, DialogInterface dialog, int which) {
        if (IaUtils.isRapidClick()) {
            return;
        }
        if (listener != null) {
            listener.onClick(AlertDialog.BUTTON_NEGATIVE);
        }
        dismissDialog();
    }

    /**
     * Same flow as onExitClick, but reports BUTTON_POSITIVE.
     */
    public final void onAgreeClick(AppModeDialog.DialogOnClickListener listener, DialogInterface dialog, int which) {
        if (IaUtils.isRapidClick()) {
            return;
        }
        if (listener != null) {
            listener.onClick(AlertDialog.BUTTON_POSITIVE);
        }
        dismissDialog();
    }

    /**
     * Covers spanStr from startPoint with a span that is styled as a link and, when tapped, starts
     * the activity picked by type. The end is exclusive and equals startPoint plus the length,
     * e.g. 9 + 7 = 16. A negative start is skipped, and so is an empty spanStr at start 0, because
     * its end is 0. SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge out of the span.
     */
    public final void addClickableSpan(final Context context, SpannableString spannableString, int startPoint,
                                       String spanStr, final int type) {
        int endPoint = spanStr.length() + startPoint;
        if (startPoint >= 0 && endPoint > 0) {
            spannableString.setSpan(new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    Intent intent = new Intent();
                    switch (type) {
                        case 1:
                            intent.setClassName(context,
                                    "com.huawei.vassistant.voiceui.guide.activity.VassistantUserAgreementActivity");
                            break;
                        case 2:
                            intent.setClassName(context,
                                    "com.huawei.vassistant.voiceui.guide.activity.VassistantPrivacyAboutActivity");
                            break;
                        default:
                            VaLog.warn(TAG, "unknown type");
                            break;
                    }
                    ActivityUtil.startActivityWithAnimation(context, intent);
                }

                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    ds.setTypeface(VaConstants.TYPEFACE_HWCHINESE_MEDIUM);
                    ds.setColor(VaUtils.getThemeColor(context, R.color.attr_text_color_link));
                    ds.setUnderlineText(false);
                }
            }, startPoint, endPoint, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    /**
     * Only shows the dialog already built; it does nothing before showBasicModeDialog has created
     * one or while the activity is finishing.
     */
    public final void showDialog() {
        if (activity != null && !activity.isFinishing()) {
            Dialog dialog = alertDialog;
            if (dialog != null) {
                dialog.show();
            }
        }
    }

    /**
     * Inflates the dialog body ahead of time, so the dialog opens at once when it is asked for.
     */
    public void prepareDialog() {
        // Caches at most one body; a second call made before the body is used keeps the first.
        if (activity != null && preparedView == null) {
            preparedView = createContentView(activity);
        }
    }

    /**
     * 显示基础模式开关对话框。
     *
     * @param listener 监听
     */
    public void showBasicModeDialog(AppModeDialog.DialogOnClickListener listener) {
        if (activity == null) {
            return;
        }
        // The earlier dialog is closed first, so two never stack when this is called again.
        dismissDialog();
        // A prepared body is used once: a view can sit in one dialog only.
        View contentView = preparedView != null ? preparedView : createContentView(activity);
        preparedView = null;
        AlertDialog.Builder builder =
                new AlertDialogBuilder(activity, R.style.VaTheme_Dialog_Alert_Positive)
                        .setTitle(activity.getString(R.string.fusion_open_basic_service_mode))
                        .setView(contentView)
                        .setNegativeButton(activity.getString(R.string.exit_app), (dialog, which) -> onExitClick(listener, dialog, which))
                        .setPositiveButton(activity.getString(R.string.agree_and_continue), (dialog, which) ->
                                onAgreeClick(listener, dialog, which));
        alertDialog = builder.create();
        // Touches outside the dialog don't close it.
        alertDialog.setCanceledOnTouchOutside(false);
        showDialog();
    }

    /**
     * 对话框点击监听
     *
     */
    public interface DialogOnClickListener {
        /**
         * 点击事件
         *
         * @param which 类型
         */
        void onClick(int which);
    }
}
