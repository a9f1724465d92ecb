/*
 * Switches bottom tabs from code by firing a click on the matching icon view in the activity. Each
 * switch sets the CommonReportCache call-on-click flag before calling callOnClick. As a result,
 * the flag is already set when the view's click listener runs.
 */
package com.huawei.bottomfragment

import android.app.Activity
import android.view.View
import com.huawei.bottomswitcher.BottomSwitcher
import com.huawei.vassistant.fusion.R
import com.huawei.vassistant.fusion.repository.reportapi.common.cache.CommonReportCache

class BottomSwitcherImpl(val activity: Activity) : BottomSwitcher {
    /**
     * Each view is looked up on first use. The !! throws if the layout has no such view, so these
     * must only be used after the activity's content view is set.
     */
    val homeView by lazy {
        activity.findViewById<View>(R.id.icon_home)!!
    }
    val discoverView by lazy {
        activity.findViewById<View>(R.id.icon_discovery)!!
    }
    val contentView by lazy {
        activity.findViewById<View>(R.id.icon_content)!!
    }
    val meView by lazy {
        activity.findViewById<View>(R.id.icon_me)!!
    }

    override fun switchToHome() {
        CommonReportCache.setCallOnClick(true)
        homeView.callOnClick()
    }

    override fun switchToDiscover() {
        CommonReportCache.setCallOnClick(true)
        discoverView.callOnClick()
    }

    override fun switchToContent() {
        CommonReportCache.setCallOnClick(true)
        contentView.callOnClick()
    }

    override fun switchToMe() {
        CommonReportCache.setCallOnClick(true)
        meView.callOnClick()
    }
}
