/*
 * Round adapter for the home screen. It sets no item-count limit and does not use the secondary
 * layout. Its long-press popup menu depends on whether the tapped banner is already stored as a
 * favorite.
 */
package com.huawei.vassistant.fusion.views.round.view

import android.content.Context
import com.huawei.operationapi.reportapi.ReportDataCreator
import com.huawei.vassistant.fusion.R
import com.huawei.vassistant.fusion.repository.VoiceFavoriteProxy
import com.huawei.vassistant.fusion.repository.data.banner.BannerInfo
import com.huawei.vassistant.fusion.views.round.data.RoundFavoriteMenuItem

class HomeRoundAdapter<T : ReportDataCreator>(
    private val appContext: Context,
    roundList: MutableList<T>,
    popupMenuList: List<RoundFavoriteMenuItem>
) : RoundAdapter<T>(appContext, roundList, popupMenuList) {

    override fun isLimitedCount(): Boolean = false

    override fun isSecondaryLayout(): Boolean = false

    /**
     * Suspends while the favorites are read; a banner whose contentId matches a stored favorite
     * gets a one-entry menu, and any other banner gets the parent class's menu.
     */
    override suspend fun loadPopupMenuItems(itemBean: BannerInfo): List<RoundFavoriteMenuItem> {
        val favorites = VoiceFavoriteProxy.getFavorites()
        // firstOrNull stops at the first match, so duplicate favorites with the same contentId
        // still produce only one entry.
        val favoriteBean = favorites.firstOrNull { it.contentId == itemBean.contentId }
        // Already a favorite: only offer the "remove from favorites" entry
        favoriteBean?.let {
            val unFavorite = RoundFavoriteMenuItem(R.drawable.ic_remove, appContext.getString(R.string.skill_un_collect)).also {
                it.favorite = false
            }
            return listOf(unFavorite)
        }
        return super.loadPopupMenuItems(itemBean)
    }
}
