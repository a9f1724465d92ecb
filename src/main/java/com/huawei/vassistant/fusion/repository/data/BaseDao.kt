/*
 * Shared Room DAO contract. updateData inserts a list and replaces rows whose key already exists.
 * clearWithoutNotify deletes rows from the table named by getTableName through the writable
 * database, and the no-argument overload passes a null where clause, which deletes every row.
 */
package com.huawei.vassistant.fusion.repository.data

import android.database.SQLException
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import com.huawei.vassistant.base.util.VaLog
import kotlinx.coroutines.flow.Flow
import java.util.Locale

interface BaseDao<T> {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun updateData(data: List<T>)

    fun queryDataList(): Flow<List<T>>

    fun getTableName(): String

    suspend fun clearWithoutNotify(): Boolean = clearWithoutNotify(null, null)

    /**
     * Returns false for a rejected name, a missing database or an SQLException, while any other
     * exception reaches the caller.
     */
    suspend fun clearWithoutNotify(where: String?, values: Array<Any>?): Boolean {
        var isClearSuccess = false
        val tableName = getTableName()
        // The table name goes into SQL unescaped, so only short names without spaces are accepted
        if (tableName.length > SAFE_TABLE_NAME_LENGTH) {
            VaLog.i(TAG, "clearWithoutNotify:Unsafe table name length")
            return false
        }
        if (tableName.uppercase(Locale.ROOT).contains(" ")) {
            VaLog.i(TAG, "clearWithoutNotify:Unsafe table name contains")
            return false
        }
        OperationDatabase.getWritableDatabase()?.apply {
            try {
                VaLog.d(TAG, "clearWithoutNotify:{}", tableName)
                delete(tableName, where, values)
                isClearSuccess = true
            } catch (e: SQLException) {
                VaLog.e(TAG, "clearWithoutNotify error")
            }
        }
        return isClearSuccess
    }

    companion object {
        private const val TAG = "BaseDao"
        /**
         * Names of up to 20 characters pass, and a 21-character name is rejected.
         */
        private const val SAFE_TABLE_NAME_LENGTH = 20
    }
}
