package com.huawei.vassistant.fusion.repository.data.videorank

import androidx.room.Dao
import androidx.room.Query

import com.huawei.vassistant.fusion.repository.data.BaseDao

import kotlinx.coroutines.flow.Flow

/**
 * 视频排行榜数据操作类
 *
 */
@Dao
interface VideoRankDao : BaseDao<VideoRankInfo> {
    /**
     * 返回数据库中对应的表名
     *
     * @return 表名
     */
    override fun getTableName(): String = "video_ranking"

    /**
     * 返回数据库中的原始数据
     *
     * @return DataList
     */
    @Query("SELECT * FROM video_ranking")
    override fun queryDataList(): Flow<MutableList<VideoRankInfo>>
}
