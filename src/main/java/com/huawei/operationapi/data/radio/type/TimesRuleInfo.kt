package com.huawei.operationapi.data.radio.type

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * TimesRuleInfo类。
 */
@Entity(tableName = "times_rule")
data class TimesRuleInfo constructor(
    @ColumnInfo(name = "startTime")
    val startTime: Int,
    @ColumnInfo(name = "endTime")
    val endTime: Int,
    @ColumnInfo(name = "groupType")
    val groupType: String,
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "innerId")
    var innerId: Long = 0
)
