/*
 * Registers the category card under its injection path, and create builds a fresh provider on
 * every call.
 */
package com.huawei.homecategorycovidstatus

import com.huawei.vassistant.service.inject.InjectPath

/**
 * 首页-新冠分类卡片路径
 */
object CategoryCovidViewPath : InjectPath("View.Path.CATEGORY_EPIDEMIC_VIEW") {
    override fun create(): CategoryCovidStatusViewProvider {
        return CategoryCovidStatusViewProvider()
    }
}
