/*
 * Converts between form size strings, integer size codes, height codes and the FormDimension
 * singletons. The two string lookups are plain when-expressions that fall back to 2*2 values for
 * unknown input. The integer lookup scans FormDimension's sealed subclasses by reflection and
 * throws when none matches.
 */
@file:JvmName("FormDimensionKt")

package com.huawei.vassistant.fusion.basic.form.dimension

import com.huawei.vassistant.fusion.basic.form.dimension.FomConstants.FA_TYPE_FOUR_BY_FOUR
import com.huawei.vassistant.fusion.basic.form.dimension.FomConstants.FA_TYPE_FOUR_HEIGHT
import com.huawei.vassistant.fusion.basic.form.dimension.FomConstants.FA_TYPE_ONE_BY_TWO
import com.huawei.vassistant.fusion.basic.form.dimension.FomConstants.FA_TYPE_ONE_HEIGHT
import com.huawei.vassistant.fusion.basic.form.dimension.FomConstants.FA_TYPE_TWO_BY_FOUR
import com.huawei.vassistant.fusion.basic.form.dimension.FomConstants.FA_TYPE_TWO_BY_TWO
import com.huawei.vassistant.fusion.basic.form.dimension.FomConstants.FA_TYPE_TWO_HEIGHT
import com.huawei.vassistant.fusion.basic.form.dimension.FomConstants.FORM_TYPE_1X2
import com.huawei.vassistant.fusion.basic.form.dimension.FomConstants.FORM_TYPE_2X2
import com.huawei.vassistant.fusion.basic.form.dimension.FomConstants.FORM_TYPE_2X4
import com.huawei.vassistant.fusion.basic.form.dimension.FomConstants.FORM_TYPE_4X4

/**
 * Any unrecognised string maps to the 2*2 code, so "3*3" gives 2.
 */
fun getFormDimensionByDimension(dimension: String): Int = when (dimension) {
    FORM_TYPE_1X2 -> FA_TYPE_ONE_BY_TWO
    FORM_TYPE_2X2 -> FA_TYPE_TWO_BY_TWO
    FORM_TYPE_2X4 -> FA_TYPE_TWO_BY_FOUR
    FORM_TYPE_4X4 -> FA_TYPE_FOUR_BY_FOUR
    else -> FA_TYPE_TWO_BY_TWO
}

/**
 * Only 4*4 and 1*2 get their own heights; 2*2, 2*4 and any unknown string give height 2.
 */
fun getFormHeightByDimension(dimension: String): Int = when (dimension) {
    FORM_TYPE_4X4 -> FA_TYPE_FOUR_HEIGHT
    FORM_TYPE_1X2 -> FA_TYPE_ONE_HEIGHT
    else -> FA_TYPE_TWO_HEIGHT
}

fun getFormDimensionByDimenInt(dimenInt: Int): FormDimension {
    // sealedSubclasses needs kotlin-reflect at runtime, and if two objects shared a code, the
    // first in this list would win.
    FormDimension::class.sealedSubclasses.forEach {
        // A subclass that is not an object has no instance, so it is skipped.
        val formDimension = it.objectInstance ?: return@forEach
        if (formDimension.dimenInt == dimenInt) {
            return formDimension
        }
    }

    // Reached for any code outside 1 to 4, such as 0 or 5.
    throw IllegalArgumentException("invalid dimenInt for FormDimension")
}
