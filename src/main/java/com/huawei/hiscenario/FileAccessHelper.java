package com.huawei.hiscenario;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import com.huawei.hiscenario.common.util.AppContext;
import com.huawei.hiscenario.common.util.FindBugs;

import java.io.File;
import java.util.Map;

public class FileAccessHelper {
    public static final String[] PERMISSIONS = {
        Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    public static FileTypeChecker processor;
    public static long lastCheckTime;
    public static Context appContext;

    /**
     * 检查文件类型
     * check the file type
     *
     * @param args map args
     * @param callback  callback
     * @return 异步方法，无返回
     * no return for async function
     */
    public static Object handleFileCheck(Object args, HiScenario.Callback callback) {
        FindBugs.cast(args);
        Map<String, Object> map = (Map<String, Object>) args;
        FindBugs.cast(map.get("path"));
        String path = (String) map.get("path");
        // A missing type becomes 0, which checks every file type.
        Object typeValue = map.get("type") == null ? 0 : map.get("type");
        FindBugs.cast(typeValue);
        int type = (Integer) typeValue;
        FindBugs.cast(map.get("context"));
        Context context = (Context) map.get("context");
        // A null context keeps the one stored by an earlier call.
        if (context != null) {
            appContext = context;
        }
        // Replaced on every call. The background check keeps the one set when it was started.
        processor = new FileTypeChecker();
        checkStorageFile(path, type, callback);
        return FindBugs.UNUSED;
    }

    /**
     * 检查文件读写所需权限
     * check if you have access to storage content
     *
     * @param args        map args
     * @param callback    回调，用来返回检查结果
     *                    callback, used to return the check result
     * @return 无返回
     * no return
     */
    public static Object checkActivityPermission(Object args, HiScenario.Callback callback) {
        FindBugs.cast(args);
        Map<String, Object> parameters = (Map<String, Object>) args;
        FindBugs.cast(parameters.get("activity"));
        Activity activity = (Activity) parameters.get("activity");
        int permissionCode = 0;
        // Reports -1 as soon as the request (code 1) is made; the user's answer is not awaited.
        if (!PermissionHelper.INSTANCE.hasPermissions(PERMISSIONS, activity)) {
            PermissionHelper.INSTANCE.requestPermissions(PERMISSIONS, activity, 1);
            permissionCode = -1;
        }
        callback.call(permissionCode);
        return FindBugs.UNUSED;
    }

    public static Context getContext() {
        // Without an account, the context saved by handleFileCheck is used.
        return AccountUtils.getAccount() == null ? appContext : AppContext.getContext();
    }

    public static void checkStorageFile(final String path, int type, HiScenario.Callback callback) {
        long ts = System.currentTimeMillis();
        // Calls within 3000 ms of the previous one get -1 at once. The time is stored even for
        // rejected calls, so a steady stream of calls keeps being rejected.
        boolean tooManyRequest = ts - lastCheckTime <= 3000L;
        lastCheckTime = ts;

        if (tooManyRequest) {
            callback.call(-1);
            return;
        }

        // Runs off the calling thread, so the callback is invoked on a background thread.
        final FileTypeChecker processor = FileAccessHelper.processor;
        AsyncTask.execute(() -> {
            processor.prepare(new File(path));
            boolean bool = false;
            // 全部类型中只要有一个满足条件，则返回true
            // when any of the types matches, then return true
            if ((type & 1) != 0) {
                bool = processor.checkDocument(path);
            }
            if ((type & 2) != 0) {
                bool = processor.checkDownload(path) || bool;
            }
            if ((type & 4) != 0) {
                bool = processor.checkMedia(path) || bool;
            }
            // type为0则检查所有类型
            // type is 0, then check all types
            if (type == 0) {
                bool = processor.checkDocument(path) || processor.checkDownload(path) || processor.checkMedia(path);
            }
            // 0 means a match, -1 means none.
            callback.call(bool ? 0 : -1);
        });
    }
}
