/*
 * Declares the 2*2 form size as a FormDimension singleton with code 2.
 */
package com.huawei.vassistant.fusion.basic.form.dimension

object Dimension2by2 : FormDimension("2*2", FomConstants.FA_TYPE_TWO_BY_TWO)
