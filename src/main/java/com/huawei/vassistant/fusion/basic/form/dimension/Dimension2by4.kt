/*
 * Declares the 2*4 form size as a FormDimension singleton with code 3.
 */
package com.huawei.vassistant.fusion.basic.form.dimension

object Dimension2by4 : FormDimension("2*4", FomConstants.FA_TYPE_TWO_BY_FOUR)
