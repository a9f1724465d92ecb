/*
 * Opens a direct service for a form's data in the app named by its deep-link package, either with
 * an ACTION_VIEW intent carrying an optional link or by starting a launcher shortcut. hasLink
 * tells callers whether the data has a link or a shortcut id. startDirectService first checks that
 * the package is set and installed, then picks its path by whether a shortcut id is present.
 */
package com.huawei.basicviewhisuggestion.directservice

import android.content.Context
import android.content.Intent
import android.content.pm.LauncherApps
import android.net.Uri
import android.text.TextUtils
import com.huawei.vassistant.base.util.VaLog
import com.huawei.vassistant.fusion.basic.form.RespondFormData
import com.huawei.vassistant.fusion.basic.util.PackageManagerUtil
import com.huawei.vassistant.fusion.basic.util.startActivitySafelyWithTask
import com.huawei.vassistant.fusion.basic.util.startShortcutSafely

/**
 * 快捷方式启动工具类
 *
 */
object DirectServiceUtil {
    private const val TAG = "DirectServiceUtil"

    /**
     * 是否有link
     *
     * @param formData 关联数据
     * @return 是否有link
     */
    fun hasLink(formData: RespondFormData): Boolean {
        // Only null is tested here, so an empty link or empty shortcut id still makes this return
        // true.
        return formData.requestedFormData.extraFormData.getDirectServiceData() != null || formData.requestedFormData.extraFormData.directServiceShortcutId != null
    }

    /**
     * 启动直达服务
     *
     * @param context 上下文
     * @param formData 关联数据
     */
    fun startDirectService(context: Context, formData: RespondFormData) {
        VaLog.d(TAG, "startDirectService $formData")
        val packageName = formData.requestedFormData.extraFormData.deepLinkPackageName
        if (TextUtils.isEmpty(packageName)) {
            VaLog.error(TAG, "start with empty package!")
            return
        }
        if (!PackageManagerUtil.isAppInstalled(context, packageName)) {
            VaLog.error(TAG, "package not exist!")
            return
        }
        val shortcutId: String? = formData.requestedFormData.extraFormData.directServiceShortcutId
        // A null or empty shortcut id selects the intent path. Otherwise the shortcut path runs,
        // where both non-null assertions hold because both strings were already checked as
        // non-empty.
        if (TextUtils.isEmpty(shortcutId)) {
            val intent = Intent()
            intent.setPackage(packageName)
            intent.action = Intent.ACTION_VIEW
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            val link: String? = formData.requestedFormData.extraFormData.getDirectServiceData()
            if (!TextUtils.isEmpty(link)) {
                intent.data = Uri.parse(link)
            }
            context.startActivitySafelyWithTask(intent)
        } else {
            val launcherApps: LauncherApps = context.getSystemService(
                Context.LAUNCHER_APPS_SERVICE) as LauncherApps
            launcherApps.startShortcutSafely(packageName!!, shortcutId!!)
        }
    }
}
