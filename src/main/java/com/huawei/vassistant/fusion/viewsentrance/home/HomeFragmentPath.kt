/*
 * Binds the inject path "/fragmenthome/fragment" to a factory building a new HomeFragment.
 */
package com.huawei.vassistant.fusion.viewsentrance.home

import com.huawei.vassistant.service.inject.InjectPath

object HomeFragmentPath : InjectPath("/fragmenthome/fragment") {
    /**
     * 返回当前的fragment实例
     */
    override fun create() = HomeFragment()
}
