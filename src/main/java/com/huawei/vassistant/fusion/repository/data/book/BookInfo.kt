/*
 * Holds one book entry as a Room row in the "book" table, keyed by id. Equality and hashing look
 * only at id, so two entries with the same id but different titles or links compare equal, while
 * toString prints every field.
 */
package com.huawei.vassistant.fusion.repository.data.book

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import java.util.Objects

@Entity(tableName = "book")
data class BookInfo(
    @PrimaryKey
    val id: String,
    val bookId: String,
    val name: String,
    val abilityId: String,
    val bookChannelUrl: String,
    val bookshelfUrl: String,
    var bookName: String,
    var author: String,
    var coverWap: String,
    val introduction: String,
    val clickNum: String,
    val status: String,
    val totalWordSize: String,
    val tag: String,
    var readerUrl: String,
    val bookType: String,
    val columnId: String,
    val extInfo: String,
    @ColumnInfo(name = "additions") val additions: Map<*, *> = mutableMapOf<Any, Any>()
) {

    /**
     * Only id decides equality, so bookName, author, coverWap and readerUrl, which are var, can
     * change without changing which entries match.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as BookInfo
        if (id != other.id) {
            return false
        }
        return true
    }

    /**
     * Hashes the id alone, so objects that equals treats as the same also share a hash.
     */
    override fun hashCode(): Int {
        return Objects.hash(id)
    }

    override fun toString(): String {
        return "BookInfo(id=$id, bookId=$bookId, name=$name, abilityId=$abilityId, bookChannelUrl=$bookChannelUrl, bookshelfUrl=$bookshelfUrl, bookName=$bookName, author=$author, coverWap=$coverWap, introduction=$introduction, clickNum=$clickNum, status=$status, totalWordSize=$totalWordSize, tag=$tag, readerUrl=$readerUrl, bookType=$bookType, columnId=$columnId, extInfo=$extInfo, additions=$additions)"
    }
}
