/*
 * Supplies the repository base with its IpContentInfo DAO, which Koin resolves lazily on first use
 * through getDao.
 */
package com.huawei.vassistant.fusion.repository.data.ipcontent

import com.huawei.vassistant.fusion.repository.data.BaseRepository
import org.koin.core.component.inject

class IpContentRepository : BaseRepository<IpContentInfo> {
    private val ipContentDao: IpContentDao by inject<IpContentDao>()

    override fun getDao(): IpContentDao = ipContentDao
}
