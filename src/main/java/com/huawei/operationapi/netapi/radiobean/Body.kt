/*
 * Groups nullable hints, template content, template type and trigger reason; the hints list may
 * also contain null entries.
 */
package com.huawei.operationapi.netapi.radiobean

import androidx.annotation.Keep

@Keep
data class Body(
    val hints: List<Hint?>?,
    val templateContent: TemplateContent?,
    val templateType: String?,
    val triggerReason: String?
)
