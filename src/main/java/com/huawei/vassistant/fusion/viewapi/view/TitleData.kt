/*
 * Holds a title bar's text, whether a more button is shown, and that button's action, which takes
 * a Context.
 */
package com.huawei.vassistant.fusion.viewapi.view

import android.content.Context

class TitleData(

    /**
     * 标题文本
     */
    val text: String? = null,

    /**
     * 是否需要更多
     */
    val needShowMore: Boolean,

    /**
     * 更多按钮逻辑
     */
    val showMore: ((Context) -> Unit)? = null
)
