/*
 * Gives callers access to DoraRecommendDao: it exposes the table as LiveData, writes a new list in
 * place of the old contents, and deletes single cards.
 */
package com.huawei.vassistant.fusion.repository.data.dora

import androidx.lifecycle.LiveData
import androidx.lifecycle.asLiveData

/**
 * dora Repository
 */
class DoraRecommendRepository(private val doraRecommendDao: DoraRecommendDao) {

    /**
     * The custom getter has no backing field, so each read converts the DAO's Flow into a new
     * LiveData; reading it twice yields two separate objects.
     */
    val doraRecommendsLiveData: LiveData<List<DoraRecommend>>
        get() = doraRecommendDao.queryDataList().asLiveData()

    /**
     * Calls clearWithoutNotify on the DAO before updateData; because the clear runs first, the
     * write of newDataList is the last step.
     */
    suspend fun updateDoraRecommends(newDataList: List<DoraRecommend>) {
        doraRecommendDao.clearWithoutNotify()
        doraRecommendDao.updateData(newDataList)
    }

    /**
     * Wraps the single card in a list so it can use the DAO's list delete.
     */
    fun deleteDoraRecommend(doraRecommend: DoraRecommend) {
        doraRecommendDao.deleteDoraRecommendList(listOf(doraRecommend))
    }
}
