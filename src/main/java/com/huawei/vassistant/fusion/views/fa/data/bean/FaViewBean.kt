package com.huawei.vassistant.fusion.views.fa.data.bean

import com.huawei.ohos.localability.Form
import com.huawei.vassistant.fusion.repository.data.fa.FaInfo

/**
 * Fa视图Bean
 *
 */
data class FaViewBean(val faInfo: FaInfo, val form: Form?)
