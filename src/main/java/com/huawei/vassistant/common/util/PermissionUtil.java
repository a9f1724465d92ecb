/*
 * Checks, requests and reports Android runtime permissions for the voice features, and hands
 * missing ones to a separate permissions activity. checkPermissionsWithDialog and checkPermissions
 * collect denied permissions through getDeniedPermissions. They can then start that activity with
 * the caller name, start mode and dialog flag copied from a Bundle. requestPermissions records
 * each requested permission in a shared key-value store. canRequestPermissionDialog reads that
 * record together with the rationale flag, and handleActivityPermissionRequest uses the result to
 * choose between the system dialog and the app details settings page.
 */
package com.huawei.vassistant.common.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;

import com.huawei.vassistant.base.router.VoiceRouter;
import com.huawei.vassistant.base.util.AmsUtil;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.PackageUtil;
import com.huawei.vassistant.base.util.SecureIntentUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.commonservice.util.rom.RomVersionUtil;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phonebase.util.ActivityUtil;
import com.huawei.vassistant.service.api.emui.EmuiService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The permission tool class
 *
 */
public class PermissionUtil {
    private static final String TAG = "Voice_PermissionUtil";
    private static final String PERMISSION_CALLER_NAME = "permission_caller_name";


    /**
     * Maps short group names to the permission arrays they stand for; the map is filled once in
     * the static block below.
     */
    public static final HashMap<String, String[]> PERMISSION_GROUPS = new HashMap<>();

    static {
        PERMISSION_GROUPS.put("storage", new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE});
        PERMISSION_GROUPS.put("phone", new String[]{Manifest.permission.CALL_PHONE,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.ANSWER_PHONE_CALLS});
        PERMISSION_GROUPS.put("phoneState", new String[]{Manifest.permission.READ_PHONE_STATE});
        PERMISSION_GROUPS.put("location", new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION});
        PERMISSION_GROUPS.put("contacts", new String[]{Manifest.permission.READ_CONTACTS});
        PERMISSION_GROUPS.put("contacts_read_and_write", new String[]{Manifest.permission.READ_CONTACTS,
                Manifest.permission.WRITE_CONTACTS});
        PERMISSION_GROUPS.put("sendMessaging", new String[]{Manifest.permission.SEND_SMS});
        PERMISSION_GROUPS.put("readMessaging", new String[]{Manifest.permission.READ_SMS});
        PERMISSION_GROUPS.put("messaging", new String[]{Manifest.permission.SEND_SMS,
                Manifest.permission.READ_SMS});
        PERMISSION_GROUPS.put("callLogs", new String[]{Manifest.permission.READ_CALL_LOG});
        PERMISSION_GROUPS.put("microphone", new String[]{Manifest.permission.RECORD_AUDIO});
    }

    /**
     * applyVoicePermissionsWithDialog
     *
     * @param context context
     * @param callerName callerName
     * @param isNeedToast isNeedToast
     * @param startMode startMode
     * @return applyAllVoicePermissions
     */
    public static boolean checkPermissionsWithDialog(Context context, String callerName, boolean isNeedToast,
        int startMode) {
        // Only the microphone is needed normally; READ_PHONE_STATE is added when getUdidCompatible
        // returns an empty or null udid.
        String[] allVoicePermissions = {Manifest.permission.RECORD_AUDIO};
        String udid = VoiceRouter.createService(EmuiService.class).getUdidCompatible();
        // get udid when firstly started
        if (TextUtils.isEmpty(udid)) {
            allVoicePermissions = new String[]{Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_PHONE_STATE};
        }
        // show Dialog
        Bundle args = new Bundle();
        // startPermissionsActivity reads these three keys back out of the Bundle and copies them
        // into the launch intent.
        args.putString(PERMISSION_CALLER_NAME, callerName);
        args.putInt("com.huawei.vassistant.extra.SERVICE_START_MODE", startMode);
        args.putBoolean("failed_with_dialog", true);
        // Returns true only when every listed permission is granted; the boolean passed on decides
        // whether the permissions activity is started for the denied ones.
        return PermissionUtil.checkPermissions(context, allVoicePermissions, isNeedToast, args);
    }

    /**
     * checkPermissions
     *
     * @param context          context
     * @param permissions      permissions
     * @param isNeedToStart    isNeedToStart
     * @param intentWithParams intentWithParams
     * @return result
     */
    public static boolean checkPermissions(Context context, String[] permissions, boolean isNeedToStart,
                                           Bundle intentWithParams) {
        // A null context, or a null or empty permission array, gives false and starts nothing.
        if (context == null) {
            VaLog.debug(TAG, "checkPermissions context is null");
            return false;
        }
        if (permissions == null || permissions.length == 0) {
            VaLog.debug(TAG, "checkPermissions permissions is null or empty");
            return false;
        }
        List<String> deniedPermissions = new ArrayList<>(0);
        deniedPermissions.addAll(getDeniedPermissions(context, permissions));
        // True when no permission is denied.
        boolean hasCriticalPermissions = deniedPermissions.isEmpty();
        VaLog.info(TAG, "check normal permissions, hasCriticalPermissions = {}", hasCriticalPermissions);
        if (!hasCriticalPermissions && isNeedToStart) {
            startPermissionsActivity(context, deniedPermissions, intentWithParams);
        }
        return hasCriticalPermissions;
    }

    /**
     * startPermissionsActivity
     *
     * @param context       context
     * @param permissions   Deny permission
     * @param intentWithParams original parameter
     */
    public static void startPermissionsActivity(Context context, List<String> permissions, Bundle intentWithParams) {
        Intent intent = new Intent();
        // The target activity is named by a string, so it resolves only if that class is declared
        // for this package.
        intent.setClassName(context, "com.huawei.vassistant.platform.ui.PermissionsActivity");
        intent.setFlags(getPermissionFlags());
        intent.putExtra(PERMISSION_CALLER_NAME,
                SecureIntentUtil.safeGetStringFromBundle(intentWithParams, PERMISSION_CALLER_NAME));
        // The denied list is copied into an ArrayList because the extra needs that type.
        intent.putStringArrayListExtra("permission_name", new ArrayList<>(permissions));
        intent.putExtra("com.huawei.vassistant.extra.SERVICE_START_MODE",
                SecureIntentUtil.safeGetInt(intentWithParams, "com.huawei.vassistant.extra.SERVICE_START_MODE"));
        intent.putExtra("failed_with_dialog",
                SecureIntentUtil.safeGetBoolean(intentWithParams, "failed_with_dialog"));
        // The launch goes through AmsUtil with the flags from getPermissionFlags.
        AmsUtil.startActivitySafely(context, intent);
    }

    /**
     * getPermission
     *
     * @param context context
     * @param permissions permission
     * @return List <String>
     */
    public static List<String> getDeniedPermissions(Context context, String[] permissions) {
        List<String> deniedPermissions = new ArrayList<>(0);
        for (String permission : permissions) {
            // ANSWER_PHONE_CALLS is only checked on newer Android versions.
            if (!PackageUtil.isAndroidQOrLater() && Manifest.permission.ANSWER_PHONE_CALLS.equals(permission)) {
                continue;
            }
            // Only PERMISSION_DENIED is collected, so the result keeps the order of the input
            // array.
            if (context.checkSelfPermission(permission) == PackageManager.PERMISSION_DENIED) {
                deniedPermissions.add(permission);
            }
        }
        return deniedPermissions;
    }

    /**
     * Obtain Flags of startup permission management
     *
     * @return int FLAG_ACTIVITY_CLEAR_TOP, with FLAG_ACTIVITY_NEW_TASK on newer ROMs
     */

    public static int getPermissionFlags() {
        // Below EMUI SDK 21 only FLAG_ACTIVITY_CLEAR_TOP is used; otherwise FLAG_ACTIVITY_NEW_TASK
        // is added.
        if (RomVersionUtil.isEmuiSdkBelow21()) {
            return Intent.FLAG_ACTIVITY_CLEAR_TOP;
        }
        return Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP;
    }

    /**
     * Permissions to apply
     *
     * @param permissions permissions
     * @param activity activity
     * @param requestCode code
     */
    public static void requestPermissions(String[] permissions, Activity activity, int requestCode) {
        if (activity == null || activity.isFinishing() || permissions == null || permissions.length == 0) {
            VaLog.error(TAG, "requestPermissions args error");
            return;
        }
        // Each permission is marked as requested before asking, and canRequestPermissionDialog
        // later relies on this mark.
        for (String permission : permissions) {
            AppManager.BaseStorage.APP_SHARE_KV_SECONDARY.set(permission, true);
        }
        // The outcome arrives in the activity's onRequestPermissionsResult with this requestCode.
        activity.requestPermissions(permissions, requestCode);
    }

    /**
     * validate permissions and jump to permission setting page
     *
     * @param permissions permissions
     * @param activity activity
     * @param requestCode code
     */
    public static void handleActivityPermissionRequest(String[] permissions, Activity activity, int requestCode) {
        if (activity == null || activity.isFinishing() || permissions == null || permissions.length == 0) {
            VaLog.error(TAG, "handleActivityPermissionRequest args error");
            return;
        }
        if (canRequestPermissionDialog(permissions, activity)) {
            requestPermissions(permissions, activity, requestCode);
        } else {
            // When the dialog cannot be shown, the app details settings page opens and the calling
            // activity finishes.
            ActivityUtil.jumpToAppDetailsSettings(activity);
            activity.finish();
        }
    }

    /**
     * Check whether a permission dialog can be generated
     *
     * @param permissions permissions
     * @param activity activity
     * @return canRequest canRequest
     */
    public static boolean canRequestPermissionDialog(String[] permissions, Activity activity) {
        if (activity == null || activity.isFinishing() || permissions == null || permissions.length == 0) {
            VaLog.error(TAG, "canRequestPermissionDialog args error");
            return false;
        }
        // Returns false as soon as one permission was requested before and Android no longer asks
        // to show a rationale. A permission never requested through requestPermissions never
        // blocks the dialog.
        for (String permission : permissions) {
            boolean isPermissionRequested = AppManager.BaseStorage.APP_SHARE_KV_SECONDARY
                .getBoolean(permission, false);
            boolean shouldShowRequest = ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
            VaLog.info(TAG, "permission:{}, isPermissionRequested:{}, shouldShowRequest:{}", permission,
                    isPermissionRequested, shouldShowRequest);
            if (isPermissionRequested && !shouldShowRequest) {
                return false;
            }
        }
        return true;
    }

    /**
     * Get the permission status
     *
     * @param permissions permissions
     * @return status: 1 all granted, 2 none granted, 3 partly granted
     */
    public static int getPermissionState(String[] permissions) {
        // Counts granted permissions against the application context. Example: 3 permissions with
        // 2 granted gives 3; an empty array gives 0 == 0 and so returns 1.
        int num = 0;
        for (String permission : permissions) {
            if (AppConfig.getAppContext().checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
                num += 1;
                VaLog.debug(TAG, "The permission is enabled : {}", permission);
            }
        }
        if (num == permissions.length) {
            return 1;
        } else if (num == 0) {
            return 2;
        } else {
            return 3;
        }
    }
}
