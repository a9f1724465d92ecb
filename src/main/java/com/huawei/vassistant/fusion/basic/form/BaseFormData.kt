/*
 * Form identity: bundle, module, ability and form names, plus a mutable columnId.
 */
package com.huawei.vassistant.fusion.basic.form

data class BaseFormData(
    val bundleName: String,
    val moduleName: String,
    val abilityName: String,
    val formName: String,
    var columnId: String
)
