package com.huawei.sdkhiai.translate.utils;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 播报音频文件名：每个调用方在应用私有目录下轮流使用固定数量的文件，destroy后删除这些文件且不再提供文件名
 */
public class TTSFileProvider {
    private static final String TAG = "TTSFileProvider";

    private static final int MAX_FILE_COUNT = 10;

    private final Context context;

    private final String prefix;

    private final List<String> providedNames = new ArrayList<>();

    private int nextIndex;

    private boolean isDestroyed;

    public TTSFileProvider(Context context, String clientPackageName) {
        this.context = context;
        this.prefix = "tts_" + String.valueOf(clientPackageName).replace('.', '_') + "_";
    }

    /**
     * 下一个文件名
     *
     * @return 文件名，destroy后为null
     */
    public synchronized String provide() {
        if (isDestroyed) {
            return null;
        }
        String name = prefix + nextIndex + ".mp3";
        nextIndex = (nextIndex + 1) % MAX_FILE_COUNT;
        if (!providedNames.contains(name)) {
            providedNames.add(name);
        }
        return name;
    }

    /**
     * 删除提供过的文件
     */
    public synchronized void destroy() {
        isDestroyed = true;
        if (context == null) {
            return;
        }
        for (String name : providedNames) {
            File file = new File(context.getFilesDir(), name);
            if (file.exists() && !file.delete()) {
                SDKNmtLog.warn(TAG, "delete file failed");
            }
        }
        providedNames.clear();
    }
}
