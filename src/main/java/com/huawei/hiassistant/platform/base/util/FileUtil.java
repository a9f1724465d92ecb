package com.huawei.hiassistant.platform.base.util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * 文件读取
 */
public class FileUtil {
    private static final String TAG = "FileUtil";

    private static final int BUFFER_SIZE = 1024;

    private FileUtil() {
    }

    /**
     * 读取assets下的配置文件
     *
     * @param context 上下文
     * @param fileName 文件名
     * @return 文件内容，读取失败时为空串
     */
    public static String readConfigFromAsset(Context context, String fileName) {
        if (context == null || fileName == null) {
            return "";
        }
        try (InputStream inputStream = context.getAssets().open(fileName);
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream()) {
            byte[] buffer = new byte[BUFFER_SIZE];
            int length;
            while ((length = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, length);
            }
            return new String(outputStream.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            KitLog.error(TAG, "readConfigFromAsset IOException");
            return "";
        }
    }
}
