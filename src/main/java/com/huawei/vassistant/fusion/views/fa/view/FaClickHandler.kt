/*
 * Handles a tap on an FA card: after a fast-click guard, a card without a live form is launched by
 * an explicit intent, and every card then sends click reports built from its FaInfo.
 */
package com.huawei.vassistant.fusion.views.fa.view

import android.content.Context
import android.content.Intent
import com.huawei.operationapi.reportapi.CardClickReporter
import com.huawei.vassistant.base.util.VaLog
import com.huawei.vassistant.fusion.basic.util.AppUtil
import com.huawei.vassistant.fusion.basic.util.startAbilitySafely
import com.huawei.vassistant.fusion.views.fa.data.bean.FaViewBean
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.parameter.parametersOf

/**
 * Fa点击事件处理器
 *
 */
class FaClickHandler : KoinComponent {
    /**
     * Resolved through Koin on first use with the parameters true and false, so no reporter exists
     * until the first click that gets past the fast-click guard.
     */
    private val clickReporter: CardClickReporter by lazy { get<CardClickReporter> { parametersOf(true, false) } }

    /**
     * 处理fa的单击事件
     *
     * @param context    上下文
     * @param faViewBean fa卡片数据
     */
    fun handleItemClick(context: Context, faViewBean: FaViewBean, position: Int) {
        // A rapid repeat tap returns here, so it neither launches anything nor sends a report.
        if (AppUtil.isFastClick()) {
            VaLog.d(TAG, "item click fast")
            return
        }
        // Only a card with no form, shown as a snapshot image, is launched here; a card with a
        // form is only reported.
        if (faViewBean.form == null) {
            // Null names become empty strings, so the intent is still built when the package or
            // service name is missing.
            val packageName = faViewBean.faInfo.packageName ?: ""
            val serviceName = faViewBean.faInfo.serviceName ?: ""
            val intent = Intent()
            intent.setPackage(packageName)
            intent.setClassName(packageName, serviceName)
            intent.putExtra("ohos.extra.param.key.INSTALL_ON_DEMAND", true)
            intent.putExtra("calling_app", "com.huawei.vassistant")
            intent.putExtra("time_start", System.currentTimeMillis())
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startAbilitySafely(intent)
        }
        // Each base report builder is stamped with the card's position in the row before it is
        // reported, and the created-click data is also sent once per builder.
        for (baseClickDataBuilder in faViewBean.faInfo.createBaseReportData()) {
            baseClickDataBuilder.cardPosition = position
            clickReporter.reportCardClick(baseClickDataBuilder)
            clickReporter.reportCreatedClickData(faViewBean.faInfo, "1", "")
        }
    }

    companion object {
        private const val TAG = "FaClickHandler"
    }
}
