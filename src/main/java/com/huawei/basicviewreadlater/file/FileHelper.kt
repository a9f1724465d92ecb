package com.huawei.basicviewreadlater.file

import android.content.Context
import com.huawei.basicviewreadlater.provider.ReadLaterData

/**
 * FileHelper
 *
 */
interface FileHelper {
    /**
     * copyfile
     *
     * @param context context
     * @param readLaterData readLaterData
     * @return first is is successful,second is file path
     */
    suspend fun copyReadLaterDataToDirectory(
        context: Context,
        readLaterData: ReadLaterData
    ): Pair<Boolean, String>
}
