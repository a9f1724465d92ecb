package com.huawei.hiassistant.voice.wakeup.common;

import android.content.Context;

import com.huawei.hiassistant.platform.base.util.KitLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 本地免唤醒数据：用户体验计划下保存的免唤醒录音（PCM），关闭体验计划时删除
 */
public class WakeFileUtil {
    private static final String TAG = "WakeFileUtil";

    private static final String FREE_WAKEUP_DIR = "freewakeup";

    private WakeFileUtil() {
    }

    /**
     * Writes the audio as type_time.pcm in the app's free-wakeup folder.
     *
     * @param context 上下文
     * @param type 唤醒类型
     * @param audio 录音
     * @return 是否保存成功
     */
    public static boolean saveFreeWakeupData(Context context, String type, byte[] audio) {
        File dir = new File(context.getFilesDir(), FREE_WAKEUP_DIR);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return false;
        }
        File file = new File(dir, type + "_" + System.currentTimeMillis() + ".pcm");
        try (FileOutputStream outputStream = new FileOutputStream(file)) {
            outputStream.write(audio);
            return true;
        } catch (IOException e) {
            KitLog.error(TAG, "save free wakeup data failed");
            return false;
        }
    }

    /**
     * 删除本地保存的免唤醒录音
     *
     * @param context 上下文
     */
    public static void clearLocalFreeWakeupData(Context context) {
        if (context == null) {
            return;
        }
        File[] files = new File(context.getFilesDir(), FREE_WAKEUP_DIR).listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (!file.delete()) {
                KitLog.warn(TAG, "delete free wakeup data failed");
            }
        }
    }
}
