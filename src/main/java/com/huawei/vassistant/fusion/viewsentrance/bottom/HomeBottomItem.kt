/*
 * Binds the home tab of the bottom bar. It resolves icon_home, icon_home_text and an optional
 * icon_home_out from containerView on first use, reports a fixed route and fixed report values,
 * and returns theme-dependent selected or unselected drawables while recoloring the label to
 * match. Both the icon and the label route clicks through one listener, which drops rapid repeat
 * taps and otherwise passes this item to the presenter to switch fragments.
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
 * 主屏
 *
 */
class HomeBottomItem(
    private val containerView: ViewGroup,
    private val presenter: BottomContact.Presenter
) : BaseRouterBottomItem() {

    /**
     * The getter is renamed for the JVM because the delegated property's default getter name
     * collides with getIconView; !! fails on first access if icon_home is absent.
     */
    @get:JvmName("iconViewLazy")
    private val iconView by lazy {
        containerView.findViewById<ImageView>(R.id.icon_home)!!
    }

    private val outerView by lazy {
        containerView.findViewById<View>(R.id.icon_home_out)
    }

    private val textView by lazy {
        containerView.findViewById<TextView>(R.id.icon_home_text)!!
    }

    companion object

    @Override
    override fun getClickView(): View? {
        // The click target is the outer view when the layout has one, else the icon itself; show,
        // hide and the content description all follow this choice.
        return outerView ?: iconView
    }

    @Override
    override fun getIconView(): ImageView {
        return iconView
    }

    @Override
    override fun getRouterPath(): String {
        return "/fragmenthome/fragment"
    }

    @Override
    override fun getReportPosition(): Int {
        return 3
    }

    @Override
    override fun getReportMotion(): Int {
        return 1
    }

    @Override
    override fun getViewId(): String {
        return AppUtil.getViewIdName(iconView)
    }

    @Override
    override fun getTag(): String {
        return "HomeBottomItem"
    }

    @Override
    override fun getSelectResource(): Int {
        val context = this.context
        return if (ThemeUtil.isDarkTheme(context)) {
            textView?.setTextColor(getTextOnDark())
            R.drawable.home_on_dark
        } else {
            textView?.setTextColor(getTextOn())
            R.drawable.home_on
        }
    }

    @Override
    override fun getUnSelectResource(): Int {
        val context = this.context
        return if (ThemeUtil.isDarkTheme(context)) {
            textView?.setTextColor(getTextOffDark())
            R.drawable.home_off_dark
        } else {
            textView?.setTextColor(getTextOff())
            R.drawable.home_off
        }
    }

    @Override
    override fun initDescription() {
        // The spoken description goes on the click target while the label and icon are kept out of
        // accessibility, so the tab is announced by that description rather than by its parts.
        getClickView()?.setContentDescription(containerView.context.getString(R.string.description_home))
        textView?.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO)
        iconView?.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO)

        textView?.setAdaptiveTextSize(R.dimen.emui_text_size_caption1, 1.0f)
    }

    @Override
    override fun initListener() {
        // One listener instance is shared by the icon and the label; a tap that isFastClick flags
        // is only logged and causes no fragment switch.
        val clickListener = View.OnClickListener {
            if (isFastClick()) {
                VaLog.i("HomeBottomItem", "click too quick")
                return@OnClickListener
            }
            presenter.switchFragment(this)
        }

        iconView.setOnClickListener(clickListener)
        textView?.setOnClickListener(clickListener)
    }

    @Override
    override fun hide() {
        val context = containerView.context
        if (!ScreenUtil.isTabletLandscape(context)) {
            getClickView()?.visibility = View.INVISIBLE
        }
    }

    @Override
    override fun show() {
        getClickView()?.visibility = View.VISIBLE
    }
}
