/*
 * Builds and shows the modal dialogs of the sound-cloning screens one at a time, tracking the live
 * one in the shared static currentDialog. Each show method first dismisses the previous dialog,
 * then builds a new one with AlertDialogBuilder, stores it, applies centre gravity and the
 * reflective flag through applyDialogStyle, turns off cancel-on-outside-touch, and shows it only
 * when the context is a running Activity. Button presses go to the on* handlers, which pass a
 * fixed key string to the caller's DialogClickCallback and then dismiss the dialog. These key
 * strings are what callers match on.
 */
package com.huawei.vassistant.sondclone.ui.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.platform.ui.common.widget.AlertDialogBuilder;
import com.huawei.vassistant.sondclone.R;

import java.lang.reflect.Field;

/**
 * All members are static, so currentDialog is one slot shared by every caller in the process, and
 * a new show call replaces whatever another screen left there.
 */
public class CustomSoundDialogUtil {
    /**
     * Holds the most recently built dialog until dismissCurrentDialog clears it, even one that was
     * never shown or is already dismissed.
     * Every show method overwrites it.
     */
    public static AlertDialog currentDialog;

    /**
     * Receives the key string of the pressed button; the handlers call it before they dismiss the
     * dialog.
     */
    public interface DialogClickCallback {
        void onDialogButtonClick(String buttonType);
    }

    /**
     * Cancel reports "auto_save_cancel" and the positive button reports "auto_save_ok"; the
     * callback must not be null because the handlers call it directly.
     */
    public static void showAutoSaveDialog(Context context, final DialogClickCallback callback) {
        // Dismissing first keeps an older dialog from staying on screen once its reference is
        // overwritten below.
        dismissCurrentDialog();

        AlertDialog.Builder builder = new AlertDialogBuilder(context);

        builder.setTitle(R.string.dialog_auto_save_title)
                .setMessage(R.string.dialog_auto_save_msg)
                .setNegativeButton(R.string.alert_dialog_cancel, (dialog, which) -> onAutoSaveCancel(callback, dialog, which))
                .setPositiveButton(R.string.know_auto_save, (dialog, which) -> onAutoSaveOk(callback, dialog, which));

        // The dialog is created here but not shown, so the style can be applied before it appears.
        currentDialog = builder.create();
        applyDialogStyle(context, currentDialog);
        currentDialog.setCanceledOnTouchOutside(false);
        // If the context is not an Activity, or the Activity is finishing, the dialog is stored
        // but never shown.
        showIfActive(context);
    }

    /**
     * The title and message come from the caller; the button labelled cancel reports
     * "enhanced_go_on" and the positive button reports "enhanced_save_and_exit".
     */
    public static void showSaveAndExitDialog(Context context, String title, String message, final DialogClickCallback callback) {
        dismissCurrentDialog();
        AlertDialog.Builder builder = new AlertDialogBuilder(context);
        builder.setTitle(title)
                .setMessage(message)
                .setNegativeButton(R.string.enhanced_dialog_cancel, ((dialog, which) -> onEnhancedGoOn(callback, dialog, which)))
                .setPositiveButton(R.string.save_and_exit, (dialog, which) -> onEnhancedSaveAndExit(callback, dialog, which));
        currentDialog = builder.create();
        applyDialogStyle(context, currentDialog);
        currentDialog.setCanceledOnTouchOutside(false);
        showIfActive(context);
    }

    /**
     * Cancel reports "has_noise_cancel" and the record button reports "has_noise_ok".
     */
    public static void showSoundCheckFailDialog(Context context, final DialogClickCallback callback) {
        dismissCurrentDialog();

        AlertDialog.Builder builder = new AlertDialogBuilder(context);
        builder.setTitle(R.string.dialog_sound_check_not_pass_title)
                .setMessage(R.string.dialog_sound_check_not_pass_msg)
                .setNegativeButton(R.string.alert_dialog_cancel,
                        (dialog, which) -> onNoiseCancel(callback, dialog, which))
                .setPositiveButton(R.string.start_record_sound, (dialog, which) -> onNoiseOk(callback, dialog, which));

        currentDialog = builder.create();
        applyDialogStyle(context, currentDialog);
        currentDialog.setCanceledOnTouchOutside(false);
        showIfActive(context);
    }

    /**
     * The title and message come from the caller; cancel reports "click_cancel" and the record
     * button reports "click_ok".
     */
    public static void showRecordConfirmDialog(Context context, String title, String message, final DialogClickCallback callback) {
        dismissCurrentDialog();

        AlertDialog.Builder builder = new AlertDialogBuilder(context);
        builder.setTitle(title)
                .setMessage(message)
                .setNegativeButton(R.string.alert_dialog_cancel, (dialog, which) -> onClickCancel(callback, dialog, which))
                .setPositiveButton(R.string.start_record_sound, (dialog, which) -> onClickOk(callback, dialog, which));

        currentDialog = builder.create();
        applyDialogStyle(context, currentDialog);
        currentDialog.setCanceledOnTouchOutside(false);
        showIfActive(context);
    }

    /**
     * Cancel reports "click_no_mic_cancel" and the record button reports "click_no_mic_ok".
     */
    public static void showNoMicDialog(Context context, final DialogClickCallback callback) {
        dismissCurrentDialog();

        AlertDialog.Builder builder = new AlertDialogBuilder(context);
        builder.setTitle(R.string.dialog_not_found_mic_title)
                .setMessage(R.string.dialog_not_found_mic_msg)
                .setNegativeButton(R.string.alert_dialog_cancel, (dialog, which) -> onNoMicCancel(callback, dialog, which))
                .setPositiveButton(R.string.start_record_sound, (dialog, which) -> onNoMicOk(callback, dialog, which));

        currentDialog = builder.create();
        applyDialogStyle(context, currentDialog);
        currentDialog.setCanceledOnTouchOutside(false);
        showIfActive(context);
    }

    /**
     * Has one button and takes no callback; the button only dismisses the dialog.
     */
    public static void showRecordSuccessDialog(Context context) {
        dismissCurrentDialog();

        AlertDialog.Builder builder = new AlertDialogBuilder(context);
        builder.setTitle(R.string.recording_succeeded_dialog_title)
                .setMessage(R.string.recording_succeeded_dialog_desc)
                .setNegativeButton(R.string.reader_tips_positive_button_text, ((dialog, which) -> onRecordSuccessOk(dialog, which)));

        currentDialog = builder.create();
        applyDialogStyle(context, currentDialog);
        currentDialog.setCanceledOnTouchOutside(false);
        showIfActive(context);

    }
    /**
     * Puts the caller's text into the R.id.content view of an inflated layout. The dialog has no
     * buttons, so it closes only through dismissCurrentDialog or the next show call.
     */
    public static void showEnvironmentCheckDialog(Context context, String context_text) {
        dismissCurrentDialog();
        View v = View.inflate(context, R.layout.dialog_environment_check, null);
        AlertDialog.Builder builder = new AlertDialogBuilder(context);
        TextView contentView = v.findViewById(R.id.content);
        contentView.setText(context_text);
        currentDialog = builder.setView(v).create();
        currentDialog.setCanceledOnTouchOutside(false);
        applyDialogStyle(context, currentDialog);
        showIfActive(context);
    }

    /**
     * A dialog that is not showing is left as is. The reference is always cleared.
     */
    public static void dismissCurrentDialog() {
        // Only a dialog that is showing is dismissed, so calling this twice in a row does no harm.
        if (currentDialog != null && currentDialog.isShowing()) {
            currentDialog.dismiss();
        }
        currentDialog = null;
    }

    /**
     * Every handler below follows the same order: report the key first, then dismiss the dialog
     * that was clicked. currentDialog still points at that dialog until the next show or
     * dismissCurrentDialog call.
     */
    public static void onAutoSaveCancel(DialogClickCallback callback, DialogInterface dialog, int whichButton) {
        callback.onDialogButtonClick("auto_save_cancel");
        dialog.dismiss();
    }

    public static void onAutoSaveOk(DialogClickCallback callback, DialogInterface dialog, int whichButton) {
        callback.onDialogButtonClick("auto_save_ok");
        dialog.dismiss();
    }

    public static void onEnhancedSaveAndExit(DialogClickCallback callback, DialogInterface dialog, int whichButton) {
        callback.onDialogButtonClick("enhanced_save_and_exit");
        dialog.dismiss();
    }

    public static void onEnhancedGoOn(DialogClickCallback callback, DialogInterface dialog, int whichButton) {
        callback.onDialogButtonClick("enhanced_go_on");
        dialog.dismiss();
    }

    public static void onNoiseCancel(DialogClickCallback callback, DialogInterface dialog, int whichButton) {
        callback.onDialogButtonClick("has_noise_cancel");
        dialog.dismiss();
    }

    public static void onNoiseOk(DialogClickCallback callback, DialogInterface dialog, int whichButton) {
        callback.onDialogButtonClick("has_noise_ok");
        dialog.dismiss();
    }

    public static void onClickCancel(DialogClickCallback callback, DialogInterface dialog, int whichButton) {
        callback.onDialogButtonClick("click_cancel");
        dialog.dismiss();
    }

    public static void onClickOk(DialogClickCallback callback, DialogInterface dialog, int whichButton) {
        callback.onDialogButtonClick("click_ok");
        dialog.dismiss();
    }

    public static void onNoMicCancel(DialogClickCallback callback, DialogInterface dialog, int whichButton) {
        callback.onDialogButtonClick("click_no_mic_cancel");
        dialog.dismiss();
    }

    public static void onNoMicOk(DialogClickCallback callback, DialogInterface dialog, int whichButton) {
        callback.onDialogButtonClick("click_no_mic_ok");
        dialog.dismiss();
    }

    public static void onRecordSuccessOk(DialogInterface dialog, int whichButton) {
        dialog.dismiss();
    }

    /**
     * Shows currentDialog rather than a parameter, so each show method calls it after assigning
     * the field. An application or service context never gets a dialog shown.
     */
    public static void showIfActive(Context context) {
        if (context instanceof Activity && currentDialog != null && !((Activity) context).isFinishing()) {
            currentDialog.show();
        }
    }

    /**
     * Returns early on a null context or dialog. Otherwise it sets the flag and changes gravity on
     * the window's attribute object before the dialog is shown.
     */
    public static void applyDialogStyle(Context context, AlertDialog dialog) {
        if (context == null || dialog == null) {
            return;
        }
        setLocationEnableFlag(dialog);
        WindowManager.LayoutParams windowParams = dialog.getWindow().getAttributes();
        windowParams.gravity = Gravity.CENTER;
    }

    // Enables the hidden "mIsSetLocationEnable" flag of the dialog's superclass via reflection
    public static void setLocationEnableFlag(Dialog dialog) {
        if (dialog == null) {
            return;
        }
        try {
            // Only the direct superclass of the dialog's runtime class is searched, so the flag is
            // found only if it is declared at exactly that level.
            Class superClass = dialog.getClass().getSuperclass();
            if (superClass == null) {
                return;
            }
            Field field = superClass.getDeclaredField("mIsSetLocationEnable");
            if (field == null) {
                return;
            }
            // The field is not public, so access is opened first; otherwise setBoolean throws
            // IllegalAccessException.
            if (!field.isAccessible()) {
                field.setAccessible(true);
            }
            field.setBoolean(dialog, true);
        } catch (IllegalAccessException  e) {
            VaLog.i("CustomSoundDialogUtil", "Exception in getFieldObj :: IllegalAccessException");
        } catch (IllegalArgumentException  e) {
            VaLog.i("CustomSoundDialogUtil", "Exception in getFieldObj :: IllegalArgumentException");
        } catch (NoSuchFieldException  e) {
            VaLog.i("CustomSoundDialogUtil", "Exception in getFieldObj :: NoSuchFieldException");
        }
    }
}
