/*
 * Extracts a zip archive into a sibling folder named after the archive. It then passes each
 * extracted file's path to HwSfpPolicyUtil.setSecurityLevelS2.
 */
package com.huawei.vassistant.fusion.basic.util

import com.huawei.secure.android.common.util.SecurityCommonException
import com.huawei.vassistant.base.util.VaLog
import com.huawei.vassistant.commonservice.util.HwSfpPolicyUtil
import java.io.File
import java.nio.file.Path
import java.nio.file.Paths
import org.apache.commons.io.FilenameUtils

object ZipUtil {
    /**
     * 将原始压缩文件的路径转换为指定解压文件的路径
     *
     * @param zipFilePath zipFilePath
     * @return unzipped path
     */
    fun getExtractDirectory(zipFilePath: Path): Path {
        // The base name drops the final extension, so a/b/pack.zip maps to a/b/pack.
        val fileName = FilenameUtils.getBaseName(zipFilePath.fileName.toString())
        return Paths.get(zipFilePath.parent.toString(), fileName)
    }

    /**
     * 将原始压缩文件解压到同级目录下同名文件夹下
     *
     * @param zipFilePath zipFilePath
     */
    fun unzipToDirectory(zipFilePath: Path) {
        val targetDir = getExtractDirectory(zipFilePath)
        // Only SecurityCommonException is caught and logged, and other exceptions reach the
        // caller.
        try {
            // Extraction is handed to the library ZipUtil.unZipNew with the numeric arguments and
            // flag as written. A null or empty result ends the method without processing any file.
            val fileNames: List<File>? =
                com.huawei.secure.android.common.util.ZipUtil.unZipNew(zipFilePath.toFile().path,
                    targetDir.toFile().path, 104857600L, 1024, false)
            if (fileNames == null || fileNames.isEmpty()) {
                return
            }
            for (unzippFile in fileNames) {
                HwSfpPolicyUtil.setSecurityLevelS2(unzippFile.path)
            }
        } catch (e: SecurityCommonException) {
            VaLog.error("ZipUtil", "unZipFileToCurrentDirectory" + " SecurityCommonException")
        }
    }
}
