package com.huawei.operationapi.data.weibo

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * 本地微博数据
 */
@Entity(tableName = "weibo")
data class WeiboInfo(
    val title: String,
    val hotCount: Int,
    val flag: Int? = 0,
    val deepLink: String,
    val quickApp: String,
    val webUrl: String,
    val moreDeepLink: String,
    val moreQuickApp: String,
    val moreWebUrl: String,
    val needReceipt: Int,
    val abilityId: String,
    val actionId: String,
    val activityId: String,
    val receiptType: String,
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "dataBaseId")
    var dataBaseId: Long = 0
)
