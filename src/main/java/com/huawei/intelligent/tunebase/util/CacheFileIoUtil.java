/*
 * Static helpers that read and append cache entries through FileOperateUtil. encryptEnabled is a
 * shared static flag: applyConfig sets it, and every later writeCacheEntry uses it to decide
 * whether to encrypt.
 */
package com.huawei.intelligent.tunebase.util;

import com.huawei.intelligent.tunebase.TuneBaseClientCache;
import com.huawei.intelligent.tunebase.api.ReportConfig;

import java.io.File;
import java.util.List;

public class CacheFileIoUtil {
    public static boolean applyConfig(ReportConfig config) {
        // The flag comes from the config's real-time setting and stays in effect process-wide
        // until the next call.
        encryptEnabled = config.getRealTime();
        return encryptEnabled;
    }

    public static List<String> readCacheEntries(String cacheDir, String cacheName) {
        // The two parts are joined with no separator, so cacheDir must already end with one.
        String fileEntryName = cacheDir+cacheName;
        return FileOperateUtil.parseEntries(fileEntryName);
    }

    public static void writeCacheEntry(String cacheDir,
                                       String fileName,
                                       String content,
                                       TuneBaseClientCache cache) {
        File file = new File(cacheDir);
        if(!file.exists()) {
            // mkdir creates only the last directory level, so the parent must exist.
            new File(cacheDir).mkdir();
        }
        FileOperateUtil.appendToFile(content, cacheDir + fileName, true, encryptEnabled);
        // The cache counter goes up after the append call whether or not the write succeeded.
        cache.increment();
    }

    public static boolean encryptEnabled;
}
