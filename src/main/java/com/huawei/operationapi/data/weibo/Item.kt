/*
 * Gson model that maps the JSON key microblogInfos onto microBlogList and carries MoreInfo links.
 */
package com.huawei.operationapi.data.weibo

import com.google.gson.annotations.SerializedName

data class Item(
    @SerializedName("microblogInfos")
    val microBlogList: List<MicroBlogInfo>?,
    val moreInfo: MoreInfo?,
)
