/*
 * Serves the local banner cache from BannerDao, exposing the stored list as LiveData and offering
 * suspend writes that replace or prune it.
 */
package com.huawei.operationapi.data.banner

import androidx.lifecycle.LiveData
import androidx.lifecycle.asLiveData

/**
 * Banner 本地缓存读写repo
 *
 */
class BannerRepository(private val bannerDao: BannerDao) {
    /**
     * Each read of this property wraps the DAO flow in a new LiveData.
     */
    val bannerListLiveData: LiveData<List<BannerInfo>>
        get() = bannerDao.getBannerList()
            .asLiveData()

    /**
     * Clears first, then inserts, so the table ends up holding just this list.
     */
    suspend fun updateBannerList(bannerList: List<BannerInfo>) {
        bannerDao.clearWithoutNotify()
        bannerDao.insertBannerList(bannerList)
    }

    suspend fun deleteBannerInfo(bannerInfo: BannerInfo) {
        bannerDao.deleteBannerByCloudId(bannerInfo.cloudBannerId)
    }

    suspend fun clearAdvertisment() {
        bannerDao.clearAdvertisment()
    }
}
