/*
 * Turns a cloud JSON response into BookInfo rows. It parses the list of content entries, drops any
 * entry whose contentId is null or empty, and emits one BookInfo for every book under every item
 * of each remaining template. Each row is stamped with the constructor's columnId and with the
 * caller's extInfo. getRepository returns the injected BookRepository.
 */
package com.huawei.vassistant.fusion.repository.data.book

import com.huawei.vassistant.base.util.VaLog
import com.huawei.vassistant.fusion.repository.data.BaseConverter
import com.huawei.vassistant.fusion.repository.data.BaseRepository
import com.huawei.vassistant.fusion.repository.data.common.FaContent
import com.huawei.vassistant.fusion.repository.netapi.toData
import java.util.Objects
import org.koin.core.component.inject

/**
 * columnId is copied into every row this converter builds, whatever the JSON says.
 */
class BookInfoConverter(private val columnId: String) : BaseConverter {
    private val TAG: String = "BookInfoConverter"

    private val repository: BookRepository by inject()

    /**
     * A JSON parse failure ends with an empty list and a log line, not an exception.
     */
    override suspend fun convert(json: String, additions: Map<*, *>?): List<BookInfo> {
        val cloudList = json.toData(BookCloudList::class.java)
        cloudList ?: run {
            VaLog.i(TAG, "convert fail:toData from json error")
            return emptyList()
        }
        // Null additions, a missing "extInfo" key or a null value under that key all give an empty
        // string, and the same value goes on every row of this call.
        val extInfo = additions?.get("extInfo")?.toString() ?: ""
        val resultList = mutableListOf<BookInfo>()
        cloudList.forEach { faContent: FaContent<BookTemplateContent>? ->
            if (faContent?.contentId == null || faContent.contentId?.isEmpty() == true) {
                VaLog.i(TAG, "convert fail:Drop not valid read faContent")
            } else {
                // An entry with no template adds nothing and is not logged.
                val template = faContent.templateContent as BookTemplateContent?
                if (template != null) {
                    val ability = template.ability
                    template.items?.forEach { item ->
                        item?.booksInfo?.forEach {
                            // The row key is the decimal text of the hash of abilityId and bookId,
                            // so it may be negative. When both are null, Objects.hash gives
                            // 31*(31*1+0)+0 = 961, so the id is "961". The same book under the
                            // same ability yields the same id in any item, and BookInfo treats
                            // such rows as equal.
                            val id = Objects.hash(
                                ability?.abilityId,
                                it?.bookId
                            ).toString()
                            // Each missing book or ability field becomes an empty string, because
                            // every BookInfo column is non-null.
                            val bookId = it?.bookId ?: ""
                            val name = ability?.name ?: ""
                            val abilityId = ability?.abilityId ?: ""
                            // channel and bookshelf links belong to the item, not to the single book
                            val bookChannelUrl = item.bookChannelUrl ?: ""
                            val bookshelfUrl = item.bookshelfUrl ?: ""
                            val bookName = it?.bookName ?: ""
                            val author = it?.author ?: ""
                            val coverWap = it?.coverWap ?: ""
                            val introduction = it?.introduction ?: ""
                            val clickNum = it?.clickNum ?: ""
                            val status = it?.status ?: ""
                            val totalWordSize = it?.totalWordSize ?: ""
                            val tag = it?.tag ?: ""
                            val readerUrl = it?.readerUrl ?: ""
                            val columnId = this.columnId
                            val bookType = it?.bookType ?: ""
                            // additions is not passed here, so it keeps its default empty map.
                            val info = BookInfo(
                                id,
                                bookId,
                                name,
                                abilityId,
                                bookChannelUrl,
                                bookshelfUrl,
                                bookName,
                                author,
                                coverWap,
                                introduction,
                                clickNum,
                                status,
                                totalWordSize,
                                tag,
                                readerUrl,
                                bookType,
                                columnId,
                                extInfo,
                            )

                            resultList.add(info)
                        }
                    }
                }
            }
        }
        // The size counts every row built in this call, including rows that share an id.
        VaLog.d(TAG, "resultList size = {}", resultList.size)
        return resultList
    }

    override fun getRepository(): BaseRepository<BookInfo> {
        return repository
    }
}
