/*
 * Holds a single nullable webURL string, which readers must null-check before using it.
 */
package com.huawei.vassistant.fusion.repository.data.weather

data class MobileLink(
        val webURL: String?)
