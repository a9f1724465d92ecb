/*
 * Supplies the user's favorite games, typed as VoiceSkill, under the favorite-games title; it
 * fetches the favorites live data once and shares it between getData and getDataSize.
 */
package com.huawei.vassistant.fusion.views.game

import androidx.annotation.Keep
import androidx.lifecycle.MutableLiveData
import com.huawei.basicviewapi.data.TitleDataFetcher
import com.huawei.basicviewapi.data.basic.Data
import com.huawei.operationapi.VoiceFavoriteProxy
import com.huawei.operationapi.data.voiceskill.VoiceSkill
import com.huawei.vassistant.fusion.R
import com.huawei.vassistant.fusion.views.round.data.RoundDataList
import com.huawei.vassistant.fusion.views.round.data.UserRoundDataFetcher
import com.huawei.vassistant.service.inject.InjectPath

@Keep
class GameUserDataFetcher : UserRoundDataFetcher<VoiceSkill>(), TitleDataFetcher {
    override val titleId: Int
        get() = R.string.favorite_game_title

    /**
     * Lazy, so the proxy is called only on first use and both methods then see the same instance.
     */
    private val liveData: MutableLiveData<List<VoiceSkill>> by lazy {
        VoiceFavoriteProxy.getGameFavorites2()
    }

    override fun getData(): Data {
        return RoundDataList(liveData)
    }

    override fun getDataSize(): Int {
        // Returns zero while the live data holds no value yet.
        return liveData.value?.size ?: 0
    }

    override fun path(): InjectPath = GameUserDataPath

    override fun isSecondaryPage() = false
}
