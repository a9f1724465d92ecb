/*
 * Supplies a round view with skill banners for one column. The banner repository is built lazily
 * from columnId, and its queryDataList LiveData is wrapped in a RoundDataList by getData. Items
 * are laid out in a horizontal list and are indexed and matched by contentId. Each item offers a
 * single popup action marked as favorite. Neither lazy field is created until liveData is first
 * read, so no repository exists before getData runs.
 */
package com.huawei.vassistant.fusion.views.skills

import androidx.annotation.Keep
import androidx.lifecycle.LiveData
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.huawei.vassistant.fusion.R
import com.huawei.vassistant.fusion.repository.data.banner.BannerInfo
import com.huawei.vassistant.fusion.repository.data.banner.BannerRepository
import com.huawei.vassistant.fusion.views.round.data.RoundDataList
import com.huawei.vassistant.fusion.views.round.data.RoundFavoriteMenuItem
import com.huawei.vassistant.fusion.views.round.view.RoundViewProvider
import com.huawei.vassistant.router.Router
import java.util.Optional
import org.koin.core.component.KoinComponent

/**
 * View provider of skill home banner View.
 */
@Keep
@Router(path = "View.Path.BASIC_SKILL_HOME_VIEW")
class SkillHomeViewProvider(val columnId: String) : RoundViewProvider<BannerInfo>(), KoinComponent {

    /**
     * Created on first use, keyed by the columnId passed to the constructor.
     */
    private val bannerRepository: BannerRepository by lazy {
        BannerRepository(columnId)
    }

    /**
     * Queried only once, so every getData call wraps this same LiveData instance.
     */
    private val liveData: LiveData<List<BannerInfo>> by lazy {
        bannerRepository.queryDataList()
    }

    override fun path() = "View.Path.BASIC_SKILL_HOME_VIEW"

    override fun getData() = RoundDataList(liveData)

    /**
     * The single entry has favorite set to true, unlike the remove entry in the user favorites
     * provider.
     */
    override fun getPopupMenuItemList(): List<RoundFavoriteMenuItem> {
        return listOf(
            RoundFavoriteMenuItem(
                R.drawable.ic_public_voiceskill_favor,
                context.getString(R.string.skill_collect)
            ).apply { favorite = true }
        )
    }

    override fun initRecyclerView(recyclerView: RecyclerView) {
        recyclerView.setHasFixedSize(true)
        val layoutManager = LinearLayoutManager(recyclerView.context)
        layoutManager.orientation = LinearLayoutManager.HORIZONTAL
        recyclerView.layoutManager = layoutManager
    }

    /**
     * The result is always present, because the constructor never returns null; the item is built
     * from the flag true and the label Skill.
     */
    override fun createMore() = Optional.ofNullable(BannerInfo(true, "Skill"))

    /**
     * Pairs an item's contentId with its position; for example, contentId c at position 2 gives
     * (c, 2).
     */
    override fun toIndex(index: Int, bean: BannerInfo) = Pair(bean.contentId, index)

    override fun isMatch(id: String, bean: BannerInfo) = bean.contentId == id

    override fun isFromUser(): Boolean {
        return false
    }

    override fun isSecondaryPage(): Boolean {
        return false
    }
}
