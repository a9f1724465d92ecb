/*
 * Shows four guide entries and turns a tap on one into a jump message on the UI message bus. Every
 * entry shares this view's onClick, which throttles repeated taps and picks a URL string and event
 * type by view id. It then reports the click through the optional reporter set by setGuideData and
 * posts the message.
 */
package com.huawei.vassistant.fusion.views.epidemic

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import com.huawei.vassistant.base.messagebus.VaMessage
import com.huawei.vassistant.base.messagebus.VaMessageBus
import com.huawei.vassistant.base.messagebus.api.VaUnitName
import com.huawei.vassistant.base.util.VaLog
import com.huawei.vassistant.fusion.R
import com.huawei.vassistant.fusion.basic.util.AppUtil
import com.huawei.vassistant.service.ServiceEvent

class EpidemicGuideLayout @JvmOverloads constructor(context: Context,
                                                    attrs: AttributeSet? = null,
                                                    defStyleAttrs: Int = 0
) : LinearLayout(context, attrs, defStyleAttrs), View.OnClickListener {

    val journeyLayout: LinearLayout

    val healthCodeLayout: LinearLayout

    val testLayout: LinearLayout

    val preventionLayout: LinearLayout

    var report: EpidemicReporter? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_epidemic_guide, this, true)
        healthCodeLayout = requireViewById(R.id.layout_health_code)
        journeyLayout = requireViewById(R.id.layout_journey)
        testLayout = requireViewById(R.id.layout_test)
        preventionLayout = requireViewById(R.id.layout_prevention)

        journeyLayout.setOnClickListener(this)
        healthCodeLayout.setOnClickListener(this)
        testLayout.setOnClickListener(this)
        preventionLayout.setOnClickListener(this)
    }

    override fun onClick(view: View?) {
        // 限制快速点击
        if (AppUtil.isFastClick(FAST_CLICK_DELAY)) {
            return
        }

        // 根据点击按钮进行跳转
        var url = ""
        // H5 is the default event. Health code, journey and test switch to the deep-link event,
        // while prevention keeps H5 with the policy URL.
        var event = ServiceEvent.EPIDEMIC_ACTION_H5
        when (view?.id) {
            R.id.layout_health_code -> {
                url = context.getString(R.string.url_epidemic_health)
                event = ServiceEvent.EPIDEMIC_ACTION_DEEPLINK
            }
            R.id.layout_journey -> {
                url = context.getString(R.string.url_epidemic_journey)
                event = ServiceEvent.EPIDEMIC_ACTION_DEEPLINK
            }
            R.id.layout_test -> {
                url = context.getString(R.string.url_epidemic_test)
                event = ServiceEvent.EPIDEMIC_ACTION_DEEPLINK
            }
            R.id.layout_prevention -> {
                url = context.getString(R.string.url_epidemic_policy)
            }
            else -> {
                // An unmatched id leaves url empty and the event as H5, and still goes on to
                // report and post.
                VaLog.i(TAG, "unknown id!")
            }
        }
        // Reporting happens before the post and is skipped while no reporter is set.
        report?.reportClick(view)
        // 发送跳转消息
        VaMessageBus.post(
            VaUnitName.UI,
            VaMessage(
                event,
                url
            )
        )
    }

    /**
     * EpidemicModelLayout calls this on each data update; passing null stops click reporting.
     */
    fun setGuideData(report: EpidemicReporter?) {
        this.report = report
    }

    companion object {
        private const val TAG = "EpidemicGuideLayout"
        private const val FAST_CLICK_DELAY = 800
    }
}
