/*
 * Controls the user tab of the bottom bar. Views are found in containerView on first use, the
 * route and report values are fixed, and the selected or unselected drawable is picked by theme
 * while the label color is set to match. Of the tab items shown, it is the only one that returns
 * true from isCacheAllowed. The icon and label share one click listener, which skips taps flagged
 * by isFastClick and otherwise passes this item to presenter.switchFragment.
 */
package com.huawei.vassistant.fusion.viewsentrance.bottom

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.huawei.bottomfragment.BottomContact
import com.huawei.vassistant.base.util.VaLog
import com.huawei.vassistant.fusion.R
import com.huawei.vassistant.fusion.basic.util.AppUtil
import com.huawei.vassistant.fusion.basic.util.ScreenUtil
import com.huawei.vassistant.fusion.basic.util.ThemeUtil
import com.huawei.vassistant.fusion.basic.util.setAdaptiveTextSize

/**
 * 我的tab
 *
 */
class UserBottomItem(
    private val containerView: ViewGroup,
    private val presenter: BottomContact.Presenter
) : BaseRouterBottomItem() {

    /**
     * The renamed JVM getter avoids a clash with getIconView; !! makes a missing icon_me fail on
     * first access rather than later.
     */
    @get:JvmName("iconViewLazy")
    private val iconView by lazy {
        containerView.findViewById<ImageView>(R.id.icon_me)!!
    }

    private val outerView by lazy {
        containerView.findViewById<View>(R.id.icon_me_out)
    }

    private val textView by lazy {
        containerView.findViewById<TextView>(R.id.icon_me_text)!!
    }

    companion object {}

    override fun getClickView(): View? {
        return outerView ?: iconView
    }

    override fun getIconView(): ImageView {
        return iconView
    }

    override fun getRouterPath(): String {
        return "/fragmentuser/fragment"
    }

    override fun getReportPosition(): Int {
        return 6
    }

    override fun getReportMotion(): Int {
        return 4
    }

    /**
     * Returns true for this tab only; the discovery and home items keep the inherited value.
     */
    override fun isCacheAllowed(): Boolean {
        return true
    }

    override fun getViewId(): String {
        return AppUtil.getViewIdName(iconView)
    }

    override fun getTag(): String {
        return "UserBottomItem"
    }

    /**
     * Under a dark theme this picks me_on_dark and sets the dark on-color on the label, so the
     * label changes color as a side effect of choosing the icon.
     */
    override fun getSelectResource(): Int {
        val context = containerView.context
        return if (ThemeUtil.isDarkTheme(context)) {
            textView?.setTextColor(getTextOnDark())
            R.drawable.me_on_dark
        } else {
            textView?.setTextColor(getTextOn())
            R.drawable.me_on
        }
    }

    override fun getUnSelectResource(): Int {
        val context = containerView.context
        return if (ThemeUtil.isDarkTheme(context)) {
            textView?.setTextColor(getTextOffDark())
            R.drawable.me_off_dark
        } else {
            textView?.setTextColor(getTextOff())
            R.drawable.me_off
        }
    }

    override fun initDescription() {
        getClickView()?.setContentDescription(containerView.context.getString(R.string.description_mine))
        textView?.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO)
        iconView?.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO)
        textView?.setAdaptiveTextSize(R.dimen.emui_text_size_caption1, 1.0f)
    }

    override fun initListener() {
        val clickListener = View.OnClickListener {
            if (isFastClick()) {
                VaLog.i("UserBottomItem", "click too quick")
                return@OnClickListener
            }
            presenter.switchFragment(this)
        }

        iconView.setOnClickListener(clickListener)
        textView?.setOnClickListener(clickListener)
    }

    override fun hide() {
        val context = containerView.context
        // Tablet landscape keeps the tab shown; otherwise it turns INVISIBLE and still holds its
        // place in the bar.
        if (!ScreenUtil.isTabletLandscape(context)) {
            getClickView()?.visibility = View.INVISIBLE
        }
    }

    override fun show() {
        getClickView()?.visibility = View.VISIBLE
    }
}
