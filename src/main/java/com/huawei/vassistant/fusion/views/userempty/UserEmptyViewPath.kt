package com.huawei.vassistant.fusion.views.userempty

import com.huawei.vassistant.service.inject.InjectPath

object UserEmptyViewPath : InjectPath("View.Path.BASIC_EMPTY_VIEW") {
    override fun create(): UserEmptyView {
        return UserEmptyView()
    }
}
