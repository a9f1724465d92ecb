/*
 * Holds the size strings, the integer size codes and the height codes that the form-dimension
 * lookups map between.
 */
package com.huawei.vassistant.fusion.basic.form.dimension

object FomConstants {
    const val FORM_TYPE_2X4 = "2*4"
    const val FORM_TYPE_1X2 = "1*2"
    const val FORM_TYPE_2X2 = "2*2"
    const val FORM_TYPE_4X4 = "4*4"

    const val FA_TYPE_FOUR_BY_FOUR = 4
    const val FA_TYPE_TWO_BY_FOUR = 3
    const val FA_TYPE_TWO_BY_TWO = 2
    const val FA_TYPE_ONE_BY_TWO = 1

    /**
     * Height codes that getFormHeightByDimension picks from a size string.
     */
    const val FA_TYPE_TWO_HEIGHT = 2
    const val FA_TYPE_ONE_HEIGHT = 1
    const val FA_TYPE_FOUR_HEIGHT = 4
}
