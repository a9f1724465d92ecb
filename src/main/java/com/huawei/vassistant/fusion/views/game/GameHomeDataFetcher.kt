/*
 * Supplies the voice game list for a non-secondary round view: each getData call fetches the game
 * repository and wraps its live list in a RoundDataList.
 */
package com.huawei.vassistant.fusion.views.game

import androidx.annotation.Keep
import com.huawei.basicviewapi.data.basic.Data
import com.huawei.operationapi.data.game.VoiceGame
import com.huawei.operationapi.data.game.VoiceGameRepository
import com.huawei.vassistant.fusion.views.round.data.HomeRoundDataFetcher
import com.huawei.vassistant.fusion.views.round.data.RoundDataList
import com.huawei.vassistant.service.inject.InjectPath

@Keep
class GameHomeDataFetcher : HomeRoundDataFetcher<VoiceGame>() {
    override fun path(): InjectPath = GameHomeDataPath

    override fun getData(): Data {
        // The repository is resolved from Koin on every call rather than being kept in a field.
        val repository = getKoin().get<VoiceGameRepository>()
        return RoundDataList(repository.voiceGamesLiveData)
    }

    override fun isSecondaryPage() = false
}
