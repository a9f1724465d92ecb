/*
 * Manages the downloaded wakeup engine resource package. The constructor reads the stored engine
 * version, a JSON map keyed by engine name in secondary key-value storage, and builds the
 * ResourceInfo once. updateFolder copies every top-level entry of a downloaded folder into a
 * per-version folder under the dynamic directory. Only when the copy succeeds does it clear the
 * local pack info, delete the download, record the version and prune the other engine and version
 * folders. The version it uses is the one read at construction.
 */
package com.huawei.vassistant.phonebase.ids;

import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;

import com.google.gson.reflect.TypeToken;
import com.huawei.ids.pdk.operator.ResourceOperator;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.FileUtil;
import com.huawei.vassistant.base.util.GsonUtils;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phonebase.util.VassistantConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Class for IDS wakeup resource
 */
public class WakeupIdsResourceHandler extends IdsBaseResourceHandler {
    private static final String TAG = "WakeupIdsResourceManager";

    private static final String KWS3_ENGINE = "HiVoiceKws3Engine";

    private static final String KWS3_VERSION = "kws3EngineVersion";

    private static final String DEFAULT_KWS3_ENGINE_VERSION = "0x00010000";

    /**
     * Built once in the constructor; updateFolder reads its version to name the target folder and
     * to write back to storage.
     */
    public final ResourceInfo resourceInfo;

    public WakeupIdsResourceHandler() {
        String storagePath = AppConfig.getAppContext().getFilesDir().getPath() + File.separator + "ids"
                + File.separator + "wakeup";
        // When nothing is stored, the fallback is the single-entry map built from the default
        // version, so parsing it yields that default.
        String kwsModelVersionKv =
                AppManager.BaseStorage.APP_SHARE_KV_SECONDARY.getStringDirectly(KWS3_VERSION,
                        buildModelVersionJson(DEFAULT_KWS3_ENGINE_VERSION));
        VaLog.d(TAG, "isJsonValid:{}, resVersionJson:{}", GsonUtils.isValidJson(kwsModelVersionKv), kwsModelVersionKv);
        // Falls back to the default when the stored text is not valid JSON or has no entry for the
        // engine name.
        String currentVersion = parseEngineVersion(kwsModelVersionKv, DEFAULT_KWS3_ENGINE_VERSION);
        resourceInfo = new ResourceInfo(storagePath, KWS3_ENGINE, currentVersion, getResDomain());
    }

    @Override
    public String getTag() {
        return TAG;
    }

    @Override
    @NonNull
    public ResourceInfo getResourceInfo() {
        return resourceInfo;
    }

    @Override
    public Pair<Boolean, String> updateFolder(String fromPath, ResourceOperator resourceOperator) {
        String currentVersion = resourceInfo.getVersion();

        VaLog.v(TAG, "downloadPath:{}, version:{}", fromPath, currentVersion);
        // Every failure returns false with a reason code; the first element of the pair reports
        // success and the second is the status string.
        if (TextUtils.isEmpty(fromPath) || resourceOperator == null || TextUtils.isEmpty(currentVersion)) {
            return new Pair<>(false, "file_code_not_match");
        }
        File fromFolder = new File(fromPath);
        if (!fromFolder.isDirectory()) {
            return new Pair<>(false, "file_code_not_match");
        }
        File[] fromFileList = fromFolder.listFiles();
        if (fromFileList == null || fromFileList.length == 0) {
            return new Pair<>(false, "file_code_not_match");
        }
        List<Pair<File, File>> pathList = new ArrayList<>();
        // 获取目标目录路径
        File fileDir = AppConfig.getAppContext().getFilesDir();
        if (fileDir == null || TextUtils.isEmpty(fileDir.getPath())) {
            VaLog.e(TAG, "fileDir is empty!");
            return new Pair<>(false, "file_code_not_match");
        }
        // The dynamic suffix is joined directly to the files dir and the engine name. With the
        // default version, the folder ends in HiVoiceKws3Engine/0x00010000.
        File targetFolder =
                new File(fileDir.getPath() + VassistantConfig.DYNAMIC_DIR_SUFFIX + KWS3_ENGINE + File.separator
                        + currentVersion);
        if (!targetFolder.exists()) {
            // 无对应版本的文件夹，需要新增
            if (!targetFolder.mkdirs()) {
                return new Pair<>(false, "file_code_not_match");
            }
        }
        // Only the top-level entries are paired, and each target keeps its source's name inside
        // the version folder.
        for (File subFile : fromFileList) {
            File descFile = new File(targetFolder.getPath() + File.separator + subFile.getName());
            VaLog.v(TAG, "subFile:{} -> desFile:{}", subFile, descFile);
            pathList.add(new Pair<>(subFile, descFile));
        }

        // The cleanup runs only after a successful copy, so a failed copy leaves the download, the
        // pack info and the stored version untouched.
        if (copyFiles(pathList)) {
            // Delete ids local res first
            deleteLocalResPackInfo(resourceOperator);
            // Delete dynamic res package
            FileUtil.deleteFileOrDirectory(fromFolder.getPath());
            AppManager.BaseStorage.APP_SHARE_KV_SECONDARY.set(KWS3_VERSION,
                    buildModelVersionJson(currentVersion));
            // The first call removes every sibling of the engine folder in the dynamic dir. The
            // second removes every version folder except the current one.
            deleteOldEngineFiles(fileDir.getPath() + VassistantConfig.DYNAMIC_DIR_SUFFIX, KWS3_ENGINE);
            deleteOldEngineFiles(fileDir.getPath() + VassistantConfig.DYNAMIC_DIR_SUFFIX + KWS3_ENGINE, currentVersion);
            return new Pair<>(true, "success");
        } else {
            return new Pair<>(false, "migrate_file_failed");
        }
    }

    /**
     * Serialises a one-entry map from engine name to version; it is used both as the storage
     * default and when recording a finished update.
     */
    public final String buildModelVersionJson(String defaultVersion) {
        Map<String, String> kwsModelVersion = new HashMap<>();
        kwsModelVersion.put(KWS3_ENGINE, defaultVersion);
        String kwsModelVersionKv = GsonUtils.toJson(kwsModelVersion);
        VaLog.d(TAG, "buildModelVersion isJsonValid:{}, json:{}", GsonUtils.isValidJson(kwsModelVersionKv),
                kwsModelVersionKv);
        return kwsModelVersionKv;
    }

    /**
     * Scans the parsed map for the engine key and keeps its value. Invalid JSON, a null map or an
     * empty map all leave the default.
     */
    public static String parseEngineVersion(String kwsModelVersionKv, String defaultVersion) {
        String kwsVersion = defaultVersion;
        if (GsonUtils.isValidJson(kwsModelVersionKv)) {
            Map<String, String> kwsModelVersion =
                    GsonUtils.fromJsonSanitizedWithType(kwsModelVersionKv, new TypeToken<HashMap<String, String>>() {
                    }.getType());
            if (kwsModelVersion != null && !kwsModelVersion.isEmpty()) {
                for (Map.Entry<String, String> entry : kwsModelVersion.entrySet()) {
                    if (KWS3_ENGINE.equals(entry.getKey())) {
                        kwsVersion = entry.getValue();
                    }
                }
            }
        }
        return kwsVersion;
    }

    /**
     * Description: 重新下载IDS资源包时，删除旧引擎
     *
     * @param dictionaryPath  目录路径
     * @param filterEngineDir 不删除的引擎文件夹
     */
    public final void deleteOldEngineFiles(String dictionaryPath, String filterEngineDir) {
        File dictionary = new File(dictionaryPath);
        if (!dictionary.exists()) {
            VaLog.i(TAG, "deleteEngineFiles dictionary not exists");
            return;
        }
        File[] files = dictionary.listFiles();
        if (files == null || files.length == 0) {
            VaLog.i(TAG, "deleteEngineFiles dictionary child files not exists");
            return;
        }
        for (File file : files) {
            // Deletes any entry whose name differs, whether file or folder. A null filter matches
            // no name, so everything in the directory is removed.
            if (!TextUtils.equals(file.getName(), filterEngineDir)) {
                FileUtil.deleteFileOrDirectory(file.getPath());
                VaLog.v(TAG, "deleteEngineFiles {} success", file.getName());
            }
        }
    }
}
