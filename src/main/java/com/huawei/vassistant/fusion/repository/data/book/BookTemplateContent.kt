package com.huawei.vassistant.fusion.repository.data.book

/**
 * 书籍模版内容
 *
 */
data class BookTemplateContent(val items: List<Item>?, val ability: BookAbility?)
