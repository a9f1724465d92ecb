/*
 * Room access to offline_greeting: a batch insert for seeding and an observed lookup of the
 * greeting for an hour.
 */
package com.huawei.operationapi.data.greeting

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import kotlinx.coroutines.flow.Flow

@Dao
interface OfflineGreetingDao {
    /**
     * The range is half-open: startHour 6, endHour 12 matches hours 6 to 11.
     */
    @Query("SELECT * FROM offline_greeting WHERE startHour <= :hour AND endHour > :hour LIMIT 1")
    fun getOfflineGreetings(hour: Int): Flow<OfflineGreeting>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertOfflineGreetings(offlineGreetings: List<OfflineGreeting>)
}
