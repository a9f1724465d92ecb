/*
 * Holds title text, whether a more option shows, and its context callback.
 */
package com.huawei.basicviewapi.data.basic

import android.content.Context

class MyTitleData(
    val text: String? = null,
    val needShowMore: Boolean,
    val showMore: ((context: Context) -> Unit)? = null
)
