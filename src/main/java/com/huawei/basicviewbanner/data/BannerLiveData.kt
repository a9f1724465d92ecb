package com.huawei.basicviewbanner.data

import androidx.lifecycle.LiveData
import com.huawei.basicviewapi.data.basic.MyLiveData
import com.huawei.operationapi.data.banner.BannerInfo

/**
 * banner数据
 */
data class BannerLiveData(
    val bannerLiveData: LiveData<List<BannerInfo>>
) : MyLiveData
