/*
 * Binds the inject path "/fragmentcontent/fragment" to a factory building a new ContentFragment.
 */
package com.huawei.vassistant.fusion.viewsentrance.content

import com.huawei.vassistant.service.inject.InjectPath

object ContentFragmentPath : InjectPath("/fragmentcontent/fragment") {
    /**
     * 返回当前的fragment实例
     */
    override fun create() = ContentFragment()
}
