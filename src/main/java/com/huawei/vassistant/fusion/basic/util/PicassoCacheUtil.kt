package com.huawei.vassistant.fusion.basic.util

import com.huawei.hiscenario.util.PicassoUtils
import com.huawei.vassistant.fusion.basic.reflect.ReflectionUtils
import com.squareup.picasso.Cache

object PicassoCacheUtil {

    fun clearCache() {
        // Picasso keeps its memory cache in a private field, so it is read via reflection
        val value = ReflectionUtils.getFieldValue(PicassoUtils.getInstace(), "cache")
        // A null or non-Cache field value is skipped silently rather than failing a cast.
        if (value is Cache) {
            value.clear()
        }
    }
}
