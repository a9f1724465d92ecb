/*
 * Builds the epidemic card by inflating a wide or narrow layout and holding the header, more,
 * source, board, guide and news children. setModelData is the entry point for data: it stores the
 * reporter, sets the source statement, and hands the bean and reporter down to the board, guide
 * and news children. A tap on the card itself is throttled, then reported, then posted as a
 * message to open the home H5 page.
 */
package com.huawei.vassistant.fusion.views.epidemic

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.huawei.uikit.hwcolumnsystem.widget.HwColumnSystem
import com.huawei.vassistant.base.messagebus.VaMessage
import com.huawei.vassistant.base.messagebus.VaMessageBus
import com.huawei.vassistant.base.messagebus.api.VaUnitName
import com.huawei.vassistant.base.util.VaLog
import com.huawei.vassistant.fusion.R
import com.huawei.vassistant.fusion.basic.util.AppUtil
import com.huawei.vassistant.fusion.repository.data.epidemic.EpidemicBean
import com.huawei.vassistant.service.ServiceEvent

class EpidemicModelLayout @JvmOverloads constructor(context: Context,
                                                    attrs: AttributeSet? = null,
                                                    defStyleAttrs: Int = 0
) : LinearLayout(context, attrs, defStyleAttrs), View.OnClickListener {

    val newsLayout: EpidemicNewsLayout
    val boardLayout: EpidemicBoardLayout
    val guideLayout: EpidemicGuideLayout
    val headerLayout: LinearLayout
    val moreLayout: LinearLayout
    val dataSourceView:TextView
    var report: EpidemicReporter? = null

    init {
        // Uses the same more-than-8-column test as the board and news children, so the card and
        // those children agree on wide versus narrow.
        val currentLayout = if (HwColumnSystem(context).totalColumnCount > 8) {
            R.layout.layout_epidemic_model_horizontal
        } else {
            R.layout.layout_epidemic_model
        }
        LayoutInflater.from(context).inflate(currentLayout, this, true)
        dataSourceView = requireViewById(R.id.tv_data_source)
        headerLayout = requireViewById(R.id.layout_header)
        moreLayout = requireViewById(R.id.layout_more)
        guideLayout = requireViewById(R.id.layout_guide)
        newsLayout = requireViewById(R.id.layout_news)
        boardLayout = requireViewById(R.id.layout_board)

        setOnClickListener(this)
    }


    /**
     * 卡片数据设置
     */
    fun setModelData(bean: EpidemicBean?, report: EpidemicReporter?) {
        VaLog.d(TAG, "setModelData")
        // A null bean returns before anything changes, so the previous data and reporter stay in
        // place.
        if (bean == null) {
            VaLog.i(TAG, "bean is null!")
            return
        }
        this.report = report
        dataSourceView.text = bean.statement
        boardLayout.setBoardData(bean)
        // The same reporter goes to the guide and news children, which handle their own clicks.
        guideLayout.setGuideData(this.report)
        newsLayout.setNewsList(bean.newsList, this.report)
    }

    /**
     * 点击打开h5
     */
    override fun onClick(view: View?) {
        VaLog.d(TAG, "click action to h5!")
        // 限制快速点击
        if (AppUtil.isFastClick(FAST_CLICK_DELAY)) {
            return
        }

        // The board child is reported as the clicked view, whichever view fired the click.
        report?.reportClick(boardLayout)

        // 拼装url发送跳转消息
        VaMessageBus.post(
            VaUnitName.UI,
            VaMessage(
                ServiceEvent.EPIDEMIC_ACTION_H5,
                context.getString(R.string.url_epidemic_home)
            )
        )
    }

    companion object {
        private const val TAG = "EpidemicModelLayout"
        private const val FAST_CLICK_DELAY = 800
    }
}
