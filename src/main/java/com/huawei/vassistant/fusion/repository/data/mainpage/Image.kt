/*
 * Wraps an optional small image description, which may be null.
 */
package com.huawei.vassistant.fusion.repository.data.mainpage

data class Image(val small: Small?)
