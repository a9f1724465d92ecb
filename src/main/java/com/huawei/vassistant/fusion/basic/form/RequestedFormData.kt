/*
 * Pairs a form's identity and extras with the dimension to request for it.
 */
package com.huawei.vassistant.fusion.basic.form

import com.huawei.vassistant.fusion.basic.form.dimension.FormDimension

/**
 * description 需要请求的 form
 * ---
 * 存储需要请求的卡片
 * ---
 */
data class RequestedFormData(
    val baseFormData: BaseFormData,
    val extraFormData: ExtraFormData,
    val requestedDimension: FormDimension
) {
    /**
     * The label is originalBundleName-formName; a null bundle name prints as "null".
     */
    override fun toString(): String {
        return extraFormData.originalBundleName + "-" + baseFormData.formName
    }
}
