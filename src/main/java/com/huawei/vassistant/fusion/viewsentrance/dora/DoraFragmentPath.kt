/*
 * Binds the inject path "/fragmentdora/fragment" to a factory building a new DoraFragment.
 */
package com.huawei.vassistant.fusion.viewsentrance.dora

import com.huawei.vassistant.service.inject.InjectPath

object DoraFragmentPath : InjectPath("/fragmentdora/fragment") {
    /**
     * 返回当前的fragment实例
     */
    override fun create() = DoraFragment()
}
