/*
 * Wraps one nullable template content so parsing can leave it absent.
 */
package com.huawei.vassistant.fusion.repository.data.epidemic

import androidx.annotation.Keep

@Keep
data class Body(
        val templateContent: TemplateContent?
)
