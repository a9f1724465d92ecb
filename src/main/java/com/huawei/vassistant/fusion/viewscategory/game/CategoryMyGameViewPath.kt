/*
 * Registers the 'my game' view key by itself, and each create() call builds a new
 * CategoryMyGameViewProvider.
 */
package com.huawei.vassistant.fusion.viewscategory.game

import com.huawei.vassistant.service.inject.InjectPath

object CategoryMyGameViewPath : InjectPath("View.Path.CATEGORY_GAME_MY_VIEW") {
    override fun create(): CategoryMyGameViewProvider {
        return CategoryMyGameViewProvider()
    }
}
