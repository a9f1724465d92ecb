/*
 * Keeps the user's favorite skills and games in two LiveData lists, backed by the favorite service
 * from AppUtil. The add, remove and update calls convert a BannerInfo into a FavoriteBean and call
 * the service on the work coroutine scope. When a call succeeds, they start a hard refresh. A
 * refresh calls getFavorites, which queries the list for the HMS user id, drops incomplete
 * entries, sorts the rest into skills or games and posts both lists. freshingCount is shared by
 * these paths, so a soft refresh is skipped while a query is already running.
 */
package com.huawei.vassistant.fusion.repository

import androidx.lifecycle.MutableLiveData
import com.huawei.vassistant.base.util.VaLog
import com.huawei.vassistant.commonservice.api.favorite.FavoriteBean
import com.huawei.vassistant.fusion.basic.coroutine.Coroutines
import com.huawei.vassistant.fusion.basic.util.AppUtil
import com.huawei.vassistant.fusion.repository.data.banner.BannerInfo
import com.huawei.vassistant.fusion.repository.data.banner.BannerTmpInfo
import com.huawei.vassistant.fusion.repository.netapi.toData
import com.huawei.vassistant.fusion.repository.netapi.toJson2
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.koin.core.component.KoinComponent

/**
 * VoiceFavoriteProxy
 *
 */
object VoiceFavoriteProxy : KoinComponent {

    // Number of favorite queries currently in progress
    private var  freshingCount = 0

    /**
     * favoriteSkills (MutableLiveData<List<BannerInfo>>)
     */
    private val favoriteSkills = MutableLiveData<List<BannerInfo>>()

    /**
     * favoriteGames (MutableLiveData<List<BannerInfo>>)
     */
    private val favoriteGames = MutableLiveData<List<BannerInfo>>()

    /**
     * getFavoriteSkills
     * @return (MutableLiveData<List<BannerInfo>>)
     */
    fun getFavoriteSkills(): MutableLiveData<List<BannerInfo>> {
        return favoriteSkills
    }

    /**
     * getFavoriteGames
     * @return (MutableLiveData<List<BannerInfo>>)
     */
    fun getFavoriteGames(): MutableLiveData<List<BannerInfo>> {
        return favoriteGames
    }

    /**
     * addFavorite
     * @param originBean (BannerInfo)
     * @param userId (String)
     * @return (Boolean)
     */
    suspend fun addFavorite(originBean: BannerInfo, userId: String): Boolean {
        // With no favorite service the call returns false and starts no refresh.
        val favoriteService = AppUtil.getFavoriteService() ?: return false
        val returnCode = withContext(Coroutines.getWorkCoroutineScope().coroutineContext) {
            // toFavoriteBean returns null for an unsupported columnType, so the result is false
            // and the service is not called.
            val result = toFavoriteBean(originBean)?.let {
                favoriteService.collect(it, userId)
            } ?: false
            result
        }

        if (returnCode)
            // A hard refresh runs even if another query is in flight. The Job is not awaited, so
            // this method returns before the LiveData lists change.
            refresh(true)

        VaLog.d("VoiceFavoriteProxy", "collect: $returnCode")
        return returnCode
    }

    /**
     * removeFavorite
     * @param originBean (BannerInfo)
     * @param userId (String)
     * @return (Boolean)
     */
    suspend fun removeFavorite(originBean: BannerInfo, userId: String): Boolean {
        val favoriteService = AppUtil.getFavoriteService() ?: return false

        val returnCode = withContext(Coroutines.getWorkCoroutineScope().coroutineContext) {
            // Uses the same mapping as addFavorite, so only a "BannerGame" or "Skill" banner can
            // reach unCollect.
            val result = toFavoriteBean(originBean)?.let {
                favoriteService.unCollect(it, userId)
            } ?: false
            result
        }

        if (returnCode)
            refresh(true)

        VaLog.d("VoiceFavoriteProxy", "unCollect: $returnCode")
        return returnCode
    }

    /**
     * updateFavorite
     * @param originBean (BannerInfo)
     * @param userId (String)
     * @return (Boolean)
     */
    suspend fun updateFavorite(originBean: BannerInfo, userId: String): Boolean {
        val favoriteService = AppUtil.getFavoriteService() ?: return false
        val returnCode = withContext(Coroutines.getWorkCoroutineScope().coroutineContext) {
            val favoriteBean = toFavoriteBean(originBean)
            // The converted bean is passed as the query filter. collect is called again only when
            // a matching entry already exists, so an update never creates a new favorite.
            val existFavoriteList = if (favoriteBean == null) {
                emptyList<FavoriteBean>()
            } else {
                favoriteService.queryList(userId, favoriteBean)
            }
            if (existFavoriteList.isNotEmpty()) {
                favoriteService.collect(favoriteBean, userId)
            } else {
                false
            }
        }
        VaLog.d("VoiceFavoriteProxy", "update: $returnCode")

        // The refresh starts only after a successful collect, so a failed update leaves the posted
        // lists as they were.
        if (returnCode)
            refresh(true)
        return returnCode
    }

    /** 是否刷新收藏列表 **/
    fun refresh(isHard: Boolean = false): Job {
        return Coroutines.getWorkCoroutineScope().launch {
            VaLog.d("VoiceFavoriteProxy", "refresh() freshingCount: $freshingCount, isHard: $isHard")
            // Suppose freshingCount is 1: refresh() returns at once, while refresh(true) still
            // starts a second query.
            if (freshingCount > 0 && !isHard) return@launch
            getFavorites()
        }
    }

    /**
     * getFavorites
     * @return (List<BannerInfo>)
     */
    suspend fun getFavorites(): List<BannerInfo> {
        val favoriteService = AppUtil.getFavoriteService() ?: return listOf()
        // The count goes up before the try and down in the finally block, so it stays balanced
        // when the query throws.
        freshingCount++
        return try { withContext(Coroutines.getWorkCoroutineScope().coroutineContext) {
            // getUserId gives an empty string when no HMS account is available, and the query is
            // still made with it.
            var favorites = favoriteService.queryList(getUserId())
            val allFavorites = ArrayList<BannerInfo>()
            val favSkills = ArrayList<BannerInfo>()
            val favGames = ArrayList<BannerInfo>()
            favorites.forEach {
                // An entry is skipped when its id, type or content is null or empty.
                if (it?.id.isNullOrEmpty() ||
                    it?.type.isNullOrEmpty() ||
                    it?.content.isNullOrEmpty()) {
                    return@forEach
                }
                // 单独对技能进行判断
                if ("skill" == it?.type && it?.iconUrl.isNullOrEmpty()) {
                    return@forEach
                }

                classifyFavorite(it, favSkills, favGames, allFavorites)
            }

            // postValue replaces each whole list, and observers receive it later on the main
            // thread.
            favoriteSkills.postValue(favSkills)
            favoriteGames.postValue(favGames)

            // The combined list keeps the query order and mixes skills and games.
            allFavorites
        }.also {
            VaLog.d("VoiceFavoriteProxy", "getFavorites size: {}", it.size)
        }
        } finally {
            freshingCount--
        }
    }

    /**
     * getUserId
     * @return (String)
     */
    fun getUserId(): String {
        val service = AppUtil.getHmsService()
        val account = service?.account
        // Returns an empty string when the HMS service, its account or its uid is missing.
        return account?.uid ?: ""
    }

    private fun classifyFavorite(favBean: FavoriteBean, favSkills: ArrayList<BannerInfo>, favGames: ArrayList<BannerInfo>, allFavorites: ArrayList<BannerInfo>) {
        if ("skill" == favBean.type) {
            // A skill's BannerInfo JSON is taken from moreParams, where toFavoriteBean stored it.
            // If that is missing or cannot be decoded, a banner is built from id, iconUrl and
            // content.
            val favSkill = favBean.moreParams?.toData(BannerTmpInfo::class.java)?.toBannerInfo("Skill") ?: BannerInfo(
                contentId = favBean.id ?: "",
                bannerId = favBean.id ?: "",
                columnId = "",
                imageUrl = (favBean.iconUrl ?: ""),
                columnType = "Skill",
                title = (favBean.content ?: "")
            )

            // An invalid banner is dropped from both lists, not only from the skill list.
            if (!favSkill.isValid()) {
                VaLog.i("VoiceFavoriteProxy", "getCollects favSkill is not valid")
                return
            }
            favSkills.add(favSkill)

            allFavorites.add(favSkill)
        } else {
            // 我们来进行游戏类型的处理
            val jsonGame = favBean.content?.toData(BannerTmpInfo::class.java)
            // Any type other than "skill" is treated as a game, and its content must hold the
            // BannerInfo JSON that toFavoriteBean wrote.
            if (jsonGame == null)  {
                VaLog.i("VoiceFavoriteProxy", "getCollects jsonGame is null return")
                return
            }
            val favGame = jsonGame.toBannerInfo("BannerGame")
            // An invalid game banner is left out of favGames and allFavorites.
            if (!favGame.isValid()) {
                VaLog.i("VoiceFavoriteProxy", "getCollects favGame is not valid")
                return
            }
            favGames.add(favGame)

            allFavorites.add(favGame)
        }
    }

    private fun toFavoriteBean(originBean: BannerInfo): FavoriteBean? {
        val targetBean = FavoriteBean()
        // A game keeps its JSON in content. A skill keeps its command value in content and its
        // JSON in moreParams, which matches how classifyFavorite reads each type back.
        when (originBean.columnType) {
            "BannerGame" -> {
                targetBean.type = "game"
                targetBean.id = originBean.contentId
                targetBean.content = originBean.toJson2()
            }
            "Skill" -> {
                targetBean.type = "skill"
                targetBean.id = originBean.contentId
                targetBean.content = originBean.commandValue
                targetBean.iconUrl = originBean.imageUrl
                targetBean.moreParams = originBean.toJson2()
            }
            else -> {
                // Any other columnType returns null, and the add, remove and update calls turn
                // that into false.
                VaLog.i("VoiceFavoriteProxy", "favoriteMapper: Not supported columnType")
                // 我们此处直接return null, 我们不支持的类型
                return null
            }
        }
        return targetBean
    }
}
