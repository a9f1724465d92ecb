/*
 * Declares the 1*2 form size as a FormDimension singleton with code 1.
 */
package com.huawei.vassistant.fusion.basic.form.dimension

object Dimension1by2 : FormDimension("1*2", FomConstants.FA_TYPE_ONE_BY_TWO)
