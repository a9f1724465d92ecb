/*
 * Answers package queries through PackageManager: whether a package is installed, which music
 * package to use and what a package's version name is. getMediaPackageName builds on
 * isAppInstalled. Both lookup methods turn a missing package into false or an empty string instead
 * of an exception.
 */
package com.huawei.vassistant.fusion.basic.util

import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import com.huawei.vassistant.base.util.VaLog

/**
 * 应用包名相关工具类
 *
 */
object PackageManagerUtil {
    private const val TAG = "PackageManagerUtil"
    private const val EMPTY = ""
    /**
     * 当前音乐应用包名
     */
    const val CURRENT_MUSIC_PACKAGE = "com.huawei.music"

    /**
     * 系统音乐
     */
    const val SYSTEM_MUSIC_PACKAGE = "com.android.mediacenter"

    /**
     * 判断应用是否安装
     *
     * @param context context
     * @param packageName packageName
     * @return true已经安装
     */
    fun isAppInstalled(context: Context, packageName: String?): Boolean {
        // Null, empty or whitespace-only names are rejected before PackageManager is asked.
        if (packageName.isNullOrBlank()) {
            return false
        }
        val result = try {
            context.packageManager.getPackageInfo(packageName, 0)
        } catch (ex: PackageManager.NameNotFoundException) {
            VaLog.error(TAG, "isAppAvailable NameNotFoundException")
            null
        }
        return result != null
    }

    /**
     * 获取音乐应用包名
     *
     * @param context context
     * @return 音乐应用包名
     */
    fun getMediaPackageName(context: Context): String {
        // CURRENT_MUSIC_PACKAGE is returned when it is installed. Otherwise SYSTEM_MUSIC_PACKAGE
        // is returned without checking that it exists.
        return when (isAppInstalled(context, CURRENT_MUSIC_PACKAGE)) {
            false -> SYSTEM_MUSIC_PACKAGE
            else -> CURRENT_MUSIC_PACKAGE
        }
    }

    /**
     * 获取应用版本号
     *
     * @param context context
     * @param packageName packageName
     */
    fun getAppVersionName(context: Context, packageName: String): String {
        val packageManager: PackageManager = context.packageManager ?: return EMPTY
        val packageInfo: PackageInfo? = try {
            packageManager.getPackageInfo(packageName, 0)
        } catch (exception: PackageManager.NameNotFoundException) {
            null
        }

        // Returns the empty string when the package is missing or has no versionName.
        val version = packageInfo?.versionName ?: EMPTY
        VaLog.debug(TAG, "The version of $packageName is: $version")
        return version
    }
}
