/*
 * Builds a permission card whose yes button opens permission management and whose no button
 * collapses it. doCreateView inflates the layout and wires both buttons through initView, which
 * must run before doBindData because every method here relies on the lateinit views it sets.
 * doBindData expands the card to wrap its content when PermissionDataUtil.isNeedShowPermission
 * allows it, otherwise shrinks it to one pixel, and then notifies the parent. Each click, and each
 * bind that expands the card, is reported through PermissionReporter.
 */
package com.huawei.vassistant.fusion.views.permission

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.annotation.Keep
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.OnLifecycleEvent
import com.huawei.vassistant.base.util.VaLog
import com.huawei.vassistant.fusion.R
import com.huawei.vassistant.fusion.basic.util.AppUtil
import com.huawei.vassistant.fusion.basic.util.openPermissionManagement
import com.huawei.vassistant.fusion.repository.data.permission.PermissionDataUtil
import com.huawei.vassistant.fusion.viewapi.view.provider.BasicViewProvider
import com.huawei.vassistant.fusion.views.permission.report.PermissionReporter
import com.huawei.vassistant.router.Router
import org.koin.core.component.KoinComponent

@Keep
@Router(path = "View.Path.BASIC_PERMISSION_VIEW")
class PermissionViewProvider(val columnId: String) : BasicViewProvider(), KoinComponent {
    /**
     * These lateinit views are assigned only in initView; reading them earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var permissionView: RelativeLayout
    private lateinit var btnYes: TextView
    private lateinit var btnNo: TextView

    private fun initView(rootView: ViewGroup) {
        permissionView = rootView.requireViewById(R.id.permission_relative_layout)
        btnYes = rootView.requireViewById(R.id.btn_yes)
        btnNo = rootView.requireViewById(R.id.btn_no)
        btnYes.setOnClickListener {
            VaLog.d(TAG, "btnYes onClick")
            // When AppUtil.isFastClick flags the tap, the listener returns early, so permission
            // management is not opened and nothing is reported.
            if (AppUtil.isFastClick()) {
                VaLog.debug(TAG, "btnYes click too fast")
                return@setOnClickListener
            }
            context.openPermissionManagement()
            PermissionReporter.reportPermissionClick(true)
        }
        btnNo.setOnClickListener {
            VaLog.d(TAG, "btnNo onClick")
            if (AppUtil.isFastClick()) {
                VaLog.debug(TAG, "btnNo click too fast")
                return@setOnClickListener
            }
            // Calls savePermissionNoLastTime, then raises the stored refusal count by one,
            // starting at 1 when none is stored; for example, a stored 2 becomes 3.
            with(PermissionDataUtil) {
                savePermissionNoLastTime()
                val permissionNoTime = getPermissionNoTimes()
                if (permissionNoTime != null) {
                    savePermissionNoTimes(permissionNoTime + 1)
                } else {
                    savePermissionNoTimes(1)
                }
            }
            // Collapses the card to one pixel high rather than removing it, the same height
            // doBindData uses when the card is not needed.
            setPermissionViewHeight(1)
            PermissionReporter.reportPermissionClick(false)
        }
    }

    /**
     * Replaces the whole layout params with new LinearLayout params of full parent width and the
     * given height, so margins or weight from the inflated params are not kept; callers pass -2,
     * which is WRAP_CONTENT, or a pixel count.
     */
    private fun setPermissionViewHeight(pixels: Int) {
        val params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, pixels)
        permissionView.layoutParams = params
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun pauseShow() {
        VaLog.d(TAG, "pauseShow")
    }

    /**
     * 绑定数据
     */
    override fun doBindData() {
        VaLog.d(TAG, "doBindData:$isInit")
        // A show event is reported on every bind that expands the card, not just the first one.
        if (PermissionDataUtil.isNeedShowPermission(context)) {
            setPermissionViewHeight(-2)
            PermissionReporter.reportPermissionShow()
        } else {
            setPermissionViewHeight(1)
        }
        // The parent is notified on both branches, including when the card is collapsed.
        notifyParentShow()
    }

    /**
     * 创建视图
     */
    override fun doCreateView(context: Context, parent: ViewGroup?): View {
        VaLog.d(TAG, "doCreateView")
        val rootView =
            LayoutInflater.from(context).inflate(R.layout.permission_layout, parent, false) as ViewGroup
        initView(rootView)
        return rootView
    }

    override fun notifyVisible(isVisible: Boolean, isChangedByScroll: Boolean) {
        super.notifyVisible(isVisible, isChangedByScroll)
        VaLog.d(TAG, "notifyVisible: $isVisible $isChangedByScroll")
    }

    companion object {
        private const val TAG = "PermissionViewProvider"
    }

    override fun path(): String {
        return "View.Path.BASIC_PERMISSION_VIEW"
    }
}
