/*
 * Room type converters that store a map as JSON text and read it back, turning a clickAction entry
 * into a ClickAction object again so it matches what Column.getNoNullAdditions puts in.
 */
package com.huawei.vassistant.fusion.repository.data.mainpage

import androidx.room.TypeConverter
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.huawei.vassistant.base.util.VaLog
import com.huawei.vassistant.fusion.repository.data.common.ClickAction
import com.huawei.vassistant.fusion.repository.netapi.toData
import com.huawei.vassistant.fusion.repository.netapi.toJson2

class ColumnContentConverter {
    @TypeConverter
    fun mapToString(content: Map<*, *>?): String {
        // A null map is stored as an empty string.
        return content?.toJson2() ?: ""
    }

    @TypeConverter
    fun stringToMap(content: String?): Map<*, *> {
        // Null input, or JSON that fails to parse (which is logged), gives an empty HashMap.
        val map = content?.let {
            try {
                Gson().fromJson<HashMap<Any, Any?>>(it, object : TypeToken<HashMap<Any, Any?>>() {}.type)
            } catch (e: Exception) {
                VaLog.e("JsonEx", "toData with type Exception")
                null
            }
        } ?: HashMap<Any,Any?>()
        //restore clickAction as a typed object
        val action = map["clickAction"]?.let { it.toJson2().toData(ClickAction::class.java) }
        if(action != null) map["clickAction"] = action
        return map
    }
}
