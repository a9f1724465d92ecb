/*
 * Round adapter variant that answers true to isSecondaryLayout and false to isLimitedCount,
 * passing its context, item list and popup menu entries unchanged to RoundAdapter.
 */
package com.huawei.vassistant.fusion.views.round.view

import android.content.Context
import com.huawei.operationapi.reportapi.ReportDataCreator
import com.huawei.vassistant.fusion.views.round.data.RoundFavoriteMenuItem

/**
 * 圆形adapter
 *
 */
class UserSecondaryRoundAdapter<T : ReportDataCreator>(
    context: Context,
    roundList: MutableList<T>,
    popupMenuList: List<RoundFavoriteMenuItem>
) : RoundAdapter<T>(context, roundList, popupMenuList) {

    override fun isLimitedCount(): Boolean {
        return false
    }

    override fun isSecondaryLayout(): Boolean {
        return true
    }

}
