/*
 * Binds the inject path "/fragmentuser/fragment" to a factory building a new UserFragment.
 */
package com.huawei.vassistant.fusion.viewsentrance.user

import com.huawei.vassistant.service.inject.InjectPath

object UserFragmentPath : InjectPath("/fragmentuser/fragment") {
    /**
     * 返回当前的fragment实例
     */
    override fun create() = UserFragment()
}
