/*
 * Typed ArrayList of book FaContent items; its size and removeAt overrides only delegate to
 * ArrayList's own behaviour.
 */
package com.huawei.vassistant.fusion.repository.data.book

import com.huawei.vassistant.fusion.repository.data.common.FaContent

class BookCloudList : ArrayList<FaContent<BookTemplateContent>>() {
    override val size: Int
        get() = super.size

    override fun removeAt(i: Int): FaContent<BookTemplateContent> {
        return super.removeAt(i)
    }
}
