/*
 * Builds and shows a dialog telling the user that a permission group (contacts, location,
 * microphone, storage or the installed-apps list) was denied, with one public entry point per
 * group. Each entry first calls showCommonPermissionDeniedDialog to inflate the layout and wire
 * the OK and Cancel buttons. It then calls fillTextInfo to put the host app name into that group's
 * title and reason strings, reports the group's permission names to
 * PermissionHelper.onPermissionDialogShow, and hands the dialog to showPermissionDenyDialog, which
 * shows it 300 ms later on the UI handler. Pressing either button reports onPermissionDialogClose,
 * runs the caller's optional callback and dismisses the dialog. The one-argument overloads pass
 * null for both callbacks.
 */
package com.huawei.hiscenario.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.huawei.hiscenario.HiScenario;
import com.huawei.hiscenario.PermissionHelper;
import com.huawei.hiscenario.common.dialog.CommonTitleDialog;
import com.huawei.hiscenario.common.newlog.FastLogger;
import com.huawei.hiscenario.common.util.AppUtils;
import com.huawei.hiscenario.core.R;

/**
 * Stateless holder of static helpers; the private constructor keeps it from being instantiated.
 */
public final class PermissionDenyDialogUtils {
    /**
     * Separator used to split a comma-joined permission string into an array, e.g. the location
     * string splits into two names, the contact string into one.
     */
    private static final String COMMA = ",";

    private PermissionDenyDialogUtils() {
    }

    /**
     * Sets text from a string resource id, and does nothing when the view is null, since
     * findViewById returns null if the dialog's layout has no view with that id.
     */
    private static void attachText2TextView(TextView textView, int stringId) {
        if (textView != null) {
            textView.setText(stringId);
        }
    }

    /**
     * Same null-tolerant setter as above, but for an already formatted string.
     */
    private static void attachText2TextView(TextView textView, String text) {
        if (textView != null) {
            textView.setText(text);
        }
    }

    /**
     * Must run after the dialog is built, because it looks up views inside the dialog. The app
     * name starts as the smart-life string, and only the voice-assistant build switches it to
     * app_name_R10. Both the title and the reason resource receive that name as their first format
     * argument.
     */
    private static void fillTextInfo(
        CommonTitleDialog customDialog, Context context, int titleResId, int contentResId) {
        Resources resources = context.getResources();
        String appName = resources.getString(R.string.hiscenario_smart_life_app);
        if (AppUtils.isSmarthome()) {
            appName = context.getResources().getString(R.string.hiscenario_smart_life_app);
        } else if (AppUtils.isVassistant()) {
            appName = context.getResources().getString(R.string.app_name_R10);
        }

        // The title goes into the first content text view and the reason into the second one below
        // it.
        attachText2TextView(
            customDialog.findViewById(R.id.comm_custom_dialog_content_text),
            context.getString(titleResId, appName)
        );
        attachText2TextView(
            customDialog.findViewById(R.id.comm_custom_dialog_content_text_second),
            context.getString(contentResId, appName)
        );
        // Replaces the Cancel button's label from the layout with the denied-permission text.
        attachText2TextView(customDialog.findViewById(R.id.cancel_btn), R.string.hiscenario_phone_permission_denied_text);
    }

    /**
     * Shows the dialog 300 ms after the call, on the UI handler.
     */
    private static void showPermissionDenyDialog(Context context, CommonTitleDialog customDialog) {
        HiScenario.INSTANCE.getUIHandler().postDelayed(
            () -> {
                // The checks run when the delayed task fires, not when it is posted, so an
                // Activity that finished during the delay is skipped rather than given a window it
                // can no longer host. A non-Activity context, such as an application context,
                // never shows the dialog.
                if ((context instanceof Activity)
                    && !((Activity) context).isFinishing()
                    && !((Activity) context).isDestroyed()
                    && customDialog != null) {
                    customDialog.show();
                }
            }, 300);
    }

    /**
     * 显示通用的应用权限拒绝框
     *
     * @param context context
     */
    public static void showCommonAPPsPermissionDeniedDialog(Context context) {
        // Null callbacks leave the buttons with only their built-in behaviour: OK opens app
        // settings, and both buttons report the close and dismiss.
        showCommonAPPsPermissionDeniedDialog(context, null, null);
    }

    /**
     * 显示通用联系人应用权限拒绝框
     *
     * @param context context
     * @param confirmCallback confirmCallback
     * @param cancelCallback cancelCallback
     */
    public static void showCommonContactPermissionDeniedDialog(Context context, Runnable confirmCallback,
        Runnable cancelCallback) {
        // Null means the context or its resources were missing. In that case nothing is filled,
        // reported or shown.
        CommonTitleDialog customDialog = showCommonPermissionDeniedDialog(context, confirmCallback, cancelCallback);
        if (customDialog != null) {
            fillTextInfo(customDialog, context, R.string.hiscenario_app_permission_contact_title,
                R.string.hiscenario_app_permission_contact_reason);
            // Splitting a name with no comma yields a one-element array.
            String[] permissions = "android.permission.READ_CONTACTS".split(COMMA);
            // The show is reported here, before the delayed display, so it is reported even if the
            // Activity is gone by the time showPermissionDenyDialog's task runs.
            PermissionHelper.INSTANCE.onPermissionDialogShow(permissions, context);
            showPermissionDenyDialog(context, customDialog);
        }
    }

    /**
     * 显示通用位置应用权限拒绝框
     *
     * @param context context
     * @param confirmCallback confirmCallback
     * @param cancelCallback cancelCallback
     */
    public static void showCommonLocationPermissionDeniedDialog(Context context, Runnable confirmCallback,
        Runnable cancelCallback) {
        CommonTitleDialog customDialog = showCommonPermissionDeniedDialog(context, confirmCallback, cancelCallback);
        if (customDialog != null) {
            fillTextInfo(customDialog, context, R.string.hiscenario_app_permission_location_title,
                R.string.hiscenario_app_permission_location_reason);
            // Splits into the coarse and fine location permissions, so both are reported together.
            String[] permissions = "android.permission.ACCESS_COARSE_LOCATION,android.permission.ACCESS_FINE_LOCATION"
                .split(COMMA);
            PermissionHelper.INSTANCE.onPermissionDialogShow(permissions, context);
            showPermissionDenyDialog(context, customDialog);
        }
    }

    /**
     * 显示通用麦克风应用权限拒绝框
     *
     * @param context context
     */
    public static void showCommonMicroPhonePermissionDeniedDialog(Context context) {
        // Delegates with null callbacks, like the other one-argument overloads.
        showCommonMicroPhonePermissionDeniedDialog(context, null, null);
    }

    /**
     * 创建权限拒绝对话框，context无效时返回null
     *
     * @param context context
     * @param confirmCallback confirmCallback
     * @param cancelCallback cancelCallback
     * @return 对话框
     */
    private static CommonTitleDialog showCommonPermissionDeniedDialog(Context context, Runnable confirmCallback,
        Runnable cancelCallback) {
        // A null context or missing resources logs a warning and returns null. Every public caller
        // checks for that null before going further.
        if (context == null || context.getResources() == null) {
            FastLogger.warn("context is empty, will cancel show dialog");
            return null;
        }

        // Inflated without a parent; the dialog builder receives the view as its content.
        View contentView = LayoutInflater.from(context).inflate(R.layout.hiscenario_permission_dialog, null);
        View cancelBtn = contentView.findViewById(R.id.cancel_btn);
        View okBtn = contentView.findViewById(R.id.ok_btn);
        CommonTitleDialog.Builder builder = new CommonTitleDialog.Builder(context);
        builder.setContentView(contentView);
        CommonTitleDialog customDialog = builder.build();
        // With outside taps and back presses disabled, only the two buttons can dismiss the
        // dialog, so onPermissionDialogClose is reached only through them.
        customDialog.setCanceledOnTouchOutside(false);
        customDialog.setCancelable(false);
        // 点确认时跳转应用详情页，执行回调并关闭弹框
        okBtn.setOnClickListener(v -> {
            FastLogger.info("ok dialog");
            // The close is reported first. Then the system app-details page for this app's own
            // package opens, where the user can grant the permission, and only after that the
            // confirm callback runs and the dialog dismisses.
            PermissionHelper.INSTANCE.onPermissionDialogClose();
            ScenarioCommonUtil.goToApplicationDetail(context, context.getPackageName());
            if (confirmCallback != null) {
                confirmCallback.run();
            }
            FastLogger.info("ok dialog finish");
            customDialog.dismiss();
        });
        // 点取消时执行回调并关闭弹框
        cancelBtn.setOnClickListener(v -> {
            FastLogger.info("cancel dialog");
            // Cancel reports the close and runs the optional callback, but does not leave the app.
            PermissionHelper.INSTANCE.onPermissionDialogClose();
            if (cancelCallback != null) {
                cancelCallback.run();
            }
            customDialog.dismiss();
        });
        // Returned without being shown; the caller fills the texts and schedules the show.
        return customDialog;
    }

    /**
     * 显示通用存储权限拒绝框
     *
     * @param context context
     * @param confirmCallback confirmCallback
     * @param cancelCallback cancelCallback
     */
    public static void showCommonStoragePermissionDeniedDialog(Context context, Runnable confirmCallback,
            Runnable cancelCallback) {
        CommonTitleDialog customDialog = showCommonPermissionDeniedDialog(context, confirmCallback, cancelCallback);
        if (customDialog != null) {
            fillTextInfo(customDialog, context, R.string.hiscenario_app_permission_storage_title,
                R.string.hiscenario_app_permission_storage_reason);
            String[] permissions =
                "android.permission.READ_EXTERNAL_STORAGE,android.permission.WRITE_EXTERNAL_STORAGE".split(COMMA);
            PermissionHelper.INSTANCE.onPermissionDialogShow(permissions, context);
            showPermissionDenyDialog(context, customDialog);
        }
    }

    /**
     * 显示联系人权限拒绝框
     *
     * @param context context
     */
    public static void showContactPermissionDeniedDialog(Context context) {
        // Contact variant with no callbacks.
        showCommonContactPermissionDeniedDialog(context, null, null);
    }

    /**
     * 显示定位应用权限拒绝框
     *
     * @param context context
     */
    public static void showLocationPermissionDeniedDialog(Context context) {
        // Location variant with no callbacks.
        showCommonLocationPermissionDeniedDialog(context, null, null);
    }

    /**
     * 显示存储拒绝弹窗
     *
     * @param context context
     */
    public static void showStoragePermissionDeniedDialog(Context context) {
        // Storage variant with no callbacks.
        showCommonStoragePermissionDeniedDialog(context, null, null);
    }

    /**
     * 显示应用列表拒绝弹窗
     *
     * @param context context
     * @param confirmCallback confirmCallback
     * @param cancelCallback cancelCallback
     */
    public static void showCommonAPPsPermissionDeniedDialog(Context context, Runnable confirmCallback,
        Runnable cancelCallback) {
        CommonTitleDialog customDialog = showCommonPermissionDeniedDialog(context, confirmCallback, cancelCallback);
        if (customDialog != null) {
            fillTextInfo(customDialog, context, R.string.hiscenario_app_permission_apps_title,
                R.string.hiscenario_app_permission_apps_reason);
            // A single custom permission name, so the array has one element.
            String[] permissions = "com.android.permission.GET_INSTALLED_APPS".split(COMMA);
            PermissionHelper.INSTANCE.onPermissionDialogShow(permissions, context);
            showPermissionDenyDialog(context, customDialog);
        }
    }

    /**
     * 显示通用麦克风应用权限拒绝框
     * @param context context
     * @param confirmCallback confirmCallback
     * @param cancelCallback cancelCallback
     */
    public static void showCommonMicroPhonePermissionDeniedDialog(Context context, Runnable confirmCallback,
        Runnable cancelCallback) {
        CommonTitleDialog customDialog = showCommonPermissionDeniedDialog(context, confirmCallback, cancelCallback);
        if (customDialog != null) {
            fillTextInfo(customDialog, context, R.string.hiscenario_app_permission_microphone_title,
                R.string.hiscenario_app_permission_microphone_reason);
            // One-element array holding the audio recording permission.
            String[] permissions = "android.permission.RECORD_AUDIO".split(COMMA);
            PermissionHelper.INSTANCE.onPermissionDialogShow(permissions, context);
            showPermissionDenyDialog(context, customDialog);
        }
    }
}
