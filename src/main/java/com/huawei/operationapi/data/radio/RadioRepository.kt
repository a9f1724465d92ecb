/*
 * Reads and replaces radio content that the operation API stored in separate Room tables for each
 * content type (morning radio, recommended music, listen voice, sleep music and times rules).
 * Synchronous reads go through getInfoImmediately, which turns an SQLiteException into an empty
 * list. Observable reads wrap the DAO's streams as LiveData. Each update method reads the current
 * rows first, deletes exactly those rows, and then inserts the new list.
 */
package com.huawei.operationapi.data.radio

import android.database.sqlite.SQLiteException
import androidx.lifecycle.LiveData
import androidx.lifecycle.asLiveData
import com.huawei.operationapi.data.radio.type.ListenVoiceInfo
import com.huawei.operationapi.data.radio.type.MorningRadioInfo
import com.huawei.operationapi.data.radio.type.RecommendedMusicInfo
import com.huawei.operationapi.data.radio.type.SleepMusicInfo
import com.huawei.operationapi.data.radio.type.TimesRuleInfo
import com.huawei.vassistant.fusion.repository.data.radio.RadioData
import com.huawei.vassistant.fusion.repository.data.radio.RadioDataInterface
import kotlin.reflect.KFunction0

/**
 * 电台数据仓库
 *
 */
class RadioRepository(private val radioDao: RadioDao) {
    /**
     * Returns four lists in a fixed order: morning, recommended, listen voice, sleep. Callers must
     * index by that position. A table that yields null or fails with SQLiteException becomes an
     * empty list, so the outer list always has four entries.
     */
    fun getAllRadioInfo(): List<List<RadioData>> {
        // 运营API插入的电台数据为不同数据类型，分别在不同的数据表查询。
        val morningRadioInfoList = getInfoImmediately(
            radioDao::getMorningRadioInfoImmediately
        )?.map { it.convertToRadioData() }?: emptyList()
        val recommendedMusicInfoList = getInfoImmediately(
            radioDao::getRecommendedMusicInfoImmediately
        )?.map { it.convertToRadioData() }?: emptyList()
        val listenVoiceInfoList = getInfoImmediately(
            radioDao::getListenVoiceInfoImmediately
        )?.map { it.convertToRadioData() }?: emptyList()
        val sleepMusicInfoList = getInfoImmediately(
            radioDao::getSleepMusicInfoImmediately
        )?.map { it.convertToRadioData() }?: emptyList()
        return listOf(
            morningRadioInfoList,
            recommendedMusicInfoList,
            listenVoiceInfoList,
            sleepMusicInfoList
        )
    }

    /**
     * Runs the DAO query given as a function reference. An SQLiteException becomes an empty list,
     * but a null result from the DAO is passed through as null. Other exceptions propagate to the
     * caller.
     */
    private fun <T> getInfoImmediately(getInfoImmediately: KFunction0<List<T>?>): List<T>? {
        return try {
            getInfoImmediately()
        } catch (exception: SQLiteException) {
            emptyList()
        }
    }

    /**
     * asLiveData adapts the DAO's Flow, so the query emits again when the table changes while the
     * LiveData is observed.
     */
    fun getMorningRadioInfo(): LiveData<List<RadioDataInterface>> {
        return radioDao.getMorningRadioInfo().asLiveData()
    }

    fun getRecommendedMusicInfo(): LiveData<List<RadioDataInterface>> {
        return radioDao.getRecommendedMusicInfo().asLiveData()
    }

    /**
     * The old rows are read before the insert, so the delete removes only the previous contents.
     * If the read fails, nothing is deleted and the new rows are added next to the old ones.
     */
    fun updateMorningRadioInfo(morningRadioInfo: List<MorningRadioInfo>) {
        getInfoImmediately(
            radioDao::getMorningRadioInfoImmediately
        )?.let { radioDao.deleteMorningRadioInfo(it) }
        radioDao.insertMorningRadioInfo(morningRadioInfo)
    }

    fun updateRecommendedMusicInfo(recommendedMusicInfo: List<RecommendedMusicInfo>) {
        getInfoImmediately(
            radioDao::getRecommendedMusicInfoImmediately
        )?.let { radioDao.deleteRecommendedMusicInfo(it) }
        radioDao.insertRecommendedMusicInfo(recommendedMusicInfo)
    }

    fun getListenVoiceInfo(): LiveData<List<RadioDataInterface>> {
        return radioDao.getListenVoiceInfo().asLiveData()
    }

    fun getSleepMusicInfo(): LiveData<List<RadioDataInterface>> {
        return radioDao.getSleepMusicInfo().asLiveData()
    }

    fun updateListenVoiceInfo(listenVoiceInfo: List<ListenVoiceInfo>) {
        getInfoImmediately(
            radioDao::getListenVoiceInfoImmediately
        )?.let { radioDao.deleteListenVoiceInfo(it) }
        radioDao.insertListenVoiceInfo(listenVoiceInfo)
    }

    fun updateSleepMusicInfo(sleepMusicInfo: List<SleepMusicInfo>) {
        getInfoImmediately(
            radioDao::getSleepMusicInfoImmediately
        )?.let { radioDao.deleteSleepMusicInfo(it) }
        radioDao.insertSleepMusicInfo(sleepMusicInfo)
    }

    /**
     * Can return null when the DAO returns null, and returns an empty list when the query throws
     * SQLiteException.
     */
    fun getTimesRuleInfo(): List<TimesRuleInfo>? {
        return getInfoImmediately(
            radioDao::getTimesRuleInfoImmediately
        )
    }

    /**
     * Uses the same read, delete, insert sequence as the other update methods.
     */
    fun updateTimesRuleInfo(timesRuleInfo: List<TimesRuleInfo>) {
        getInfoImmediately(
            radioDao::getTimesRuleInfoImmediately
        )?.let { radioDao.deleteTimesRuleInfo(it) }
        radioDao.insertTimesRuleInfo(timesRuleInfo)
    }
}
