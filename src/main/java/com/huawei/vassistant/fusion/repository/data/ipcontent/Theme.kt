/*
 * Wraps the single nullable message colour string that Provider's theme field carries.
 */
package com.huawei.vassistant.fusion.repository.data.ipcontent

data class Theme (
        val messageColor: String?
)
