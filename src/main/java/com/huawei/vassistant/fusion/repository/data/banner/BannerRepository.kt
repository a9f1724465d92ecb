package com.huawei.vassistant.fusion.repository.data.banner

import androidx.lifecycle.LiveData
import androidx.lifecycle.asLiveData
import com.huawei.vassistant.fusion.repository.data.BaseRepository
import org.koin.core.component.get

class BannerRepository(val columnId: String) : BaseRepository<BannerInfo> {

    /**
     * Resolved from Koin on first access rather than at construction.
     */
    private val bannerDao: BannerDao by lazy {
        get<BannerDao>()
    }

    override fun getDao(): BannerDao = bannerDao

    /**
     * Only rows for this repository's columnId are returned; the DAO stream is wrapped as
     * LiveData.
     */
    override fun queryDataList(): LiveData<List<BannerInfo>> {
        return bannerDao.queryDataList(columnId).asLiveData()
    }

    /**
     * The single placeholder here is bound by the one value from getWhereValus, so both must
     * change together.
     */
    override fun getWhere(): String {
        return "columnId=?"
    }

    override fun getWhereValus(): Array<Any> {
        return arrayOf(columnId)
    }

    fun clearAdvertisment() {
        bannerDao.clearAdvertisment()
    }

    /**
     * The banner's bannerId is passed as the cloud ID for deletion.
     */
    fun deleteBannerInfo(bannerInfo: BannerInfo) {
        bannerDao.deleteBannerByCloudId(bannerInfo.bannerId)
    }
}
