/*
 * Decides whether to show a permission prompt by checking ten runtime permissions, then a count
 * and a timestamp kept in private shared preferences. isNeedShowPermission reads the values that
 * savePermissionNoTimes and savePermissionNoLastTime write. Nothing in this object raises the
 * count or records the time on its own, so callers must save both after a prompt.
 */
package com.huawei.vassistant.fusion.repository.data.permission

import android.Manifest
import android.content.Context
import android.content.SharedPreferences
import android.content.pm.PackageManager
import com.huawei.vassistant.base.util.AppConfig
import kotlin.math.abs

object PermissionDataUtil {
    private val CHECK_PERMISSIONS = arrayOf(
        Manifest.permission.ACCESS_FINE_LOCATION,
        Manifest.permission.ACCESS_COARSE_LOCATION,
        Manifest.permission.RECORD_AUDIO,
        Manifest.permission.READ_PHONE_STATE,
        Manifest.permission.CALL_PHONE,
        Manifest.permission.ANSWER_PHONE_CALLS,
        Manifest.permission.READ_CALL_LOG,
        Manifest.permission.SEND_SMS,
        Manifest.permission.READ_SMS,
        Manifest.permission.READ_CONTACTS
    )

    private const val PERMISSION_CONFIG = "permission_config"
    private const val PERMISSION_NO_TIMES = "permission_no_times"
    private const val PERMISSION_NO_LAST_TIME = "permission_no_last_time"
    private const val PERMISSION_NO_TIMES_LIMIT = 5
    /**
     * One week in milliseconds, which is 604,800,000.
     */
    private const val WEEK_INTERVAL = 7 * 24 * 60 * 60 * 1000L

    /**
     * This reads the app-wide context from AppConfig, so the Context passed to the public methods
     * is used only for the permission checks.
     */
    private fun getSharedPreferences(): SharedPreferences? =
        AppConfig.getAppContext().getSharedPreferences(PERMISSION_CONFIG, Context.MODE_PRIVATE)

    /**
     * This returns true only when the context is non-null, at least one permission is missing, the
     * stored count is below 5, and a week has passed since the stored time. For example, a count
     * of 4 with a time 8 days ago gives true, while a count of 5 gives false.
     */
    fun isNeedShowPermission(context: Context?): Boolean {
        context ?: return false
        if (isPermissionGranted(context)) {
            return false
        }
        val times = getPermissionNoTimes()
        if (times != null && times >= PERMISSION_NO_TIMES_LIMIT) {
            return false
        }
        val lastTime = getPermissionNoLastTime()
        // An unset time reads as 0, so a first call passes the week check. abs means a stored time
        // in the future also counts by its distance from now.
        return lastTime == null || abs(System.currentTimeMillis() - lastTime) >= WEEK_INTERVAL
    }

    fun isPermissionGranted(context: Context?): Boolean {
        context ?: return false
        // The loop stops at the first permission that is not granted, so all ten permissions must
        // be granted for a true result.
        for (permission in CHECK_PERMISSIONS) {
            if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false
            }
        }
        return true
    }

    fun getPermissionNoLastTime() =
        getSharedPreferences()?.getLong(PERMISSION_NO_LAST_TIME, 0L)

    fun savePermissionNoLastTime() {
        val sharedPreferences = getSharedPreferences()
        sharedPreferences?.edit()?.putLong(PERMISSION_NO_LAST_TIME, System.currentTimeMillis())?.apply()
    }

    fun getPermissionNoTimes() =
        getSharedPreferences()?.getInt(PERMISSION_NO_TIMES, 0)

    fun savePermissionNoTimes(times: Int) {
        val sharedPreferences = getSharedPreferences()
        sharedPreferences?.edit()?.putInt(PERMISSION_NO_TIMES, times)?.apply()
    }
}
