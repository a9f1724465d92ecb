/*
 * Drives the discovery tab button in the bottom bar. It finds its icon, label and optional outer
 * view inside containerView, supplies a fixed route and fixed report values, and swaps drawables
 * and label colors between the selected and unselected states according to the current theme.
 * Clicks on the icon or label are throttled by isFastClick and then handed to
 * presenter.switchFragment with this item. Views are looked up lazily, so containerView must
 * already hold them when any member first touches them.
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
 * 发现tab
 *
 */
class DiscoveryBottomItem(
    private val containerView: ViewGroup,
    private val presenter: BottomContact.Presenter
) : BaseRouterBottomItem() {

    /**
     * JvmName renames the generated getter of this delegated property, whose default JVM name
     * would clash with the getIconView override below; the !! throws on first access if
     * icon_discovery is missing.
     */
    @get:JvmName("iconViewLazy")
    private val iconView by lazy {
        containerView.findViewById<ImageView>(R.id.icon_discovery)!!
    }

    /**
     * Nullable and without !!, so a layout lacking icon_discovery_out gives null here and
     * getClickView falls back to iconView.
     */
    private val outerView: View? by lazy {
        containerView.findViewById<View>(R.id.icon_discovery_out)
    }

    private val textView by lazy {
        containerView.findViewById<TextView>(R.id.icon_discovery_text)!!
    }

    companion object

    @Override
    override fun getClickView(): View? {
        return outerView ?: iconView
    }

    @Override
    override fun getIconView(): ImageView {
        return iconView
    }

    @Override
    override fun getRouterPath(): String {
        return "/fragmentdiscover/fragment"
    }

    @Override
    override fun getReportPosition(): Int {
        return 5
    }

    @Override
    override fun getReportMotion(): Int {
        return 2
    }

    @Override
    override fun getViewId(): String {
        return AppUtil.getViewIdName(iconView)
    }

    @Override
    override fun getTag(): String {
        return "DiscoveryBottomItem"
    }

    @Override
    override fun getSelectResource(): Int {
        // Besides returning the drawable id, each branch recolors the label, so choosing the
        // selected icon also restyles the text; the theme is read again on every call.
        val context = containerView.context
        return if (ThemeUtil.isDarkTheme(context)) {
            textView?.setTextColor(getTextOnDark())
            R.drawable.discovery_on_dark
        } else {
            textView?.setTextColor(getTextOn())
            R.drawable.discovery_on
        }
    }

    @Override
    override fun getUnSelectResource(): Int {
        val context = containerView.context
        return if (ThemeUtil.isDarkTheme(context)) {
            textView?.setTextColor(getTextOffDark())
            R.drawable.discovery_off_dark
        } else {
            textView?.setTextColor(getTextOff())
            R.drawable.discovery_off
        }
    }

    @Override
    override fun initDescription() {
        getClickView()?.setContentDescription(containerView.context.getString(R.string.description_discovery))
        textView?.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO)
        iconView?.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO)

        textView?.setAdaptiveTextSize(R.dimen.emui_text_size_caption1, 1.0f)
    }

    @Override
    override fun initListener() {
        val clickListener = View.OnClickListener {
            if (isFastClick()) {
                VaLog.i("DiscoveryBottomItem", "click too quick")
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
        // On tablet landscape hide does nothing and the tab stays shown; elsewhere INVISIBLE keeps
        // its layout space, unlike GONE.
        if (!ScreenUtil.isTabletLandscape(context)) {
            getClickView()?.visibility = View.INVISIBLE
        }
    }

    @Override
    override fun show() {
        getClickView()?.visibility = View.VISIBLE
    }
}
