/*
 * Supplies its base repository with the book DAO, which Koin injects lazily on first use.
 */
package com.huawei.vassistant.fusion.repository.data.book

import com.huawei.vassistant.fusion.repository.data.BaseRepository
import org.koin.core.component.inject

class BookRepository : BaseRepository<BookInfo> {
    private val bookDao: BookDao by inject()

    override fun getDao(): BookDao {
        return bookDao
    }
}
