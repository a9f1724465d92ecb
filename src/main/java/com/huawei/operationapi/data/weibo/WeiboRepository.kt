/*
 * Wraps WeiboDao, exposing the weibo table as LiveData and writing new lists through it.
 */
package com.huawei.operationapi.data.weibo

import androidx.lifecycle.LiveData
import androidx.lifecycle.asLiveData

/**
 * 微博榜单
 */
class WeiboRepository(private val weiboDao: WeiboDao) {

    /**
     * Observers get a fresh list whenever the table changes, because Room re-emits the Flow.
     */
    val weiboListLiveData: LiveData<List<WeiboInfo>> = weiboDao.getWeiboList().asLiveData()

    suspend fun updateWeiboList(weiboList: List<WeiboInfo>) {
        weiboDao.clearWithoutNotify()
        weiboDao.insertWeiboList(weiboList)
    }

}
