/*
 * Room entity for the guiding_words table, keyed by the Int categoryType, so at most one word is
 * stored per category.
 */
package com.huawei.operationapi.data.guidingword

import androidx.annotation.Keep
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.huawei.vassistant.service.inject.InjectFactory

/**
 * @description 标题显示类
 */
@Entity(tableName = "guiding_words")
@Keep
data class GuidingWord(
    @ColumnInfo(name = "categoryType")
    @PrimaryKey
    /**
     * @description 当前播报词属于哪个富卡片的哪个位置
     */
    val categoryType: Int,
    /**
     * @description 输出标题
     */
    val word: String
) {
    /**
     * String categories are turned into the Int key through InjectFactory.toId.
     */
    constructor(categoryType: String, word: String) : this(InjectFactory.toId(categoryType), word)
}
