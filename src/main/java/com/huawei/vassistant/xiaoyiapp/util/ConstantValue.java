/*
 * Holds the read and write storage permissions that are checked before a camera photo is copied to
 * the album.
 */
package com.huawei.vassistant.xiaoyiapp.util;

import android.Manifest;

public class ConstantValue {
    // 文件访问权限
    public static String[] storagePermissions = {
        Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.WRITE_EXTERNAL_STORAGE};
}
