package com.huawei.hiscenario;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.huawei.hiscenario.common.newlog.FastLogger;

import java.util.Arrays;

/**
 * Asks for runtime permissions one request at a time: while a request or a permission dialog of
 * the module is open, a new request is dropped until the result arrives.
 */
public final class PermissionHelper {
    public static final PermissionHelper INSTANCE = new PermissionHelper();

    /**
     * Request code of requests made without one; the pages handle their results under it.
     */
    private static final int DEFAULT_REQUEST_CODE = 3;

    private static final String GET_INSTALLED_APPS = "com.android.permission.GET_INSTALLED_APPS";

    private boolean requesting;

    private boolean dialogShowing;

    private PermissionHelper() {
    }

    /**
     * Whether the app may list the installed apps. Where the system does not define that
     * permission, nothing needs to be granted.
     */
    public static boolean hasPermission(Context context) {
        if (context == null) {
            return false;
        }
        try {
            context.getPackageManager().getPermissionInfo(GET_INSTALLED_APPS, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return true;
        }
        return ContextCompat.checkSelfPermission(context, GET_INSTALLED_APPS) == PackageManager.PERMISSION_GRANTED;
    }

    public boolean hasPermissions(String[] permissions, Context context) {
        if (context == null) {
            return false;
        }
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public synchronized void requestPermissions(String[] permissions, Fragment fragment) {
        if (fragment == null || !startRequest(permissions)) {
            return;
        }
        fragment.requestPermissions(permissions, DEFAULT_REQUEST_CODE);
    }

    public synchronized void requestPermissions(String[] permissions, Fragment fragment, int requestCode) {
        if (fragment == null || !startRequest(permissions)) {
            return;
        }
        fragment.requestPermissions(permissions, requestCode);
    }

    public synchronized void requestPermissions(String[] permissions, Activity activity, int requestCode) {
        if (activity == null || !startRequest(permissions)) {
            return;
        }
        activity.requestPermissions(permissions, requestCode);
    }

    public void requestPermissions(Activity activity, String[] permissions) {
        requestPermissions(permissions, activity, DEFAULT_REQUEST_CODE);
    }

    private boolean startRequest(String[] permissions) {
        if (requesting || dialogShowing) {
            FastLogger.info("permission request dropped, one is open: {}", Arrays.toString(permissions));
            return false;
        }
        requesting = true;
        return true;
    }

    /**
     * The module's dialog explaining denied permissions is shown.
     */
    public synchronized void onPermissionDialogShow(String[] permissions, Context context) {
        FastLogger.info("permission dialog shown: {}", Arrays.toString(permissions));
        dialogShowing = true;
    }

    public synchronized void onPermissionDialogClose() {
        dialogShowing = false;
    }

    public synchronized void dismissPermissionDialog() {
        reset();
    }

    public synchronized void onPermissionResult() {
        requesting = false;
    }

    public synchronized void onRequestFinished() {
        requesting = false;
    }

    public synchronized void reset() {
        requesting = false;
        dialogShowing = false;
    }
}
