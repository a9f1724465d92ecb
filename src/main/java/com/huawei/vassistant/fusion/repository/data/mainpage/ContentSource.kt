/*
 * The two source names, as plain strings, for contentSource.
 */
package com.huawei.vassistant.fusion.repository.data.mainpage

object ContentSource {
    /**
     * Values of Column.contentSource
     */
    const val DUOLA = "DUOLA"
    const val SUGGESTION = "SUGGESTION"
}
