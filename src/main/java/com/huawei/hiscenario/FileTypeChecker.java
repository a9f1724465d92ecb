package com.huawei.hiscenario;

import android.os.Environment;

import com.huawei.hiscenario.common.newlog.FastLogger;

import java.io.File;
import java.io.IOException;
import java.util.Locale;

/**
 * Tells which kind of shared storage a file lies in: documents, downloads or media (pictures,
 * camera, movies, music, ringtones, recordings). prepare() reads the file's real path once; the
 * checks then compare it with the public folders (the path passed to them is the same file).
 */
public class FileTypeChecker {
    private static final String[] MEDIA_DIRS = {
        Environment.DIRECTORY_PICTURES, Environment.DIRECTORY_DCIM, Environment.DIRECTORY_MOVIES,
        Environment.DIRECTORY_MUSIC, Environment.DIRECTORY_RINGTONES, Environment.DIRECTORY_ALARMS,
        Environment.DIRECTORY_NOTIFICATIONS, Environment.DIRECTORY_PODCASTS, "Recordings", "Sounds"
    };

    private String canonicalPath = "";

    /**
     * Reads the real path of file; a missing or unreadable file matches no kind.
     */
    public void prepare(File file) {
        canonicalPath = "";
        if (file == null || !file.exists()) {
            return;
        }
        try {
            canonicalPath = file.getCanonicalPath();
        } catch (IOException e) {
            FastLogger.error("prepare, no canonical path");
        }
    }

    public boolean checkDocument(String path) {
        return isUnder(Environment.DIRECTORY_DOCUMENTS);
    }

    public boolean checkDownload(String path) {
        return isUnder(Environment.DIRECTORY_DOWNLOADS);
    }

    public boolean checkMedia(String path) {
        for (String dir : MEDIA_DIRS) {
            if (isUnder(dir)) {
                return true;
            }
        }
        return false;
    }

    private boolean isUnder(String publicDir) {
        if (canonicalPath.isEmpty()) {
            return false;
        }
        File dir = Environment.getExternalStoragePublicDirectory(publicDir);
        String dirPath;
        try {
            dirPath = dir.getCanonicalPath();
        } catch (IOException e) {
            dirPath = dir.getAbsolutePath();
        }
        String prefix = (dirPath + File.separator).toLowerCase(Locale.ROOT);
        return canonicalPath.toLowerCase(Locale.ROOT).startsWith(prefix);
    }
}
