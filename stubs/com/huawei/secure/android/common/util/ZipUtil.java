// Stand-in for the maker's security SDK class com.huawei.secure.android.common.util.ZipUtil:
// unzips into a folder, refusing entries that leave it, more than maxEntries entries or more than
// maxSize bytes in all; on refusal what was written is removed and an empty list is returned.
package com.huawei.secure.android.common.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipUtil {
    public static List<File> unZipNew(String zipFile, String targetDir, long maxSize, int maxEntries,
        boolean deleteZip) throws SecurityCommonException {
        if (zipFile == null || targetDir == null || !FileUtil.filePathIsValidNew(zipFile)
            || !FileUtil.filePathIsValidNew(targetDir)) {
            throw new SecurityCommonException("invalid path");
        }
        List<File> files = new ArrayList<>();
        boolean ok = true;
        try (ZipInputStream zin = new ZipInputStream(new FileInputStream(zipFile))) {
            String root = new File(targetDir).getCanonicalPath() + File.separator;
            long total = 0;
            int count = 0;
            byte[] buf = new byte[8192];
            ZipEntry entry;
            while (ok && (entry = zin.getNextEntry()) != null) {
                File out = new File(targetDir, entry.getName());
                if (++count > maxEntries || !out.getCanonicalPath().startsWith(root)) {
                    ok = false;
                    break;
                }
                if (entry.isDirectory()) {
                    ok = out.isDirectory() || out.mkdirs();
                    continue;
                }
                File parent = out.getParentFile();
                if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
                    ok = false;
                    break;
                }
                files.add(out);
                try (OutputStream os = new FileOutputStream(out)) {
                    int n;
                    while ((n = zin.read(buf)) > 0) {
                        total += n;
                        if (total > maxSize) {
                            ok = false;
                            break;
                        }
                        os.write(buf, 0, n);
                    }
                }
            }
        } catch (IOException | IllegalArgumentException e) {
            ok = false;
        }
        if (!ok) {
            for (File file : files) {
                file.delete();
            }
            files.clear();
        } else if (deleteZip) {
            new File(zipFile).delete();
        }
        return files;
    }
}
