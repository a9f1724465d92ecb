/*
 * Detects a large screen and shows a two-button install prompt for the book views. showGuideDialog
 * takes an app name from resources and calls showInstallDialog with a confirm action that opens
 * the given deep link and then dismisses the dialog. showInstallDialog shows nothing unless the
 * context is an Activity.
 */
package com.huawei.vassistant.fusion.views.book.view

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import com.huawei.uikit.hwcolumnsystem.widget.HwColumnSystem
import com.huawei.vassistant.base.util.VaLog
import com.huawei.vassistant.fusion.R
import com.huawei.vassistant.fusion.basic.dialog.DialogManager
import com.huawei.vassistant.fusion.basic.util.openDeepLink

object BookUtil {
    fun isLargeScreen(context: Context): Boolean {
        val hwColumnSystem = HwColumnSystem(context)
        // The column type is set before the total count is read, because the count is taken under
        // that type.
        hwColumnSystem.setColumnType(3)
        // Only a count above 8 counts as large, so exactly 8 columns is not large.
        return hwColumnSystem.getTotalColumnCount() > 8
    }

    fun showGuideDialog(guideDeepLink: String, context: Context) {
        val appName = context.getString(R.string.fastapp_name)
        showInstallDialog(context, appName) { dialog: DialogInterface, _: Int ->
            context.openDeepLink(guideDeepLink, "com.huawei.appmarket")
            dialog.dismiss()
        }
    }

    /**
     * 安装提示弹窗
     *
     * @param context 上下文
     * @param appName 应用名称
     * @param listener 按钮监听
     */
    fun showInstallDialog(
        context: Context, appName: String,
        listener: DialogInterface.OnClickListener
    ) {
        // Any context that is not an Activity is only logged, so no dialog appears and the
        // listener is never called.
        if (context !is Activity) {
            VaLog.i("BookUtil", "showStartAppMarketDialog:Not activity for {}", appName)
            return
        }
        val dialogBuilder: AlertDialog.Builder = DialogManager.getInstance(context).createAlertDialog()
        dialogBuilder.setMessage(context.getString(R.string.need_install_app, appName))
        dialogBuilder.setPositiveButton(
            context.getString(R.string.install_app_yes),
            listener
        )
        // The negative button only dismisses, so the caller's listener runs only on the positive
        // button.
        dialogBuilder.setNegativeButton(
            context.getString(R.string.install_app_no)
        ) { dialog: DialogInterface, _: Int ->
            dialog.dismiss()
        }
        DialogManager.showDialog(dialogBuilder.create())
    }
}
