/*
 * Home-screen round fetcher that reports its data as not user-originated, offers a single favorite
 * menu item that is already checked, and reads the current account uid. Whether the page is
 * secondary is still left to subclasses.
 */
package com.huawei.vassistant.fusion.views.round.data

import com.huawei.operationapi.reportapi.ReportDataCreator
import com.huawei.vassistant.base.util.VaLog
import com.huawei.vassistant.fusion.R
import com.huawei.vassistant.fusion.basic.util.AppUtil

abstract class HomeRoundDataFetcher<T : ReportDataCreator> : BasicRoundDataFetcher<T>() {
    override fun doInitData() {
        VaLog.info("HomeRoundDataFetcher", "initData() called with: context = $context")
    }

    override fun isFromUser(): Boolean {
        return false
    }

    override fun getPopupMenuItemList(): List<RoundFavoriteMenuItem> {
        val favorMenuItem = RoundFavoriteMenuItem(
                R.drawable.ic_public_voiceskill_favor,
                context.getString(R.string.skill_collect)
        )
        favorMenuItem.isChecked = true
        return listOf(favorMenuItem)
    }

    /**
     * Returns an empty string when the HMS service or account is absent or uid is null, so callers
     * cannot tell that case from an empty uid.
     */
    fun getUserId() : String {
        var accountId = ""
        val account = AppUtil.getHmsService()?.account
        account?.uid?.let {
            accountId = it
        }
        return accountId
    }
}
