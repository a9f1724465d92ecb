/*
 * Writes a text string to a named file in an "article" folder of the app cache directory. saveInfo
 * writes on the calling thread, and saveInfoAsync, only while logging is enabled, runs saveInfo on
 * an executor task.
 */
package com.huawei.vassistant.articlepolish.util.report;

import com.huawei.vassistant.base.tools.AppExecutors;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.FileUtil;
import com.huawei.vassistant.base.util.VaLog;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.Optional;

public class ArticleInfoUtils {

    /**
     * Resolved once when the class loads, so the app context must already be set before anything
     * touches this class.
     */
    public static final String articleCacheDir = AppConfig.getAppContext().getCacheDir().getPath() + File.separator + "article";

    /**
     * saveInfo
     *
     * @param fileName fileName
     * @param contents content
     */
    public static void saveInfo(String fileName, String contents) {
        FileUtil.createDirectory(articleCacheDir);
        Optional<File> optionalFile = FileUtil.createFileIn(new File(articleCacheDir), fileName);
        // When the file cannot be created the method does nothing further and reports nothing to
        // the caller.
        File logFile = optionalFile.orElse(null);
        if (null != logFile) {
            // FileWriter without an append flag replaces any earlier contents, and
            // try-with-resources closes the writer even when the write fails.
            try (Writer literatureWriter = new FileWriter(logFile)) {
                literatureWriter.write(contents);
                VaLog.d("ArticleInfoUtils", "saveInfo :{}", fileName);
            } catch (IOException e) {
                VaLog.i("ArticleInfoUtils","saveInfo {} IOException", fileName);
            }
        }
    }

    /**
     * saveInfoAsync
     *
     * @param fileName fileName
     * @param contents content
     */
    public static void saveInfoAsync(String fileName, String contents) {
        //关闭VaLog的时候不保存
        if (!VaLog.isLogEnabled()) {
            return;
        }
        AppExecutors.execute(() -> saveInfo(fileName, contents) , "ArticleInfoUtils_" + fileName);
    }

}
