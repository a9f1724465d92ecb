/*
 * Room row in offline_greeting: a greeting word shown between startHour and endHour.
 */
package com.huawei.operationapi.data.greeting

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(
    tableName = "offline_greeting"
)
data class OfflineGreeting(
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo (name = "id")
    var greetingId: Long = 0,

    val word: String = "",

    val startHour: Int,

    val endHour: Int
)
