/*
 * Registers the game category view path; create() builds a new CategoryGameViewProvider.
 */
package com.huawei.categoryviewvoicegame

import com.huawei.vassistant.service.inject.InjectPath

object CategoryGameViewPath: InjectPath("View.Path.CATEGORY_GAME_HOME_VIEW") {
    override fun create(): CategoryGameViewProvider = CategoryGameViewProvider()
}
