/*
 * Backs BaseRepository for HotAppInfo rows with a HotAppDao that Koin resolves lazily on first
 * use.
 */
package com.huawei.vassistant.fusion.repository.data.hotapp

import com.huawei.vassistant.fusion.repository.data.BaseRepository
import org.koin.core.component.get

/**
 * 数据仓库
 * IP展示app仓库
 */
class HotAppRepository: BaseRepository<HotAppInfo> {

    private val hotAppDao: HotAppDao by lazy {
        get<HotAppDao>()
    }
    override fun getDao(): HotAppDao = hotAppDao


}
