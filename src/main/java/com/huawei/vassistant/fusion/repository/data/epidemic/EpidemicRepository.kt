/*
 * Supplies BaseRepository with the EpidemicDao, which is resolved from Koin on first use.
 */
package com.huawei.vassistant.fusion.repository.data.epidemic

import com.huawei.vassistant.fusion.repository.data.BaseRepository

import org.koin.core.component.get

/**
 * Title : EpidemicRepository
 */
class EpidemicRepository : BaseRepository<EpidemicInfo> {

    private val epidemicDao by lazy { get<EpidemicDao>() }

    override fun getDao(): EpidemicDao {
        return epidemicDao
    }
}
