/*
 * Room entity for one operation record. Its untyped record payload is stored as a prefixed JSON
 * string through OptRecordTypeConverter and read back as a typed object with getRecordData.
 */
package com.huawei.vassistant.fusion.repository.data.optrecord

import androidx.room.Entity
import androidx.room.PrimaryKey
import androidx.room.TypeConverters

@Entity(tableName = "opt_record")
@TypeConverters(OptRecordTypeConverter::class)
data class OptRecordInfo(
    @PrimaryKey
    var id: String = "",
    var type: String = "",
    var time: Long = System.currentTimeMillis(),
    var data1: String = "",
    var data2: String = "",
    var record: Any
) {
    companion object {
        const val TYPE_BOOK = "TYPE_BOOK"
        const val TYPE_QUICK_GAME = "TYPE_QUICK_GAME"
    }

    /**
     * Equality uses only id and type, so records that differ in time or payload still compare
     * equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other?.javaClass != OptRecordInfo::class.java) return false

        other as OptRecordInfo
        if (id != other.id) return false
        if (type != other.type) return false

        return true
    }

    /**
     * The hash uses the same two fields as equals.
     */
    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + type.hashCode()
        return result
    }

    /**
     * Returns null when record is not a T, including the empty string the converter produces for
     * empty or unrecognised content.
     */
    fun <T> getRecordData(cls: Class<T>): T? {
        return if (cls.isInstance(record)) {
            cls.cast(record)
        } else {
            null
        }
    }
}
