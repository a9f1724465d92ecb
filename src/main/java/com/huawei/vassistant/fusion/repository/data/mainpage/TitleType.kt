/*
 * Text codes for title kinds: top versus plain text.
 */
package com.huawei.vassistant.fusion.repository.data.mainpage

object TitleType {
    const val TOP = "1"
    const val TEXT = "0"
}
