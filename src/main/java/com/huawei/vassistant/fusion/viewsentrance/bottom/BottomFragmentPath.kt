/*
 * Binds the inject path "/fragmentbottom/fragment" to a factory building a new BottomFragment.
 */
package com.huawei.vassistant.fusion.viewsentrance.bottom

import com.huawei.vassistant.service.inject.InjectPath

object BottomFragmentPath : InjectPath("/fragmentbottom/fragment") {
    /**
     * 返回当前的fragment实例
     */
    override fun create() = BottomFragment()
}
