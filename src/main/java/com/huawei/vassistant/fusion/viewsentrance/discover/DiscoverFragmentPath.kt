/*
 * Binds the inject path "/fragmentdiscover/fragment" to a factory building a new DiscoverFragment.
 */
package com.huawei.vassistant.fusion.viewsentrance.discover

import com.huawei.vassistant.service.inject.InjectPath

object DiscoverFragmentPath : InjectPath("/fragmentdiscover/fragment") {
    /**
     * 返回当前的fragment实例
     */
    override fun create() = DiscoverFragment()
}
