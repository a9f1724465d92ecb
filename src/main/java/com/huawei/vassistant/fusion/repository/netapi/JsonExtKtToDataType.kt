/*
 * Subclasses Gson's TypeToken with Any as the captured type argument.
 */
package com.huawei.vassistant.fusion.repository.netapi

import com.google.gson.reflect.TypeToken

class JsonExtKtToDataType : TypeToken<Any>() {
}
