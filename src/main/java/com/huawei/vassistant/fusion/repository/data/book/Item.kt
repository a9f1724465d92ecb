/*
 * Groups channel and bookshelf URLs with a nullable list of book entries.
 */
package com.huawei.vassistant.fusion.repository.data.book

data class Item(
    val bookChannelUrl: String?,
    val bookshelfUrl: String?,
    val booksInfo: List<BooksInfo>?
)
