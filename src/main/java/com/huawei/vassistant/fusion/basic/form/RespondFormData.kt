/*
 * Binds a returned Form to the request it answers, with a mutable retention flag that defaults to
 * false.
 */
package com.huawei.vassistant.fusion.basic.form

import com.huawei.ohos.localability.Form

/**
 * description 响应的 form 数据
 */

data class RespondFormData(
    val requestedFormData: RequestedFormData,
    val form: Form,
    var shouldBeRetained: Boolean = false
) {
    /**
     * Uses the same label format as RequestedFormData.
     */
    override fun toString(): String {
        return requestedFormData.extraFormData.originalBundleName + "-" + requestedFormData.baseFormData.formName
    }
}
