/*
 * Declares the weibo category view path. Each create call returns a new view provider.
 */
package com.huawei.vassistant.fusion.viewscategory.weibo

import com.huawei.vassistant.service.inject.InjectPath

object CategoryWeiboViewPath : InjectPath("View.Path.CATEGORY_WEIBO_VIEW") {
    override fun create() = CategoryWeiboViewProvider()
}
