/*
 * Gson-mapped holder for the JSON "items" array of EpidemicBean, where equality and hashing depend
 * only on that list.
 */
package com.huawei.vassistant.fusion.repository.data.epidemic

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

import java.util.ArrayList

/**
 * Title : TemplateContent
 */
@Keep
data class TemplateContent(
    @SerializedName("items")
    val itemList: List<EpidemicBean>? = ArrayList()
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TemplateContent) return false

        if (itemList != other.itemList) return false

        return true
    }

    /**
     * A null list hashes to 0, while an empty list hashes to 1 under the List hashCode contract.
     */
    override fun hashCode(): Int {
        return itemList?.hashCode() ?: 0
    }
}
