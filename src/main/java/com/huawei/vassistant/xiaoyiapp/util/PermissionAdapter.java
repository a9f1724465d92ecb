/*
 * Checks and requests Android runtime permissions. checkStoragePermission tests the storage list
 * from ConstantValue with hasAllPermissions. If any permission is missing, requestPermissions
 * collects only the denied ones through getDeniedPermissions and addIfNotGranted and asks the
 * activity for them with the given request code. It returns false while asking, and the user's
 * answer arrives later in the activity's permission result callback with that code.
 */
package com.huawei.vassistant.xiaoyiapp.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import com.huawei.vassistant.base.util.VaLog;

import java.util.ArrayList;
import java.util.List;

public class PermissionAdapter {
    private static final String TAG = "PermissionAdapter";

    /**
     * 将未被授予的权限添加到集合中
     *
     * @param permission 权限
     * @param activity 使用此权限的活动界面
     * @param permissions 权限集合
     */
    public static void addIfNotGranted(String permission, Activity activity, List<String> permissions) {
        // 如果权限尚未被授予，将其添加到结果列表中。
        if (null == activity) {
            // With no activity nothing is added, so getDeniedPermissions returns an empty list and
            // no request is made.
            return;
        }

        int permissionStatusGranted = activity.checkSelfPermission(permission);
        if (permissionStatusGranted != PackageManager.PERMISSION_GRANTED) {
            permissions.add(permission);
        }
    }

    /**
     * 检查是否授予访问、保存、共享文件的权限
     *
     * @param code 请求码
     * @param activity 要请求权限的界面
     * @return 是否有权限
     */
    public static boolean checkStoragePermission(int code, Activity activity) {
        String[] storagePermissions = ConstantValue.storagePermissions;

        // 判断有没有读写分享的权限
        boolean hasStoragePermission = hasAllPermissions(storagePermissions, activity);

        if (!hasStoragePermission) {
            VaLog.error(TAG, "no storage permission");
            requestPermissions(storagePermissions, activity, code);
            return false;
        }
        return true;
    }

    /**
     * 检查权限是否都已授予
     *
     * @param permissions 权限列表
     * @param context 使用此权限的 上下文
     * @return 是否都已授予
     */
    public static boolean hasAllPermissions(String[] permissions, Context context) {
        // A null or empty list counts as not granted, so checkStoragePermission returns false for
        // it.
        if (isNullOrEmpty(permissions)) {
            return false;
        }

        // Stops at the first permission that is not granted.
        for (String permission : permissions) {
            if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static boolean isNullOrEmpty(String[] permissions) {
        return permissions == null || permissions.length == 0;
    }

    /**
     * 获取未被授予的权限集合
     *
     * @param permissions 权限列表
     * @param activity 使用此权限的界面
     * @return 未授予的权限
     */
    public static List<String> getDeniedPermissions(String[] permissions,Activity activity) {
        VaLog.error(TAG, "noPermissionLists");
        List<String> permissionsToRequest = new ArrayList<>(8);
        if (isNullOrEmpty(permissions)) {
            return permissionsToRequest;
        }
        for (String permission : permissions) {
            addIfNotGranted(permission, activity, permissionsToRequest);
        }
        return permissionsToRequest;
    }

    /**
     * 请求权限
     *
     * @param permissions 权限
     * @param activity 请求权限的界面
     * @param code requestCode
     */
    public static void requestPermissions(String[] permissions, Activity activity, int code) {
        VaLog.info(TAG, "requestPermissions");
        // 获取未被授予的权限
        List<String> permissionsToRequest = getDeniedPermissions(permissions,activity);
        // When nothing is denied, nothing is requested from the system.
        if (permissionsToRequest.size() == 0) {
            return;
        }
        requestSystemPermissions(activity, permissionsToRequest.toArray(new String[0]), code);
    }

    public static void requestSystemPermissions(Activity activity, String[] permissions, int code) {
        try {
            activity.requestPermissions(permissions, code);
        } catch (IllegalArgumentException e) {
            // The exception is logged and not rethrown, so the caller sees no error.
            VaLog.error(TAG, "requestPermissions exception: {}", e.getMessage());
        }
    }
}
