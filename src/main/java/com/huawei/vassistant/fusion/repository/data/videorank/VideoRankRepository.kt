/*
 * Gives BaseRepository its VideoRankDao, which is resolved lazily from Koin the first time getDao
 * is called.
 */
package com.huawei.vassistant.fusion.repository.data.videorank

import com.huawei.vassistant.fusion.repository.data.BaseRepository

import org.koin.core.component.get

/**
 * 视频排行榜数据库操作类
 *
 */
class VideoRankRepository : BaseRepository<VideoRankInfo> {
    private val videoDao: VideoRankDao by lazy {
        get()
    }

    override fun getDao(): VideoRankDao {
        return videoDao
    }
}
