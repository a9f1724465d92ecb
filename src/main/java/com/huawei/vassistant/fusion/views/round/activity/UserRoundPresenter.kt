/*
 * Chooses favorite games or favorite skills from the launching intent and hands that LiveData, a
 * one-item remove menu and a secondary-page flag to the view. A view must be set before bindData;
 * otherwise the data is fetched but shown nowhere.
 */
package com.huawei.vassistant.fusion.views.round.activity

import android.app.Activity
import com.huawei.vassistant.base.util.VaLog
import com.huawei.vassistant.fusion.R
import com.huawei.vassistant.fusion.repository.VoiceFavoriteProxy
import com.huawei.vassistant.fusion.views.round.data.RoundFavoriteMenuItem
import kotlin.Lazy
import org.koin.core.component.KoinComponent

class UserRoundPresenter (private val activity: Activity) : UserRoundContract.Presenter, KoinComponent {
    private var view: UserRoundContract.View? = null

    /**
     * Built once, on the first bindData: a single remove entry, marked as not favorite.
     */
    private val popMenuItemListLazy: Lazy<List<RoundFavoriteMenuItem>> = lazy {
        val item = RoundFavoriteMenuItem(R.drawable.ic_remove, activity.resources.getString(R.string.remove))
        item.favorite = false
        listOf(item)
    }
    private val popMenuItemList: List<RoundFavoriteMenuItem> by popMenuItemListLazy

    override fun setView(view: UserRoundContract.View) {
        this.view = view
    }

    /** 判断是否为二级页面 */
    private fun isSecondaryPage() : Boolean {
        return true
    }

    override fun bindData() {
        // A missing intent or extra becomes an empty string, which selects skills.
        val dataType = activity.intent?.getStringExtra(UserRoundContract.INTENT_DATA_TYPE) ?: ""
        val data = when (dataType == "View.Path.BASIC_GAME_MY_VIEW") {
            true -> VoiceFavoriteProxy.getFavoriteGames().also {
                // Logs a null size when the LiveData holds no value yet.
                VaLog.d("UserRoundPresenter", "bindData game size: ${it.value?.size}")
            }
            false -> VoiceFavoriteProxy.getFavoriteSkills().also {
                VaLog.d("UserRoundPresenter", "bindData skill size: ${it.value?.size}")
            }
        }
        view?.showView(data, popMenuItemList, isSecondaryPage())
    }

    override fun initData() {
        VoiceFavoriteProxy.refresh()
    }
}
