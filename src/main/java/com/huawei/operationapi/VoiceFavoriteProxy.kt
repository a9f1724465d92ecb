/*
 * Wraps the favorite service so voice skills and games can be added, removed, updated and fetched
 * for a user, with each service call run on the work coroutine scope. Each successful add, remove
 * or update starts a hard refresh, which reloads the full favorite list and posts it as separate
 * skill and game LiveData. A shared counter tracks fetches in progress, so a soft refresh is
 * skipped while one runs.
 */
package com.huawei.operationapi

import androidx.lifecycle.MutableLiveData
import com.huawei.operationapi.data.game.VoiceGame
import com.huawei.operationapi.data.voiceskill.VoiceSkill
import com.huawei.vassistant.base.util.GsonUtils
import com.huawei.vassistant.base.util.VaLog
import com.huawei.vassistant.fusion.basic.coroutine.Coroutines
import com.huawei.vassistant.fusion.basic.util.AppUtil
import com.huawei.vassistant.service.api.favorite.FavoriteBean
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.koin.core.component.KoinComponent

object VoiceFavoriteProxy : KoinComponent {

    private const val TAG = "VoiceFavoriteProxy"

    // 请求服务器刷新次数
    private var freshingCount = 0

    // 收藏的技能
    val skillFavorites = MutableLiveData<List<VoiceSkill>>()

    // 收藏的游戏
    val gameFavorites = MutableLiveData<List<VoiceSkill>>()

    /**
     * Returns an empty id when the HMS service or its account is unavailable. getFavorites queries
     * with this id.
     */
    fun getUserId(): String = AppUtil.getHmsService()?.account?.userId ?: ""

    suspend fun removeFavorite(skill: VoiceSkill, userId: String): Boolean {
        // Without a favorite service this reports failure and no refresh starts.
        val favoriteService = AppUtil.getFavoriteService() ?: return false
        val isRemove = withContext(Coroutines.getWorkCoroutineScope().coroutineContext) {
            favoriteService.unCollect(skill.toFavoriteBean(), userId)
        }
        // Uses a hard refresh so that an unfinished fetch cannot suppress the reload after a
        // change.
        if (isRemove) refresh(true)
        VaLog.i(TAG, "unCollect: $isRemove")
        return isRemove
    }

    /**
     * 更新skill收藏数据
     * 如果尚未收藏，则返回false
     * 否则，重新收藏
     */
    suspend fun updateFavorite(skill: VoiceSkill, userId: String): Boolean {
        val favoriteService = AppUtil.getFavoriteService() ?: return false
        val isUpdate = withContext(Coroutines.getWorkCoroutineScope().coroutineContext) {
            val newFavorite = skill.toFavoriteBean()
            // Queries with the new bean as filter. An empty result means the skill was never
            // collected, so the method returns false instead of adding a new favorite.
            val isRemove = favoriteService.queryList(userId, newFavorite).isEmpty()
            if (isRemove) {
                false
            } else {
                favoriteService.collect(newFavorite, userId)
            }
        }
        VaLog.i(TAG, "update: $isUpdate")
        if (isUpdate) refresh(true)
        return isUpdate
    }

    /**
     * 刷新收藏数据
     */
    fun refresh(isHard: Boolean = false): Job = Coroutines.getWorkCoroutineScope().launch {
        VaLog.i(TAG, "refresh() freshingCount: $freshingCount, isHard: $isHard")
        // For example, with freshingCount at 1, refresh() returns without fetching, while
        // refresh(true) fetches anyway.
        if (freshingCount > 0 && !isHard) return@launch
        getFavorites()
    }

    /**
     * 拉取收藏数据
     */
    suspend fun getFavorites(): List<VoiceSkill> {
        val favoriteService = AppUtil.getFavoriteService() ?: return emptyList()

        // Counted around the worker-context call, so soft refreshes see a fetch in progress.
        freshingCount++
        val collectList = withContext(Coroutines.getWorkCoroutineScope().coroutineContext) {
            val allList = favoriteService.queryList(getUserId())
            val resultSkillIdList = mutableListOf<VoiceSkill>()
            val skillList = mutableListOf<VoiceSkill>()
            val gameList = mutableListOf<VoiceSkill>()
            allList.forEach {
                // Entries missing an id, category or content are dropped. Skills are also dropped
                // when they lack an iconUrl.
                if (it?.skillId.isNullOrEmpty()) return@forEach
                if (it?.category.isNullOrEmpty()) return@forEach
                if (it?.content.isNullOrEmpty()) return@forEach
                if (it.category == "skill") {
                    if (it.iconUrl.isNullOrEmpty()) return@forEach
                    val voiceSkill = VoiceSkill(it.skillId ?: "", it.iconUrl ?: "", it.content ?: "")
                    skillList.add(voiceSkill)
                    resultSkillIdList.add(voiceSkill)
                } else {
                    // Any category other than "skill" is treated as a game, and its content is
                    // parsed as VoiceGame JSON.
                    val voiceSkill = VoiceSkill(GsonUtils.fromJson(it.content, VoiceGame::class.java))
                    gameList.add(voiceSkill)
                    resultSkillIdList.add(voiceSkill)
                }
            }
            // Uses postValue because this runs in the worker context. Observers receive the split
            // lists, and the caller gets the combined list.
            skillFavorites.postValue(skillList)
            gameFavorites.postValue(gameList)
            resultSkillIdList
        }
        freshingCount--
        VaLog.i(TAG, "getCollects itemsSize: ${collectList.size}")
        return collectList
    }

    suspend fun addFavorite(skill: VoiceSkill, userId: String): Boolean {
        val favoriteService = AppUtil.getFavoriteService() ?: return false
        val isCollect = withContext(Coroutines.getWorkCoroutineScope().coroutineContext) {
            favoriteService.collect(skill.toFavoriteBean(), userId)
        }
        if (isCollect) refresh(true)
        VaLog.i(TAG, "collect: $isCollect")
        return isCollect
    }

    private fun VoiceSkill.toFavoriteBean(): FavoriteBean {
        return FavoriteBean().also {
            // The local copy allows a smart cast. A game is stored as its JSON, while a skill is
            // stored as its id, text and icon.
            val voiceGame = voiceGame
            if (voiceGame != null){
                it.category = "game"
                it.skillId = voiceGame.voiceGameUUID
                it.content = GsonUtils.toJson(voiceGame)
            }else{
                it.category = "skill"
                it.skillId = voiceSkillUUID
                it.content = text
                it.iconUrl = iconUrl
            }
        }
    }
}
