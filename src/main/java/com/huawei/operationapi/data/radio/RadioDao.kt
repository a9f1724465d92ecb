/*
 * Room access to five radio tables. The listen-voice, sleep-music, recommended-music and
 * morning-radio groups each get a batch REPLACE insert, an observable Flow read, a blocking
 * one-shot read and a batch delete, while times_rule has no Flow read. No bulk-delete query is
 * declared, so emptying a table means passing all rows from its blocking read to the matching
 * delete.
 */
package com.huawei.operationapi.data.radio

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.huawei.operationapi.data.radio.type.ListenVoiceInfo
import com.huawei.operationapi.data.radio.type.MorningRadioInfo
import com.huawei.operationapi.data.radio.type.RecommendedMusicInfo
import com.huawei.operationapi.data.radio.type.SleepMusicInfo
import com.huawei.operationapi.data.radio.type.TimesRuleInfo
import kotlinx.coroutines.flow.Flow

/**
 * Radio Dao
 *
 */

@Dao
interface RadioDao {
    /**
     * REPLACE overwrites an existing row with the same primary key instead of failing on the
     * conflict.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertListenVoiceInfo(listenVoiceInfo: List<ListenVoiceInfo>)

    /**
     * The Flow emits the whole table again after each change Room sees on group_listen_voice, so
     * collectors always get a fresh snapshot.
     */
    @Query("SELECT * FROM group_listen_voice")
    fun getListenVoiceInfo(): Flow<MutableList<ListenVoiceInfo>>

    /**
     * Blocking read for one-off use; Room rejects it on the main thread unless the database allows
     * main-thread queries.
     */
    @Query("SELECT * FROM group_listen_voice")
    fun getListenVoiceInfoImmediately(): List<ListenVoiceInfo>?

    @Delete
    fun deleteListenVoiceInfo(listenVoiceInfo: List<ListenVoiceInfo>)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertSleepMusicInfo(sleepMusicInfo: List<SleepMusicInfo>)

    @Query("SELECT * FROM group_sleep_music")
    fun getSleepMusicInfo(): Flow<MutableList<SleepMusicInfo>>

    @Query("SELECT * FROM group_sleep_music")
    fun getSleepMusicInfoImmediately(): List<SleepMusicInfo>?

    @Delete
    fun deleteSleepMusicInfo(sleepMusicInfo: List<SleepMusicInfo>)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertRecommendedMusicInfo(recommendedMusicInfo: List<RecommendedMusicInfo>)

    @Query("SELECT * FROM group_recommended_music")
    fun getRecommendedMusicInfo(): Flow<MutableList<RecommendedMusicInfo>>

    @Query("SELECT * FROM group_recommended_music")
    fun getRecommendedMusicInfoImmediately(): List<RecommendedMusicInfo>?

    @Delete
    fun deleteRecommendedMusicInfo(recommendedMusicInfo: List<RecommendedMusicInfo>)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertMorningRadioInfo(morningRadioInfo: List<MorningRadioInfo>)

    @Query("SELECT * FROM group_morning_radio")
    fun getMorningRadioInfo(): Flow<MutableList<MorningRadioInfo>>

    @Query("SELECT * FROM group_morning_radio")
    fun getMorningRadioInfoImmediately(): List<MorningRadioInfo>?

    @Delete
    fun deleteMorningRadioInfo(morningRadioInfo: List<MorningRadioInfo>)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertTimesRuleInfo(timesRuleInfo: List<TimesRuleInfo>)

    /**
     * Delete matches rows by primary key; rows not present in the table are ignored.
     */
    @Delete
    fun deleteTimesRuleInfo(timesRuleInfo: List<TimesRuleInfo>)

    @Query("SELECT * FROM times_rule")
    fun getTimesRuleInfoImmediately(): List<TimesRuleInfo>?
}
