/*
 * Holds the read-later subfolder name, ending with the platform separator.
 */
package com.huawei.basicviewreadlater.file

import java.io.File

/**
 * ReaderLaterConstant
 *
 */
object ReaderLaterConstant {
    val localHtmlDir = "localhtml" + File.separator
}
