/*
 * Lazily resolves a ReportApi from Koin the first time reporter is read.
 */
package com.huawei.operationapi.reportapi

import org.koin.core.component.KoinComponent

/**
 * 用户头像点击上报
 */
class UserHeadClickReporter: KoinComponent {
    private val reporter: ReportApi by lazy { getKoin().get<ReportApi>(ReportApi::class, null, null) }

    companion object
}
