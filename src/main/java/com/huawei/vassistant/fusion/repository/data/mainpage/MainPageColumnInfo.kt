/*
 * Room entity for one row of mainpage_column, keyed by the id column. Most attributes are text,
 * and the additions map is stored under the localType column. Title and broadcast text come from
 * additions for the plain-text column kind, and from the fixed fields otherwise.
 */
package com.huawei.vassistant.fusion.repository.data.mainpage

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey

@Entity(tableName = "mainpage_column")
data class MainPageColumnInfo(
    @PrimaryKey
    @ColumnInfo(name = "id")
    val columnId: String,
    val columnName: String,
    val columnNameVisible: String,
    val localContentType: String,
    val type: String,
    val topMargin: String,
    val broadcastMessage: String,
    val isTop: String = "",
    val maxContent: String = "",
    val contentSource: String = "",
    val displayType: String = "",
    val order: Int = 0,
    val columnIdentifier: String,
    @ColumnInfo(name = "localType")
    val additions: MutableMap<*, *>
) {
    /**
     * Not persisted. Once a non-empty value is cached, later changes to additions are not seen;
     * while it is empty, additions is read again on each access.
     */
    @Ignore
    var extInfo: String = ""
        get() {
            if (field.isEmpty()) {
                // Filled from additions on first read. An absent key yields empty text, like the
                // sibling properties.
                field = additions["extInfo"]?.toString().orEmpty()
            }
            return field
        }
        private set

    /**
     * Example: a plain-text column whose additions title is "Weather" shows "Weather", while other
     * columns show columnName.
     */
    val titleText: String
        get() = if (isPlaintext()) {
            additions["title"]?.toString().orEmpty()
        } else {
            columnName
        }

    val titleBroadcast: String
        get() = if (isPlaintext()) {
            additions["broadcastMessage"]?.toString().orEmpty()
        } else {
            broadcastMessage
        }

    fun isPlaintext(): Boolean {
        // Exact, case-sensitive match, so any other localContentType counts as not plain text.
        return localContentType == "View.Path.CATEGORY_PLAIN_TEXT_VIEW"
    }
}
