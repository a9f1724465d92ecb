/*
 * Locates the wakeup engine's dynamic model files on disk and reports whether they are present.
 * The constructor reads the CPU ABI and builds a path map from the engine version kept in
 * secondary storage. Each path is the app files directory, then the dynamic suffix, then
 * HiVoiceKws3Engine, then that version. checkAllResource and isResourceAvailable both answer false
 * on any ABI other than arm64, and otherwise test whether the mapped files exist. A single shared
 * instance is created lazily through the nested holder class.
 */
package com.huawei.vassistant.phonebase.wakeup.dynamic;

import android.text.TextUtils;

import com.huawei.android.os.SystemPropertiesEx;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.GsonUtils;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.ids.WakeupIdsResourceHandler;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phonebase.util.VassistantConfig;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * class WakeUpDynamicResourceManager
 */
public class WakeUpDynamicResourceManager implements WakeUpDynamicResource {
    private static final String TAG = "WakeUpDynamicResourceManager";

    /**
     * Read once at construction; a missing property becomes an empty string, which never contains
     * arm64.
     */
    public final String cpuAbi;

    /**
     * Holds only the four model files set in loadResourcePaths; other resource types have no
     * entry.
     */
    public final Map<DynamicResourceType, String> resourcePaths;

    public WakeUpDynamicResourceManager() {
        cpuAbi = SystemPropertiesEx.get("ro.product.cpu.abi", "");
        resourcePaths = new HashMap<>();
        VaLog.info(TAG, "WakeUpDynamicResourceManager Constructor");
        // If the engine version cannot be resolved here, the map stays empty until
        // checkAllResource retries the load.
        loadResourcePaths();
    }

    // single holder
    public static class SingleHolder {
        /**
         * Created on first access to the holder class, which the JVM initialises once, so every
         * caller shares the same manager.
         */
        public static final WakeUpDynamicResource INSTANCE = new WakeUpDynamicResourceManager();

        public static WakeUpDynamicResource getInstance() {
            return INSTANCE;
        }
    }

    /**
     * get SingleInstance
     */
    public static WakeUpDynamicResource getInstance() {
        return SingleHolder.getInstance();
    }

    public final String getEngineDirPath() {
        File filesDir = AppConfig.getAppContext().getFilesDir();
        if (filesDir == null || TextUtils.isEmpty(filesDir.getPath())) {
            VaLog.error(TAG, "fileDir is empty!");
            return "";
        }
        // The stored version JSON is parsed into a model version; when no version results, an
        // empty path is returned below.
        String resourceVersion = AppManager.BaseStorage.APP_SHARE_KV_SECONDARY.getStringDirectly("kws3EngineVersion", "");
        VaLog.info(TAG, "isJsonValid:{}, resVersionJson:{}", GsonUtils.isValidJson(resourceVersion), resourceVersion);
        String modelVersion = WakeupIdsResourceHandler.parseEngineVersion(resourceVersion, "");
        if (TextUtils.isEmpty(modelVersion)) {
            VaLog.warn(TAG, "modelVersion is null!");
            return "";
        }
        // Example: files dir /data/files and version 2.0 give /data/files, then the dynamic
        // suffix, then HiVoiceKws3Engine/2.0/. The path ends in a separator, so file names can be
        // appended directly.
        return filesDir.getPath() + VassistantConfig.DYNAMIC_DIR_SUFFIX + "HiVoiceKws3Engine" + File.separator
                + modelVersion + File.separator;
    }

    @Override
    public boolean checkAllResource() {
        // An empty map is reloaded once, to pick up a version that became available after
        // construction; if it is still empty, the answer is false.
        if (resourcePaths.isEmpty()) {
            loadResourcePaths();
        }
        if (resourcePaths.isEmpty()) {
            return false;
        }
        if (!isArm64()) {
            return false;
        }
        // A one-element array lets the lambda update the result, since captured locals must be
        // effectively final.
        boolean[] exist = new boolean[] {true};
        resourcePaths.forEach((resourceType, path) -> checkResourceExists(exist, resourceType, path));
        VaLog.debug(TAG, "checkAllResource exist:{}", exist[0]);
        return exist[0];
    }

    public boolean isArm64() {
        return cpuAbi.contains("arm64");
    }

    public final boolean isFileExists(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        return file.exists();
    }

    public final void checkResourceExists(boolean[] temp, DynamicResourceType resourceType, String path) {
        VaLog.debug(TAG, "path:{}", path);
        // The non-short-circuit & keeps checking and logging every path even after one is missing;
        // the result is true only if all files exist.
        temp[0] = temp[0] & isFileExists(path);
    }

    public final void loadResourcePaths() {
        VaLog.info(TAG, "loadModelInfo");
        String modelPath = getEngineDirPath();
        if (TextUtils.isEmpty(modelPath)) {
            VaLog.error(TAG, "loadModelInfo modelPath is empty");
            return;
        }
        // The map is cleared only after a valid directory is found, so a failed reload keeps the
        // earlier paths.
        resourcePaths.clear();
        resourcePaths.put(DynamicResourceType.FST_FILE, modelPath + "kws3_domainDict_30.dat");
        resourcePaths.put(DynamicResourceType.LANG_FILE, modelPath + "kws3_domainDict_31.dat");
        resourcePaths.put(DynamicResourceType.IVECTOR_DM, modelPath + "kws3model.dm");
        resourcePaths.put(DynamicResourceType.KWS3_ENGINE_CFG, modelPath + "kws3Engine.cfg");
        VaLog.info(TAG, "loadModelInfo finish");
    }

    @Override
    public String getResourcePath(DynamicResourceType type) {
        // Unmapped types, such as the engine SO, get an empty path.
        return resourcePaths.getOrDefault(type, "");
    }

    @Override
    public boolean isResourceAvailable(DynamicResourceType type) {
        if (!isArm64()) {
            return false;
        }
        // An empty path fails isFileExists, so unmapped types are never available.
        return isFileExists(getResourcePath(type));
    }
}
