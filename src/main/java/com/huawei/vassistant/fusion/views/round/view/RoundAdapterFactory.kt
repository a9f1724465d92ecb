/*
 * Builds a round adapter over one shared skill list and popup menu. The adapter type is chosen
 * from two flags, and isSecondary is checked before isFromUser, so it takes precedence.
 */
package com.huawei.vassistant.fusion.views.round.view

import android.content.Context
import com.huawei.operationapi.reportapi.ReportDataCreator
import com.huawei.vassistant.fusion.views.round.data.RoundFavoriteMenuItem

class RoundAdapterFactory<T: ReportDataCreator>(
    val context: Context,
    val voiceSkillList: MutableList<T>,
    popupMenuList: List<RoundFavoriteMenuItem>,
) {
    private val popupMenuList: List<RoundFavoriteMenuItem> = popupMenuList

    /**
     * Each call returns a new adapter, but all of them share the same mutable voiceSkillList
     * instance.
     */
    fun createAdapter(isFromUser: Boolean, isSecondary: Boolean): RoundAdapter<T> {
        if (isSecondary) {
            return UserSecondaryRoundAdapter(context, voiceSkillList, popupMenuList)
        } else if (isFromUser) {
            return UserRoundAdapter(context, voiceSkillList, popupMenuList)
        } else  {
            return HomeRoundAdapter(context, voiceSkillList, popupMenuList)
        }
    }
}
