/*
 * Ties the game home category data key to CategoryGameViewPath, and each create() call returns a
 * new CategoryGameDataFetcher.
 */
package com.huawei.vassistant.fusion.viewscategory.game

import com.huawei.categoryviewvoicegame.CategoryGameViewPath
import com.huawei.vassistant.service.inject.InjectPath

object CategoryGameDataPath : InjectPath("Data.Path.CATEGORY_GAME_HOME_DATA",
    CategoryGameViewPath) {
    override fun create(): CategoryGameDataFetcher {
        return CategoryGameDataFetcher()
    }
}
