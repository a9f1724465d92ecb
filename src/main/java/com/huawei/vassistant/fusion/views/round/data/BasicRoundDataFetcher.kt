/*
 * Supplies round-view data fetchers with a popup menu and a listener that adds or removes voice
 * skills from the signed-in account's favorites. Subclasses decide the menu items, whether data
 * comes from the user and whether the page is secondary. FavoriteListener checks the network
 * first, then reads the account in a work coroutine. With no account, or an account without
 * content, it opens the login intent. Otherwise it calls VoiceFavoriteProxy, toasts on success and
 * reports the action through the injected HomeActionReporter.
 */
package com.huawei.vassistant.fusion.views.round.data

import android.content.Context
import android.widget.Toast
import com.huawei.operationapi.VoiceFavoriteProxy
import com.huawei.operationapi.data.voiceskill.VoiceSkill
import com.huawei.operationapi.reportapi.ReportDataCreator
import com.huawei.vassistant.base.util.VaLog
import com.huawei.vassistant.fusion.R
import com.huawei.vassistant.fusion.basic.coroutine.Coroutines
import com.huawei.vassistant.fusion.basic.util.AppUtil
import com.huawei.vassistant.fusion.basic.util.NetWorkUtils
import com.huawei.vassistant.fusion.basic.util.startActivitySafelyWithTask
import com.huawei.vassistant.fusion.viewapi.data.basic.BasicDataFetcher
import com.huawei.vassistant.fusion.views.round.report.HomeActionReporter
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

abstract class BasicRoundDataFetcher<T : ReportDataCreator> : BasicDataFetcher() {
    companion object {
        const val TAG = "RoundDataFetcher"
    }

    abstract fun getPopupMenuItemList(): List<RoundFavoriteMenuItem>

    /**
     * Each call builds a new FavoriteListener bound to the given context, which is used for toasts
     * and for launching the login intent.
     */
    fun createItemOperationListener(context: Context): RoundFavoriteListener {
        return FavoriteListener(context)
    }

    abstract fun isFromUser(): Boolean
    abstract fun isSecondaryPage(): Boolean

    class FavoriteListener(val context: Context) : RoundFavoriteListener, KoinComponent {
        /**
         * Resolved lazily through Koin on first use, so a binding must exist by the time a
         * signed-in favorite action is reported.
         */
        private val voiceSkillReporter: HomeActionReporter by inject()

        /**
         * isFavorite is the requested new state: true adds the skill and false removes it;
         * itemPosition is only passed to the reporter.
         */
        override fun onFavoriteAction(itemBean: VoiceSkill, itemPosition: Int, isFavorite: Boolean) {
            // The offline check runs on the caller's thread before any coroutine starts, so no
            // account lookup, proxy call or report happens without a network.
            if (!NetWorkUtils.isNetworkConnected()) {
                VaLog.e(TAG, "onFavoriteAction：Network not Connected")
                Toast.makeText(
                    context,
                    context.getString(R.string.voice_operation_no_network_error),
                    Toast.LENGTH_SHORT
                ).show()
                return
            }
            VaLog.info(TAG, "onFavoriteAction")
            // The suspend proxy calls run in the work scope, so this method returns before
            // collecting or uncollecting finishes.
            Coroutines.getWorkCoroutineScope().launch {
                val accountInfo = AppUtil.getHmsService()?.account
                if (accountInfo == null || !accountInfo.hasContent()) {
                    // Not signed in: open the login page first
                    AppUtil.getHmsService()?.let {
                        context.startActivitySafelyWithTask(it.startLoginIntent)
                    }
                } else {
                    if (!isFavorite) {
                        doUnCollectSkill(itemBean, accountInfo.uid)
                        // The report is sent whether or not removal returned true; only the toast
                        // depends on that result.
                        voiceSkillReporter.reportCardUnCollect(itemBean, itemPosition)
                    } else {
                        doCollectSkill(itemBean, accountInfo.uid)
                        voiceSkillReporter.reportCardCollect(itemBean, itemPosition)
                    }
                }
            }
        }

        /**
         * Does nothing when there is no account with content, unlike onFavoriteAction, which opens
         * login in that case.
         */
        override fun updateAction(favoriteBean: VoiceSkill) {
            VaLog.info(TAG, "updateAction")
            Coroutines.getWorkCoroutineScope().launch {
                val accountInfo = AppUtil.getHmsService()?.account
                if (accountInfo != null && accountInfo.hasContent()) {
                    VoiceFavoriteProxy.updateFavorite(
                        favoriteBean,
                        accountInfo.uid
                    )
                }
            }
        }

        private suspend fun doUnCollectSkill(skill: VoiceSkill, accountId: String) {
            VaLog.info(TAG, "doUnCollectSkill")
            // A false result from the proxy shows no toast and logs nothing further.
            if (VoiceFavoriteProxy.removeFavorite(skill, accountId)) {
                Toast.makeText(
                    context,
                    context.getString(R.string.un_collect_success_text),
                    Toast.LENGTH_SHORT
                ).show()
            }
        }

        private suspend fun doCollectSkill(skill: VoiceSkill, accountId: String) {
            VaLog.info(TAG, "doCollectSkill")
            if (VoiceFavoriteProxy.addFavorite(skill, accountId)) {
                Toast.makeText(
                    context,
                    context.getString(R.string.collect_success_text),
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
    }
}
