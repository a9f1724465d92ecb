/*
 * Turns the forum entries received for one column into ForumInfo rows and passes them to
 * ForumRepository on a work coroutine. convert is the public entry point: it launches convertForum
 * and stores the result only when the list is not empty.
 */
package com.huawei.vassistant.fusion.repository.data.forum

import com.huawei.vassistant.base.util.VaLog
import com.huawei.vassistant.fusion.basic.coroutine.Coroutines
import com.huawei.vassistant.fusion.repository.netapi.toJson2
import com.huawei.vassistant.service.bean.forum.ForumEntry
import com.huawei.vassistant.service.bean.forum.ForumPostCardEntry
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/**
 * 论坛新闻信息转换类
 */
class ForumInfoConverter(private val columnId: String) : KoinComponent {
    companion object {
        private const val TAG = "ForumInfoConverter"
    }

    private val forumRepository: ForumRepository by inject()

    /**
     * Returns an empty list when columnId or the input is empty; otherwise it keeps only
     * ForumPostCardEntry items whose serialized JSON is not empty.
     */
    private fun convertForum(forumEntrys: List<ForumEntry>): List<ForumInfo> {
        if (columnId.isEmpty()) {
            VaLog.i(TAG, "convert fail:columnId is empty")
            return emptyList()
        }

        if (forumEntrys.isEmpty()) {
            VaLog.i(TAG, "convert fail:forumEntrys is empty")
            return emptyList()
        }

        VaLog.d(TAG, "convert forumEntrys.size {}", forumEntrys.size)
        // A forumId of 0 lets Room generate the key, and any other ForumEntry subtype maps to
        // null, which filterNotNull then drops.
        return forumEntrys.map { it:ForumEntry->
            when (it) {
                is ForumPostCardEntry -> ForumInfo(
                    forumId = 0,
                    columnId = columnId,
                    extInfo = "HwForum",
                    forumPostCardInfo = it.toJson2()
                )

                else -> null
            }

        }.filterNotNull().filter { it.forumPostCardInfo.isNotEmpty() }
    }

    fun convert(forumEntrys: List<ForumEntry>) {
        // Returns without waiting, because the conversion and the repository update run later on
        // the work scope.
        Coroutines.getWorkCoroutineScope().launch {
            val convertResult = convertForum(forumEntrys)
            if (convertResult.isNotEmpty()) {
                forumRepository.updateData(convertResult)
            }
        }
    }

}
