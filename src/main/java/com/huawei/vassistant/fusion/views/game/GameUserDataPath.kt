/*
 * Binds a data path key to a new GameUserDataFetcher, paired with SkillRoundViewPath rather than a
 * game view path.
 */
package com.huawei.vassistant.fusion.views.game

import com.huawei.vassistant.fusion.views.round.view.SkillRoundViewPath
import com.huawei.vassistant.service.inject.InjectPath

object GameUserDataPath : InjectPath("Data.Path.BASIC_GAME_HOME_DATA", SkillRoundViewPath) {
    override fun create(): GameUserDataFetcher {
        return GameUserDataFetcher()
    }
}
