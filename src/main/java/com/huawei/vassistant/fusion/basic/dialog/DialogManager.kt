package com.huawei.vassistant.fusion.basic.dialog

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.view.WindowManager
import com.huawei.vassistant.base.util.VaLog

/**
 * 融合首页弹框：创建AlertDialog.Builder并安全地显示
 */
class DialogManager private constructor(private val context: Context) {
    fun createAlertDialog(): AlertDialog.Builder = AlertDialog.Builder(context)

    fun createBuilder(): AlertDialog.Builder = createAlertDialog()

    companion object {
        private const val TAG = "DialogManager"

        fun getInstance(context: Context): DialogManager = DialogManager(context)

        fun create(context: Context): DialogManager = DialogManager(context)

        /**
         * 所属Activity已结束时不再显示
         */
        fun showDialog(dialog: AlertDialog) {
            val activity = dialog.ownerActivity ?: (dialog.context as? Activity)
            if (activity?.isFinishing == true) {
                VaLog.i(TAG, "showDialog: activity finishing")
                return
            }
            try {
                dialog.show()
            } catch (e: WindowManager.BadTokenException) {
                VaLog.e(TAG, "showDialog: bad token")
            }
        }
    }
}
