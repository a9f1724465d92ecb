/*
 * Ties the 'my game' data key to CategoryMyGameViewPath, and create() builds a new
 * CategoryMyGameDataFetcher on each call.
 */
package com.huawei.vassistant.fusion.viewscategory.game

import com.huawei.vassistant.service.inject.InjectPath

object CategoryMyGameDataPath :
    InjectPath("Data.Path.CATEGORY_GAME_MY_DATA", CategoryMyGameViewPath){
    override fun create(): CategoryMyGameDataFetcher {
        return CategoryMyGameDataFetcher()
    }
}
