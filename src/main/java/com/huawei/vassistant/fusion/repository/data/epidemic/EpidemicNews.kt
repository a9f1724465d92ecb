/*
 * Holds one news entry, kept from shrinking. Its equals and hashCode cover all three nullable
 * fields, and a null field counts as hash 0.
 */
package com.huawei.vassistant.fusion.repository.data.epidemic

import androidx.annotation.Keep

/**
 * Title : Information of epidemic
 */
@Keep
data class EpidemicNews(
    val title: String? = "",
    val pubDate: String? = "",
    val infoSource: String? = ""
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is EpidemicNews) return false

        if (title != other.title) return false
        if (pubDate != other.pubDate) return false
        if (infoSource != other.infoSource) return false

        return true
    }

    override fun hashCode(): Int {
        // Example: all three fields null gives 0, and title "a" with the other two null gives
        // 97*31*31 = 93217.
        var result = title?.hashCode() ?: 0
        result = 31 * result + (pubDate?.hashCode() ?: 0)
        result = 31 * result + (infoSource?.hashCode() ?: 0)
        return result
    }
}
