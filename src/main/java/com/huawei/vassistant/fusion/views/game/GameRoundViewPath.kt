/*
 * Binds a view path key to a new GameRoundViewProvider, with no paired path.
 */
package com.huawei.vassistant.fusion.views.game

import com.huawei.vassistant.service.inject.InjectPath

object GameRoundViewPath: InjectPath("View.Path.BASIC_GAME_HOME_VIEW") {
    override fun create(): GameRoundViewProvider {
        return GameRoundViewProvider()
    }
}
