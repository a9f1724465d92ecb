/*
 * Shows one or two epidemic news headlines and opens the epidemic home page when tapped.
 * setNewsList binds the first item's title and date. Only when the column count is above 8 does it
 * also show a divider and a second title for the second item; otherwise both stay hidden. The
 * reporter given with the list is kept for onClick, which throttles taps, reports the view and
 * posts an H5 message on the UI bus.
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
import com.huawei.vassistant.fusion.repository.data.epidemic.EpidemicNews
import com.huawei.vassistant.service.ServiceEvent

class EpidemicNewsLayout @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttrs: Int = 0
) : LinearLayout(context, attrs, defStyleAttrs), View.OnClickListener {

    val newsItemLayout: LinearLayout
    val newsTitleView1: TextView
    val newsTitleView2: TextView
    val newsTimeView: TextView
    val lineView : View

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_epidemic_news, this, true)
        newsItemLayout = requireViewById(R.id.layout_news_item)
        newsTitleView1 = requireViewById(R.id.tv_news_title01)
        newsTitleView2 = requireViewById(R.id.tv_news_title02)
        newsTimeView = requireViewById(R.id.tv_news_time)
        lineView = requireViewById(R.id.line_view)
        setOnClickListener(this)
    }
    
    /**
     * A null item only logs, so the views keep whatever text they held.
     */
    private fun bindNews(news: EpidemicNews?, newsTitle: TextView, newsTime:TextView) {
        VaLog.d(TAG, "setNewsData")
        news?.let {
            newsTitle.text = it.title
            newsTime.text = it.pubDate
        } ?: run {
            VaLog.i(TAG, "news is empty!")
        }
    }

    var report: EpidemicReporter? = null

    // 适配横分屏、竖分屏数据布局
    fun setNewsList(newsList: List<EpidemicNews>?, report: EpidemicReporter?) {
        VaLog.d(TAG, "setNewsData")
        // A null or empty list returns early and leaves the previous titles, visibility and
        // reporter unchanged.
        if (newsList.isNullOrEmpty()) {
            VaLog.i(TAG, "newsList is empty!")
            return
        }

        this.report = report
        bindNews(newsList.getOrNull(0), newsTitleView1, newsTimeView)

        // 横分屏布局
        if (HwColumnSystem(context).totalColumnCount > 8) {
            val news = newsList.getOrNull(1)
            if (news == null) {
                VaLog.d(TAG, "the second news is null!")
                lineView.visibility = GONE
                newsItemLayout.visibility=GONE
            } else {
                lineView.visibility = VISIBLE
                newsItemLayout.visibility = VISIBLE
                // Only the second title is set; newsTimeView keeps showing the first item's date.
                newsTitleView2.text = news.title
            }
        } else {
            lineView.visibility = GONE
            newsItemLayout.visibility = GONE
        }
    }

    override fun onClick(view: View?) {
        VaLog.d(TAG, "click action to h5!")
        // 限制快速点击
        if (AppUtil.isFastClick(FAST_CLICK_DELAY)) {
            return
        }

        // Reports the news view itself, unlike EpidemicModelLayout, which reports its board.
        report?.reportClick(view)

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
        private const val TAG = "EpidemicNewsLayout"
        private const val FAST_CLICK_DELAY = 800
    }
}
