package com.huawei.hiscenario.common.storage;

import android.content.Context;
import android.util.Base64;

import com.huawei.hiscenario.common.newlog.FastLogger;
import com.huawei.hiscenario.common.base.AppContext;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * Keeps string values in files, one for each key, in a folder of the app's private files.
 */
public enum DataStorage {
    INSTANCE;

    private static final String DIR_NAME = "hiscenario_datastore";

    public boolean putString(String key, String value) {
        File dir = getDir();
        if (dir == null || (!dir.exists() && !dir.mkdirs())) {
            return false;
        }
        try (FileOutputStream out = new FileOutputStream(new File(dir, fileName(key)))) {
            out.write((value == null ? "" : value).getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (IOException e) {
            FastLogger.error("datastore write failed");
            return false;
        }
    }

    /**
     * The stored value, or "" when the key has none.
     */
    public String getString(String key) {
        File dir = getDir();
        File file = dir == null ? null : new File(dir, fileName(key));
        if (file == null || !file.isFile()) {
            return "";
        }
        byte[] data = new byte[(int) file.length()];
        try (FileInputStream in = new FileInputStream(file)) {
            int read = 0;
            while (read < data.length) {
                int n = in.read(data, read, data.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            return new String(data, 0, read, StandardCharsets.UTF_8);
        } catch (IOException e) {
            FastLogger.error("datastore read failed");
            return "";
        }
    }

    public boolean removeString(String key) {
        File dir = getDir();
        File file = dir == null ? null : new File(dir, fileName(key));
        return file != null && (!file.exists() || file.delete());
    }

    public boolean isDatastoreDirEmpty() {
        File dir = getDir();
        String[] names = dir == null ? null : dir.list();
        return names == null || names.length == 0;
    }

    public boolean clearDir() {
        File dir = getDir();
        File[] files = dir == null ? null : dir.listFiles();
        boolean isCleared = true;
        if (files != null) {
            for (File file : files) {
                isCleared &= file.delete();
            }
        }
        return isCleared;
    }

    public String getDataDirPath() {
        File dir = getDir();
        return dir == null ? "" : dir.getAbsolutePath();
    }

    private static File getDir() {
        Context context = AppContext.getContext();
        return context == null ? null : new File(context.getFilesDir(), DIR_NAME);
    }

    private static String fileName(String key) {
        return Base64.encodeToString(String.valueOf(key).getBytes(StandardCharsets.UTF_8),
            Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
    }
}
