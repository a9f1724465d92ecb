/*
 * Binds the content tab of the bottom bar to views inside the container. A click on the icon or
 * the label, unless isFastClick rejects it, asks the presenter to switch to this item's route.
 * DoraBridge.isDoraSupport() chooses between two sets of drawables, description strings and report
 * codes. The select and unselect resource getters also recolor the label for the light or dark
 * theme. Views are looked up lazily, on first use.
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
import com.huawei.vassistant.fusion.repository.data.dora.DoraBridge

internal class ContentBottomItem(
    private val containerView: ViewGroup,
    private val presenter: BottomContact.Presenter
) : BaseRouterBottomItem() {

    /**
     * Precondition: the container must hold icon_content, or the !! throws on first access; the
     * same holds for icon_content_text below.
     */
    private val iconViewLazy = lazy {
        containerView.findViewById<ImageView>(R.id.icon_content)!!
    }

    /**
     * Optional; when it is absent, getClickView falls back to the icon.
     */
    private val outerViewLazy = lazy {
        containerView.findViewById<View>(R.id.icon_content_out)
    }

    private val textViewLazy = lazy {
        containerView.findViewById<TextView>(R.id.icon_content_text)!!
    }

    /**
     * Visibility changes and the content description act on this view.
     */
    override fun getClickView(): View? = outerView ?: iconImageView

    override fun getIconView(): ImageView = iconImageView

    /**
     * Report motion and position switch together on Dora support: 3 and 4 with it, 5 and 7
     * without.
     */
    override fun getReportMotion(): Int {
        return if (DoraBridge.isDoraSupport()) {
            3
        } else {
            5
        }
    }

    override fun getReportPosition(): Int {
        return if (DoraBridge.isDoraSupport()) {
            4
        } else {
            7
        }
    }

    /**
     * Must equal the presenter's TAB_CONTENT, so that the same-tab check matches and lastPage
     * becomes "ContentFragment".
     */
    override fun getRouterPath(): String {
        return "/fragmentcontent/fragment"
    }

    /**
     * Besides returning the drawable, this sets the label's selected text color. The Dora flag
     * picks content or skill icons, and the theme picks the dark or light variant.
     */
    override fun getSelectResource(): Int {
        val isDarkTheme = ThemeUtil.isDarkTheme(containerView.context)
        return if (DoraBridge.isDoraSupport()) {
            if (isDarkTheme) {
                textView?.setTextColor(getTextOnDark())
                R.drawable.content_on_dark
            } else {
                textView?.setTextColor(getTextOn())
                R.drawable.content_on
            }
        } else {
            if (isDarkTheme) {
                textView?.setTextColor(getTextOnDark())
                R.drawable.skill_on_dark
            } else {
                textView?.setTextColor(getTextOn())
                R.drawable.skill_on
            }
        }
    }

    override fun getTag(): String {
        return "ContentBottomItem"
    }

    /**
     * Mirrors getSelectResource with the unselected colors and drawables.
     */
    override fun getUnSelectResource(): Int {
        val isDarkTheme = ThemeUtil.isDarkTheme(containerView.context)
        return if (DoraBridge.isDoraSupport()) {
            if (isDarkTheme) {
                textView?.setTextColor(getTextOffDark())
                R.drawable.content_off_dark
            } else {
                textView?.setTextColor(getTextOff())
                R.drawable.content_off
            }
        } else {
            if (isDarkTheme) {
                textView?.setTextColor(getTextOffDark())
                R.drawable.skill_off_dark
            } else {
                textView?.setTextColor(getTextOff())
                R.drawable.skill_off
            }
        }
    }

    override fun getViewId(): String {
        return AppUtil.getViewId(iconImageView)
    }

    /**
     * In tablet landscape the item stays visible; otherwise INVISIBLE keeps its layout space.
     */
    override fun hide() {
        if (!ScreenUtil.isTabletLandscape(containerView.context)) {
            getClickView()?.visibility = View.INVISIBLE
        }
    }

    /**
     * The label and the click view's description use the same string. Icon and label are excluded
     * from accessibility so the item is announced once, through the click view.
     */
    override fun initDescription() {
        if (DoraBridge.isDoraSupport()) {
            getClickView()?.contentDescription = containerView.context.getString(R.string.description_scene)
            textView?.text = containerView.context.getString(R.string.description_scene)
        } else {
            getClickView()?.contentDescription = containerView.context.getString(R.string.description_content)
            textView?.text = containerView.context.getString(R.string.description_content)
        }
        textView?.importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_NO
        iconImageView?.importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_NO
        textView?.setAdaptiveTextSize(
            R.dimen.emui_text_size_caption1,
            1.0f
        )
    }

    /**
     * One listener is shared by the icon and the label, and the outer view gets none here. Fast
     * repeat clicks are dropped before they reach the presenter.
     */
    override fun initListener() {
        val listener = View.OnClickListener { view ->
            if (isFastClick()) {
                VaLog.debug("ContentBottomItem", "click too quick")
            } else {
                presenter.switchFragment(this)
            }
        }
        iconImageView.setOnClickListener(listener)
        textView?.setOnClickListener(listener)
    }

    override fun show() {
        val clickView = getClickView()
        getClickView()?.visibility = View.VISIBLE
    }

    private val iconImageView
        get() = iconViewLazy.value

    private val outerView: View?
        get() = outerViewLazy.value

    private val textView: TextView?
        get() = textViewLazy.value
}
