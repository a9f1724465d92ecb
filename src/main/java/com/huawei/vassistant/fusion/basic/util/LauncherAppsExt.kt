/*
 * Adds an extension on LauncherApps that starts a shortcut of a given package for the current
 * user, with no source bounds or options.
 */
package com.huawei.vassistant.fusion.basic.util

import android.content.pm.LauncherApps
import android.os.Process
import com.huawei.vassistant.base.util.VaLog

/**
 * 安全启动快捷方式
 *
 * @param packageName packageName
 * @param shortcutId shortcutId
 */
fun LauncherApps.startShortcutSafely(packageName: String, shortcutId: String) {
    // SecurityException and IllegalStateException are logged and swallowed, and any other
    // exception reaches the caller.
    try {
        startShortcut(packageName, shortcutId, null, null, Process.myUserHandle())
    } catch (e: SecurityException) {
        VaLog.error("LauncherAppsExt", "start shortcut security exception " + e.message)
    } catch (e: IllegalStateException) {
        VaLog.error("LauncherAppsExt", "start shortcut illegal state exception " + e.message)
    }
}
