/*
 * Repository over hot_park rows that exposes the Koin-injected HotParkDao to BaseRepository
 * through getDao.
 */
package com.huawei.vassistant.fusion.repository.data.hotpark

import com.huawei.vassistant.fusion.repository.data.BaseRepository
import org.koin.core.component.inject

class HotParkRepository : BaseRepository<HotParkBean> {

    private val hotParkDao: HotParkDao by inject()

    override fun getDao(): HotParkDao {
        return hotParkDao
    }

}
