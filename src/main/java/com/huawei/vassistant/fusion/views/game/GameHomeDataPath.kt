/*
 * Binds a data path key to a new GameHomeDataFetcher, paired with GameRoundViewPath.
 */
package com.huawei.vassistant.fusion.views.game

import com.huawei.vassistant.service.inject.InjectPath

object GameHomeDataPath: InjectPath("Data.Path.BASIC_GAME_MY_DATA", GameRoundViewPath) {
    override fun create(): GameHomeDataFetcher {
        return GameHomeDataFetcher()
    }
}
