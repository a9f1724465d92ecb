/*
 * Holds one nullable body, the next link toward the template content.
 */
package com.huawei.vassistant.fusion.repository.data.epidemic

import androidx.annotation.Keep

@Keep
data class Command(
        val body: Body?
)
