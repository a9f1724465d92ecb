package com.huawei.vassistant.readersdk.util;

import android.content.Context;

import com.huawei.vassistant.base.util.AppLog;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Reads the text of a news body given as a file reference: an absolute path, or a path under the
 * app's files directory.
 */
public class ReadFileResolver {
    private static final String TAG = "ReadFileResolver";

    private ReadFileResolver() {
    }

    /**
     * Returns the file's text, or "" when there is no context or the file can't be read.
     */
    public static String readFile(Context context, String path) {
        if (context == null) {
            return "";
        }
        File file = new File(path);
        if (!file.isAbsolute()) {
            file = new File(context.getFilesDir(), path);
        }
        try {
            return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            AppLog.error(TAG, "read file failed");
            return "";
        }
    }
}
