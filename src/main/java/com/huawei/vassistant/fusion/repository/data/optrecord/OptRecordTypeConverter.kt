/*
 * Room type converter that stores a record as its simple class name, a colon and its JSON, and
 * decodes that string back into an object.
 */
package com.huawei.vassistant.fusion.repository.data.optrecord

import androidx.room.TypeConverter
import com.huawei.vassistant.fusion.repository.data.book.BookInfo
import com.huawei.vassistant.fusion.repository.data.gameapp.GameAppInfo
import com.huawei.vassistant.fusion.repository.netapi.toData
import com.huawei.vassistant.fusion.repository.netapi.toJson2

class OptRecordTypeConverter {
    @TypeConverter
    fun anyToString(record: Any?): String {
        if (record == null) {
            return ""
        }
        return record::class.simpleName + ":" + record.toJson2()
    }

    @TypeConverter
    fun stringToAny(content: String?): Any {
        if (content.isNullOrEmpty()) {
            return ""
        }

        val spliter = content.indexOf(":")
        // A missing colon gives -1 and a leading colon gives 0, and both mean there is no type
        // name.
        if (spliter <= 0) {
            return ""
        }

        val data = content.substring(spliter + 1)
        if (data.isEmpty()) {
            return ""
        }

        val type = content.substring(0, spliter)
        // Only GameAppInfo and BookInfo are rebuilt. For example, "Foo:{}", or a null parse
        // result, ends up as the empty string.
        when (type) {
            "GameAppInfo" -> {
                return data.toData(GameAppInfo::class.java) ?: return ""
            }
            "BookInfo" -> {
                return data.toData(BookInfo::class.java) ?: return ""
            }
        }

        return ""
    }
}
