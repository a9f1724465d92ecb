/*
 * Holds an optional list of ResponseItem entries, null by default.
 */
package com.huawei.vassistant.fusion.views.radio.data

import java.util.ArrayList

data class ResponseCloudData(
    var responses: ArrayList<ResponseItem>? = null
)
