/*
 * Builds a column's title row and fills it from a LiveData that is expected to hold TitleData.
 * doCreateView inflates the layout, finds the title text, "more" text and arrow icon, and installs
 * a click handler. doBindData then observes the LiveData and writes to those views, so it must run
 * after doCreateView. The title is hidden when its text is empty, and the "more" parts show only
 * when needShowMore is set.
 */
package com.huawei.vassistant.fusion.views.title

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.Keep
import androidx.core.content.ContextCompat
import androidx.lifecycle.LiveData
import com.airbnb.lottie.SimpleColorFilter
import com.huawei.operationapi.reportapi.UserFragmentReporter
import com.huawei.vassistant.base.util.VaLog
import com.huawei.vassistant.fusion.R
import com.huawei.vassistant.fusion.basic.util.AppUtil
import com.huawei.vassistant.fusion.viewapi.view.TitleData
import com.huawei.vassistant.fusion.viewapi.view.provider.BasicViewProvider

/**
 * Title view
 *
 */
@Keep
class MyTitleView(private val myTitleLiveData: LiveData<*>) : BasicViewProvider(myTitleLiveData) {
    /**
     * Assigned in doCreateView; any earlier access, including the log in doBindData, throws.
     */
    private lateinit var textView: TextView
    private lateinit var moreIcon: ImageView
    private lateinit var moreText: View

    override fun path(): String {
        return "View.Path.BASIC_TITLE_MY_VIEW"
    }

    override fun doBindData() {
        VaLog.d(TAG, "$textView bindData() called")
        // Asks the parent provider for a top gap equal to the column_topmargin_small dimension.
        parentProvider?.setTopSpaceHeight(topMargin)
        // The observer is bound to the view's lifecycle owner, so it stops with that owner.
        myTitleLiveData.observe(viewLifeCycleOwner) {
            if (it is TitleData) {
                // Null or "" both hide the title; "Tips" shows it.
                if (!it.text.isNullOrEmpty()) {
                    VaLog.d(TAG, "set title word text by original text")
                    textView.text = it.text
                    textView.visibility = View.VISIBLE
                } else {
                    VaLog.d(TAG, "set title hide when empty")
                    textView.visibility = View.GONE
                }
                if (!it.needShowMore) {
                    moreText.visibility = View.GONE
                    moreIcon.visibility = View.GONE
                } else {
                    moreText.visibility = View.VISIBLE
                    moreIcon.visibility = View.VISIBLE
                }
            } else {
                // Any other value leaves all three views as they were.
                VaLog.i(TAG, "Title data is not instantce of MyTitleData")
            }
        }
    }

    override fun doCreateView(context: Context, parent: ViewGroup?): View {
        VaLog.d(TAG, "createView")
        val titleView = LayoutInflater.from(context).inflate(R.layout.my_title_view, parent, false)
        // The whole title row is clickable, not only the arrow icon.
        titleView.setOnClickListener {
            if (AppUtil.isFastClick()) {
                VaLog.warn(TAG, "click too quick")
                return@setOnClickListener
            }
            // If the value is null or not TitleData, showMore is skipped but the click is still
            // reported.
            val titleData = myTitleLiveData.value as? TitleData
            titleData?.showMore?.invoke(context)
            UserFragmentReporter.reportClick(AppUtil.getViewDescription(moreIcon), "1")
        }
        textView = titleView.requireViewById(R.id.my_title_text)
        moreText = titleView.requireViewById(R.id.my_title_more)
        moreIcon = titleView.requireViewById(R.id.my_title_more_icon)
        moreIcon.setImageDrawable(moreDrawable)
        return titleView
    }

    /**
     * Built once, tinted with emui_color_fourth; if the resource is not found the icon gets no
     * image.
     */
    private val moreDrawable: Drawable? by lazy {
        ContextCompat.getDrawable(context, R.drawable.ic_public_arrow_right)?.apply {
            colorFilter = SimpleColorFilter(context.getColor(R.color.emui_color_fourth))
        }
    }

    /**
     * Read from resources on each access rather than cached.
     */
    private val topMargin: Int
        get() = context.resources.getDimensionPixelOffset(R.dimen.column_topmargin_small)

    companion object {
        private const val TAG = "BasicMyTitleView"
    }
}
