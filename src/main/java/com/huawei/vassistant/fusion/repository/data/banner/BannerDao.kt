/*
 * Room data access for the banner table: reads return a Flow, and deletes are plain blocking
 * calls.
 */
package com.huawei.vassistant.fusion.repository.data.banner

import androidx.room.Dao
import androidx.room.Query

import com.huawei.vassistant.fusion.repository.data.BaseDao

import kotlinx.coroutines.flow.Flow

@Dao
interface BannerDao : BaseDao<BannerInfo> {

    @Query("SELECT * FROM banner")
    override fun queryDataList(): Flow<List<BannerInfo>>

    /**
     * Returns only one column's banners, and the Flow emits again whenever the table changes.
     */
    @Query("SELECT * FROM banner  WHERE columnId=:columnId")
    fun queryDataList(columnId: String): Flow<List<BannerInfo>>

    override fun getTableName(): String {
        return "banner"
    }

    /**
     * Room stores a true Boolean as 1, so this removes the commercial banners.
     */
    @Query("DELETE FROM banner WHERE commercialFlag=1")
    fun clearAdvertisment()

    @Query("DELETE FROM banner WHERE id=:cloudBannerId")
    fun deleteBannerByCloudId(cloudBannerId: String)
}
