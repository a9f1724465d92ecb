/*
 * Declares the 4*4 form size as a FormDimension singleton with code 4.
 */
package com.huawei.vassistant.fusion.basic.form.dimension

object Dimension4by4 : FormDimension("4*4", FomConstants.FA_TYPE_FOUR_BY_FOUR)
