package com.huawei.bottomfragment

import android.content.Context
import android.widget.ImageView
import com.huawei.vassistant.base.util.AppConfig
import com.huawei.vassistant.fusion.R
import com.huawei.vassistant.fusion.basic.util.AppUtil

/**
 * Common part of the bottom-bar items: the selected flag, the icon that follows it and the label colours.
 */
abstract class BaseBottomItem : BottomItem {
    val context: Context = AppConfig.getAppContext()

    private var selected = false

    abstract fun getIconView(): ImageView

    override fun isSelected(): Boolean = selected

    /**
     * The item's getSelectResource/getUnSelectResource also colour its label.
     */
    override fun setSelected(select: Boolean) {
        selected = select
        getIconView().setImageResource(if (select) getSelectResource() else getUnSelectResource())
    }

    /**
     * The tab fragments are hidden and shown again, not rebuilt: they follow onHiddenChanged, and
     * the home tab's view model, scoped to the activity, posts its cards to a new fragment before
     * that fragment has a view.
     */
    override fun isCacheAllowed(): Boolean = true

    fun isFastClick(): Boolean = AppUtil.isFastClick()

    fun getTextOn(): Int = context.getColor(R.color.emui_functional_blue)

    fun getTextOnDark(): Int = context.getColor(R.color.emui_functional_blue_dark)

    fun getTextOff(): Int = context.getColor(R.color.emui_color_text_secondary)

    fun getTextOffDark(): Int = context.getColor(R.color.emui_color_text_secondary_dark)
}
