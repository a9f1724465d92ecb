/*
 * A repository over CloudConfigDao that builds the composite key from a category and a type,
 * matching the keys the converter writes.
 */
package com.huawei.vassistant.fusion.repository.data.config

import com.huawei.vassistant.fusion.repository.data.BaseRepository
import org.koin.core.component.inject

class CloudConfigRepository : BaseRepository<CloudConfigInfo> {

    private val configDao: CloudConfigDao by inject()

    /**
     * For example, passing weatherPicInfo and fog.day looks up the id "weatherPicInfofog.day".
     */
    fun queryDataById(category: String, key: String): CloudConfigInfo? =
        getDao().queryDataById(CloudConfigInfo.createKey(category, key))

    override fun getDao(): CloudConfigDao {
        return configDao
    }
}
