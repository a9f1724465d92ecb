/*
 * Supplies a round view listing the user's favorite skills from
 * VoiceFavoriteProxy.getFavoriteSkills, which getData wraps in a RoundDataList. It lays items out
 * horizontally and titles the list with the favorite skills string. Items are indexed and matched
 * by contentId, and each offers one popup action to remove it. Unlike the skill home provider, it
 * returns no item from createMore and reports isFromUser as true.
 */
package com.huawei.vassistant.fusion.views.skills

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
import java.util.Optional
import org.koin.core.component.KoinComponent

@Keep
@Router(path = "View.Path.BASIC_SKILL_MY_VIEW")
class SkillUserViewProvider : RoundViewProvider<BannerInfo>(), KoinComponent {
    /**
     * Obtained once, on first access, so every getData call wraps this same instance.
     */
    private val liveData: MutableLiveData<List<BannerInfo>> by lazy {
        VoiceFavoriteProxy.getFavoriteSkills()
    }

    override fun path() = "View.Path.BASIC_SKILL_MY_VIEW"

    override fun getData() = RoundDataList(liveData)

    override fun getTitleId() = R.string.favorite_skills_title

    /**
     * The single entry has favorite set to false, which marks it as the removal action rather than
     * a collect action.
     */
    override fun getPopupMenuItemList(): List<RoundFavoriteMenuItem> {
        return listOf(
            RoundFavoriteMenuItem(R.drawable.ic_remove, context.resources.getString(R.string.remove))
                .apply { favorite = false }
        )
    }

    override fun initRecyclerView(recyclerView: RecyclerView) {
        recyclerView.setHasFixedSize(true)
        val layoutManager = LinearLayoutManager(recyclerView.context)
        layoutManager.orientation = LinearLayoutManager.HORIZONTAL
        recyclerView.layoutManager = layoutManager
    }

    /**
     * Returns no item, whereas the home provider returns a BannerInfo here.
     */
    override fun createMore(): Optional<BannerInfo> {
        return Optional.empty()
    }

    /**
     * Uses the same pairing as the home provider; for example, contentId c at position 0 gives (c,
     * 0).
     */
    override fun toIndex(index: Int, bean: BannerInfo) = (bean.contentId to index)

    override fun isMatch(id: String, bean: BannerInfo) = (bean.contentId == id)

    override fun isFromUser(): Boolean {
        return true
    }

    override fun isSecondaryPage(): Boolean {
        return false
    }
}
