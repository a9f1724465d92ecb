/*
 * Supplies a two-row, horizontally scrolling grid of BannerInfo items for one column. The columnId
 * builds a BannerRepository, and getData wraps that repository's LiveData. initRecyclerView sets
 * up the grid and its spacing. contentId links each bean to matching and indexing.
 */
package com.huawei.vassistant.fusion.views.game

import androidx.annotation.Keep
import androidx.lifecycle.LiveData
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.huawei.vassistant.fusion.R
import com.huawei.vassistant.fusion.repository.data.banner.BannerInfo
import com.huawei.vassistant.fusion.repository.data.banner.BannerRepository
import com.huawei.vassistant.fusion.views.round.data.RoundDataList
import com.huawei.vassistant.fusion.views.round.data.RoundFavoriteMenuItem
import com.huawei.vassistant.fusion.views.round.view.RoundViewProvider
import com.huawei.vassistant.router.Router
import org.koin.core.component.KoinComponent
import java.util.Optional

@Router(path = "View.Path.BASIC_GAME_HOME_VIEW")
@Keep
class GameHomeViewProvider(val columnId: String)
    : RoundViewProvider<BannerInfo>(), KoinComponent {

    /**
     * Created on first access, so the repository for columnId is not built until liveData is first
     * read.
     */
    private val bannerRepository: BannerRepository by lazy {
        BannerRepository(columnId)
    }

    /**
     * Queried once and cached, so every getData call wraps this same LiveData instance in a new
     * RoundDataList.
     */
    private val liveData: LiveData<List<BannerInfo>> by lazy {
        bannerRepository.queryDataList()
    }

    override fun isFromUser() = false

    override fun isSecondaryPage() = false

    override fun path(): String = "View.Path.BASIC_GAME_HOME_VIEW"

    override fun isMatch(id: String, bean: BannerInfo) = bean.contentId == id

    /**
     * Offers a single collect item with favorite set to true, the reverse of the remove item in
     * GameUserViewProvider.
     */
    override fun getPopupMenuItemList(): List<RoundFavoriteMenuItem> {
        return listOf(RoundFavoriteMenuItem(R.drawable.ic_public_voiceskill_favor,
                context.getString(R.string.skill_collect)).apply { favorite = true })
    }

    override fun getData(): RoundDataList<BannerInfo> {
        return RoundDataList(liveData)
    }

    override fun initRecyclerView(recyclerView: RecyclerView) {
        recyclerView.setHasFixedSize(true)
        // Span count 2 with HORIZONTAL orientation fills columns of two. Positions 0 and 1 share
        // the first column and 2 and 3 the next, which is the even/odd split GameSpaceDecoration
        // relies on.
        recyclerView.layoutManager = GridLayoutManager(recyclerView.context, 2)
                        .apply { orientation = GridLayoutManager.HORIZONTAL }
        recyclerView.addItemDecoration(GameSpaceDecoration(context))
    }

    override fun toIndex(index: Int, bean: BannerInfo): Pair<String, Int> =  bean.contentId to index

    override fun createMore(): Optional<BannerInfo> = Optional.empty()
}
