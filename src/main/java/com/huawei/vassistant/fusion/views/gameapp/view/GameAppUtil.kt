/*
 * Shows a confirmation dialog that leads to the app market. Its install button opens a given deep
 * link in the market package and closes the dialog, and its cancel button only closes the dialog.
 */
package com.huawei.vassistant.fusion.views.gameapp.view

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import com.huawei.vassistant.base.util.AppConfig
import com.huawei.vassistant.base.util.VaLog
import com.huawei.vassistant.fusion.R
import com.huawei.vassistant.fusion.basic.dialog.DialogManager
import com.huawei.vassistant.fusion.basic.util.openDeepLink

object GameAppUtil {

    private const val TAG = "GameAppUtil"

    /**
     * 安装游戏
     */
    @JvmStatic
    fun onInstallClicked(
        context: Context,
        guideDeepLink: String,
        dialog: DialogInterface?,
        which: Int
    ) {
        // The deep link is opened in the app market package before the dialog is closed.
        context.openDeepLink(guideDeepLink, "com.huawei.appmarket")
        dialog?.dismiss()
    }

    @JvmStatic
    fun onCancelClicked(dialog: DialogInterface?, which: Int) {
        dialog?.dismiss()
    }


    fun showAppMarketDialog(guideDeepLink: String, context: Context) {
        // The app name is read from the application context's resources, while the dialog itself
        // uses the context that was passed in.
        val liteGameName = AppConfig.getAppContext().getString(R.string.game_lite_app_name)
        showStartAppMarketDialog(context, liteGameName) { dialog, which ->
            onInstallClicked(context, guideDeepLink, dialog, which)
        }
    }

    /**
     * 弹出提示弹窗
     *
     * @param context context
     */
    fun showStartAppMarketDialog(
        context: Context,
        appName: String,
        listener: DialogInterface.OnClickListener
    ) {
        // The dialog needs an Activity, so any other context only logs a warning and no dialog
        // appears.
        if (context !is Activity) {
            VaLog.warn(TAG, "showStartAppMarketDialog:Not activity for {}", appName)
            return
        }
        val builder = DialogManager.getInstance(context).createAlertDialog()
        builder.setMessage("即将前往应用市场安装“$appName”")
        builder.setPositiveButton("去安装", listener)
        builder.setNegativeButton("取消") { dialog, which -> GameAppUtil.onCancelClicked(dialog, which) }
        DialogManager.showDialog(builder.create())
    }
}
