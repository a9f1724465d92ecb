/*
 * Holds one book's details as nullable strings, with click count and total word size stored as
 * text, not numbers.
 */
package com.huawei.vassistant.fusion.repository.data.book

data class BooksInfo(
    val bookId: String?,
    val bookName: String?,
    val author: String?,
    val coverWap: String?,
    val introduction: String?,
    val clickNum: String?,
    val status: String?,
    val totalWordSize: String?,
    val tag: String?,
    val readerUrl: String?,
    val bookType: String?
)
