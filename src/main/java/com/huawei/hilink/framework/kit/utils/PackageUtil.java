/*
 * Reports whether a package is installed by asking the context's PackageManager for its package
 * info, and returns the current process name. isFrameworkInstalled is isPackageInstalled called
 * with one fixed package name.
 */
package com.huawei.hilink.framework.kit.utils;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.huawei.hilink.framework.kit.log.Log;

/**
 * 获取包名相关的util类
 */

public class PackageUtil {
  /**
   * 判断指定包名在手机上是否存在
   *
   * @param context apk所在的上下文
   * @param packageName 检测的packageName
   * @return 是否存在
   */
  public static boolean isPackageInstalled(Context context, String packageName) {
    // A null context or an empty name returns false without querying the package manager.
    if (context == null || TextUtils.isEmpty(packageName)) return false;
    PackageInfo packageInfo = null;
    // An unknown package throws NameNotFoundException, which is logged and leaves packageInfo
    // null, so the method returns false instead of throwing.
    try {
      packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
    } catch (PackageManager.NameNotFoundException e) {
      Log.warn(true, "PackageUtil", "name not found");
    }
    return (packageInfo != null);
  }

  /**
   * 判断hilink framework是否存在
   *
   * @param context context
   * @return 是否存在
   */
  public static boolean isFrameworkInstalled(Context context) {
    return isPackageInstalled(context, "com.huawei.hilink.framework");
  }

  /**
   * 获取当前进程名
   *
   * @param context context
   * @return 进程名
   */
  public static String getProcessName(Context context) {
    // Reads the name through the static Application.getProcessName, which Android provides from
    // API level 28.
    return Application.getProcessName();
  }
}
