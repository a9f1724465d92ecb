/*
 * A sealed base that pairs each form size string with its integer code; its object subclasses are
 * the known sizes.
 */
package com.huawei.vassistant.fusion.basic.form.dimension

sealed class FormDimension(val dimenString: String, val dimenInt: Int)
