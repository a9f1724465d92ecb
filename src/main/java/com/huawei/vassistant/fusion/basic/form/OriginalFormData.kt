package com.huawei.vassistant.fusion.basic.form

import com.huawei.vassistant.fusion.basic.form.dimension.FormDimension

/**
 * description 固定数据集合
 */

data class OriginalFormData(
    var baseFormData: BaseFormData,
    var defaultFormDimension: FormDimension,
    var supportedFormDimensions: List<FormDimension>
)
