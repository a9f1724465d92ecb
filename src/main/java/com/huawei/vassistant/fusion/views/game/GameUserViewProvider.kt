/*
 * Supplies the user's favorite games as a single horizontal row of BannerInfo items. Its data
 * comes from VoiceFavoriteProxy.getFavoriteGames rather than from a column repository. Its popup
 * menu offers removal instead of collection, and contentId ties each bean to matching and
 * indexing.
 */
package com.huawei.vassistant.fusion.views.game

import androidx.annotation.Keep
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.huawei.vassistant.fusion.R
import com.huawei.vassistant.fusion.repository.VoiceFavoriteProxy
import com.huawei.vassistant.fusion.repository.data.banner.BannerInfo
import com.huawei.vassistant.fusion.views.round.data.RoundDataList
import com.huawei.vassistant.fusion.views.round.data.RoundFavoriteMenuItem
import com.huawei.vassistant.fusion.views.round.view.RoundViewProvider
import com.huawei.vassistant.router.Router
import org.koin.core.component.KoinComponent
import java.util.Optional

@Keep
@Router(path = "View.Path.BASIC_GAME_MY_VIEW")
class GameUserViewProvider : RoundViewProvider<BannerInfo>(), KoinComponent {

    /**
     * Fetched once on first access and then reused, so getData wraps this same MutableLiveData
     * each time.
     */
    private val liveData: MutableLiveData<List<BannerInfo>> by lazy {
        VoiceFavoriteProxy.getFavoriteGames()
    }

    override fun getTitleId() = R.string.favorite_game_title

    /**
     * Returns true, whereas GameHomeViewProvider returns false for the same check.
     */
    override fun isFromUser() = true

    override fun isSecondaryPage() = false

    override fun path(): String = "View.Path.BASIC_GAME_MY_VIEW"

    override fun isMatch(id: String, bean: BannerInfo) = bean.contentId == id

    /**
     * A single remove item with favorite set to false, the reverse of the collect item in
     * GameHomeViewProvider.
     */
    override fun getPopupMenuItemList(): List<RoundFavoriteMenuItem> = listOf(
            RoundFavoriteMenuItem(R.drawable.ic_remove, context.resources
                    .getString(R.string.remove)).apply { favorite = false })

    override fun getData(): RoundDataList<BannerInfo> {
        return RoundDataList(liveData)
    }

    override fun initRecyclerView(recyclerView: RecyclerView) {
        recyclerView.setHasFixedSize(true)
        // One horizontal row with no item decoration, unlike the two-row spaced grid of the home
        // provider.
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
               .apply { orientation = RecyclerView.HORIZONTAL }
    }

    override fun toIndex(index: Int, bean: BannerInfo) = bean.contentId to index

    override fun createMore(): Optional<BannerInfo> = Optional.empty()
}
