/*
 * Describes one cloud content entry; isValid needs both ids plus non-empty card data, and the safe
 * accessors turn nulls into empty strings.
 */
package com.huawei.vassistant.fusion.repository.data.epidemic

import com.huawei.vassistant.fusion.repository.netapi.toJson2

data class EpidemicCloudBeanItem(
    val title: String?,
    val contentId: String?,
    val columnId: String?,
    val commands: Command?,
    val abilityId: String?,
    val abilityName: String?,
    val developerName: String?
) {
    /**
     * An empty id counts as invalid, as does any null link in the command chain.
     */
    fun isValid(): Boolean {
        return !contentId.isNullOrEmpty() && !columnId.isNullOrEmpty() && safeCardData().isNotEmpty()
    }

    /**
     * Converts the template content with toJson2, giving an empty string when commands, body or
     * templateContent is null.
     */
    fun safeCardData(): String {
        return commands?.body?.templateContent?.toJson2() ?: ""
    }

    fun safeColumnId(): String {
        return columnId ?: ""
    }

    fun safeContentId(): String {
        return contentId ?: ""
    }

    fun safeTitle(): String {
        return title ?: ""
    }
}
