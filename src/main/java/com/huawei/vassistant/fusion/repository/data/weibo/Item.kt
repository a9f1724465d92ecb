/*
 * Holds microblog entries, mapped by Gson from the JSON key microblogInfos, plus MoreInfo.
 */
package com.huawei.vassistant.fusion.repository.data.weibo

import com.google.gson.annotations.SerializedName

data class Item(
    @SerializedName("microblogInfos")
    val microBlogList: List<MicroBlogInfo>?,
    val moreInfo: MoreInfo?
)
