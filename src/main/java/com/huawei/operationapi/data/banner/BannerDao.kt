/*
 * Room data-access interface for the banner table. It reads all rows as a Flow that emits again
 * whenever the table changes, inserts lists with replacement, and deletes either advertising rows
 * or one row by cloud id.
 */
package com.huawei.operationapi.data.banner

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

import com.huawei.vassistant.fusion.repository.data.BaseDao

import kotlinx.coroutines.flow.Flow

@Dao
interface BannerDao: BaseDao {
    override fun getTableName(): String {
        return "banner"
    }

    @Query("SELECT * FROM banner")
    fun getBannerList(): Flow<List<BannerInfo>>

    /**
     * On a primary-key or unique-index clash, the new row overwrites the old one instead of
     * failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertBannerList(bannerList: List<BannerInfo>)


    /**
     * Room stores a true Boolean as 1, so this deletes every row flagged as commercial.
     */
    @Query("DELETE FROM banner WHERE commercialFlag=1")
    suspend fun clearAdvertisment()

    @Query("DELETE FROM banner WHERE cloudBannerId=:cloudBannerId")
    suspend fun deleteBannerByCloudId(cloudBannerId : String)

}
