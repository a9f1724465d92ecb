/*
 * Describes one image by URL, type, category and layout, all nullable.
 */
package com.huawei.vassistant.fusion.repository.data.mainpage

data class Small(val url: String?, val type: String?, val category: String?, val imageLayout: String?)
