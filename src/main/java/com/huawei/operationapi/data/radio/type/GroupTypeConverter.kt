/*
 * Lets Room store a GroupType column as its string id and rebuild the GroupType from that id when
 * reading a row.
 */
package com.huawei.operationapi.data.radio.type

import androidx.room.TypeConverter
import com.huawei.operationapi.data.radio.GroupType
import com.huawei.operationapi.data.radio.getGroupTypeById

/**
 * 房间中分段的类型装换器
 *
 */
class GroupTypeConverter {

    @TypeConverter
    fun groupTypeToId(groupType: GroupType): String {
        return groupType.id
    }

    @TypeConverter
    fun idToGroupType(id: String): GroupType {
        // What an unknown id yields is decided by getGroupTypeById.
        return getGroupTypeById(id)
    }
}
