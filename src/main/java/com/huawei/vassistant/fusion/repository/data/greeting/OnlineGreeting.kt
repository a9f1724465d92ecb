/*
 * Room row for one online greeting: the greeting text plus an id that Room generates on insert
 * while it is 0.
 */
package com.huawei.vassistant.fusion.repository.data.greeting

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "online_greeting")
data class OnlineGreeting(
    @PrimaryKey(autoGenerate = true) @ColumnInfo(name = "id") var greetingId: Long = 0L,
    val word: String
)
