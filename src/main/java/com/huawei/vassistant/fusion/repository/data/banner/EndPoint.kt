/*
 * Groups locale and language settings with a default Device for the receipt payload.
 */
package com.huawei.vassistant.fusion.repository.data.banner

class EndPoint {
    /**
     * Defaults to the four-letter text "null", not a Kotlin null.
     */
    var locale: String = "null"
    var sysLocale: String = ""
    var language: String = ""
    var device: Device = Device()
}
