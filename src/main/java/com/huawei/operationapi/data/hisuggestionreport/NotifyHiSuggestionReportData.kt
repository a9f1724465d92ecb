package com.huawei.operationapi.data.hisuggestionreport

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * HiSuggestionReport Data
 *
 * @property recId  字符串类型，推荐ID。
 * @property  serviceId 字符串类型，服务ID
 * @property  event 字符串类型，用户对推荐TTS事件
 * @property  startTime Long类型  ，推荐TTS开始时间
 * @property  endTime Long类型  ，推荐TTS结束时间
 * @property  dataBaseId Long类型  ，数据库id
 */

@Entity(tableName = "hi_suggestion_report_data")
data class NotifyHiSuggestionReportData (
    val recId: String,
    val serviceId: String,
    val event: String,
    val startTime: Long = 0,
    val endTime: Long = 0,
    @ColumnInfo(name = "dataBaseId")
    @PrimaryKey(autoGenerate = true)
    var dataBaseId: Long = 0
)
