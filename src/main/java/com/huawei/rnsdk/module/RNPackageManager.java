/*
 * Manages the React Native bundles an app can load by combining three sources: preset bundles read
 * from the raw "package_config" resource, downloaded bundles recorded in an MMKV store under
 * "BundleConfig_" keys, and a snapshot of the bundle versions the cloud last reported. getBundle
 * runs initData once, picks the higher-versioned of the preset and downloaded entries, and checks
 * a downloaded file's hash against its stored sign. It asks DownloadTask for a refresh when the
 * check fails or the cloud lists a newer or unknown version. updateData takes a new bundle set and
 * rewrites the store, the in-memory map and the cloud snapshot. init must supply the context that
 * updateBundles and updateBundleMessage use.
 */
package com.huawei.rnsdk.module;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.text.TextUtils;

import com.alibaba.fastjson2.JSON;
import com.alibaba.fastjson2.JSONException;
import com.alibaba.fastjson2.TypeReference;
import com.huawei.rnsdk.grs.GrsManager;
import com.huawei.rnsdk.module.listener.BundleDownloadListener;
import com.huawei.rnsdk.module.listener.DownLoadListener;
import com.huawei.rnsdk.module.model.IConfigRequest;
import com.huawei.rnsdk.module.model.IDownloadRequest;
import com.huawei.rnsdk.module.model.ILocalBundle;
import com.huawei.rnsdk.module.model.ILocalConfig;
import com.huawei.rnsdk.service.DownloadTask;
import com.huawei.rnsdk.util.FileUtil;
import com.huawei.rnsdk.util.JsonUtil;
import com.huawei.rnsdk.util.Logger;
import com.huawei.rnsdk.util.MMKVUtil;
import com.huawei.rnsdk.util.PackageUtil;

import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public class RNPackageManager {
    private static final String TAG = "RNPackageManager";

    private static final int TIME_OUT = 10;

    private static final String DOWNLOAD_MMKV_ID = "download";

    private static volatile RNPackageManager sInstance;

    /**
     * This key starts with the same "BundleConfig_" prefix as the per-bundle keys, so
     * loadDataFromStore meets it in the same prefix scan and reads it as a long instead of as a
     * bundle.
     */
    private final String KEY_VERSION = "BundleConfig_VERSION";

    private final String CLOUD_CONFIG_BUNDLE_KEY = "CloudConfigBundle";

    private final String CLOUD_CONFIG_BUNDLE_VERSION_KEY = "CloudConfigBundleVersion";

    /**
     * Name of the raw resource that holds the preset bundle config; it is passed to
     * JsonUtil.getILocalConfigFromRaw.
     */
    private final String FILE_URL = "package_config";

    private Context context;

    private PackageInfo mPackageInfo;

    /**
     * getUrl fills this on its first call, so the GrsManager lookup runs only once per process.
     */
    private String requestUrl = "";

    /**
     * Version of the downloaded bundle set; it is read from KEY_VERSION, replaced by updateData
     * and sent with each cloud request.
     */
    private long localVersion;

    /**
     * Downloaded bundles keyed by getKey(bundleId), with the prefix, matching the store keys. It
     * is volatile because loadLocalBundleFromStore and updateData replace the whole map instead of
     * editing it.
     */
    private volatile Map<String, ILocalBundle> localBundleMap = new ConcurrentHashMap<>();

    private final List<DownLoadListener> listeners = new CopyOnWriteArrayList<>();

    private long cloudConfigVersion = 0L;

    /**
     * Cloud-reported bundles keyed by plain bundle id. A missing entry gives cloudVer 0 in
     * getBundle, and that triggers a cloud request.
     */
    private Map<String, ILocalBundle> cloudConfigBundleMap = new ConcurrentHashMap<>();

    /**
     * Preset bundles from the raw config, keyed by plain bundle id and weighed against
     * localBundleMap in getBundleFromCache.
     */
    private Map<String, ILocalBundle> presetBundleMap = new ConcurrentHashMap<>();

    /**
     * Only the end of loadData sets this, so initData loads the store and config once. A load that
     * returns early leaves it false, and the next call tries again.
     */
    private AtomicBoolean hasDataInited = new AtomicBoolean(false);

    /**
     * Set by init; it is separate from hasDataInited, which tracks the lazy data load.
     */
    private boolean hasInited = false;

    private String rootDirPath = "";

    private final CompositeDisposable mCompositeDisposable = new CompositeDisposable();

    private void addDisposable(Disposable disposable) {
        if (disposable != null) {
            mCompositeDisposable.add(disposable);
        }
    }

    /**
     * Returns true only when the file exists and FileUtil.getSha256, given the extra argument
     * bundleId_ver (for example "home_5"), returns text equal to sign.
     */
    private boolean checkPackage(String bundleId, long ver, String filePath, String sign) {
        if (!FileUtil.accessSync(filePath)) {
            Logger.w(TAG, "file not exist. " + bundleId + ", ver:" + ver);
            return false;
        }
        String md5 = FileUtil.getSha256(filePath, bundleId + "_" + ver);
        if (!TextUtils.equals(md5, sign)) {
            Logger.e(TAG, bundleId + " " + ver + " md is incorrect. ");
            return false;
        }
        return true;
    }

    /**
     * Each entry under rootDirPath is named by a bundle id and holds entries named by version. A
     * bundle directory with no localBundleMap entry is deleted whole. Inside a known bundle, each
     * version below the current one is removed: current ver 5 with "3" and "5" keeps only "5". A
     * non-numeric name parses to 0, so it is removed whenever the current version is above 0.
     */
    private void deleteDeprecatedFile() {
        Logger.i(TAG, "deleteDeprecatedFile start");
        File rootFilePath = new File(rootDirPath);
        File[] fileList = rootFilePath.listFiles();
        if (fileList == null || fileList.length == 0) {
            return;
        }
        List<String> dirNames = new ArrayList<>();
        for (File dir : fileList) {
            dirNames.add(dir.getName());
        }
        for (String dirName : dirNames) {
            ILocalBundle bundle = localBundleMap.get(getKey(dirName));
            if (bundle == null) {
                deleteFileByDirName(dirName);
                continue;
            }
            File currentBundleFile = new File(rootDirPath + "/" + dirName);
            File[] bundleFileList = currentBundleFile.listFiles();
            if (bundleFileList == null || bundleFileList.length == 0) {
                continue;
            }
            for (File file : bundleFileList) {
                if (parseInt(file.getName()) < bundle.getVer()) {
                    deleteFileByDirName(dirName + "/" + file.getName());
                }
            }
        }
    }

    private void deleteFileByDirName(String dirName) {
        boolean deleted = FileUtil.deleteFileOrDirectory(new File(rootDirPath + "/" + dirName));
        Logger.i(TAG, "delete file " + dirName + ", result is " + deleted);
    }

    /**
     * A missing entry counts as version 0. Ties go to the preset: preset 4 and downloaded 4 return
     * the preset, while downloaded 5 wins. The result is null only when both entries are missing.
     */
    private ILocalBundle getBundleFromCache(String bundleName) {
        ILocalBundle presetBundle = presetBundleMap.get(bundleName);
        ILocalBundle localBundle = localBundleMap.get(getKey(bundleName));
        long presetBundleVer = presetBundle == null ? 0L : presetBundle.getVer();
        long localBundleVer = localBundle == null ? 0L : localBundle.getVer();
        Logger.i(TAG, "getBundleFromCache " + bundleName + " presetBundleVer:" + presetBundleVer + " localBundleVer:"
                + localBundleVer);
        return presetBundleVer < localBundleVer ? localBundle : presetBundle;
    }

    /**
     * 获取实例
     *
     * @return 获取存储实例
     */
    public static RNPackageManager getInstance() {
        // Double-checked locking; the volatile sInstance keeps a second thread from seeing a
        // partly built object.
        if (sInstance == null) {
            synchronized (RNPackageManager.class) {
                if (sInstance == null) {
                    sInstance = new RNPackageManager();
                }
            }
        }
        return sInstance;
    }

    private String getKey(String name) {
        return "BundleConfig_" + name;
    }

    /**
     * Package info is fetched once and cached. If it cannot be read, null is returned and
     * requestBundlesFromCloud passes that null on as the body. Each call draws a fresh UUID trace
     * id, so every request carries its own.
     */
    private IConfigRequest getRequest(Context context) {
        if (mPackageInfo == null) {
            mPackageInfo = PackageUtil.getAppInfo(context);
        }
        if (mPackageInfo == null) {
            return null;
        }
        IConfigRequest request = new IConfigRequest();
        request.setAppName(mPackageInfo.packageName);
        request.setAppVersion(mPackageInfo.versionName);
        request.setModel(Build.MODEL.toUpperCase(Locale.ROOT));
        request.setRnSupportApiLevel("1");
        request.setTraceId(UUID.randomUUID().toString());
        return request;
    }

    private String getUrl(Context context) {
        if (!TextUtils.isEmpty(requestUrl)) {
            return requestUrl;
        }
        requestUrl = GrsManager.getInstance().getRNResourceUrl(context) + "usercenter/api/search/v1/bundle/rnResource/query";
        return requestUrl;
    }

    private ILocalBundle getValidBundle(String key, ILocalBundle newBundle) {
        if (newBundle != null && !TextUtils.isEmpty(newBundle.getFilePath())) {
            return newBundle;
        }
        ILocalBundle bundle = localBundleMap.get(getKey(key));
        if (bundle != null && !TextUtils.isEmpty(bundle.getFilePath())) {
            return bundle;
        }
        return null;
    }

    /**
     * Being synchronized together with the flag check stops two first callers from loading the
     * store and deleting files twice.
     */
    private synchronized void initData(Context context) {
        if (hasDataInited.get()) {
            Logger.i(TAG, "initData exist");
            return;
        }
        long start = System.currentTimeMillis();
        boolean result = loadData(context);
        long cost = System.currentTimeMillis() - start;
        Logger.i(TAG, "initData cost:%s result:%s", cost, result);
    }

    private String initRootFilePath(Context context) {
        // Bundles live under an "rnbundle" folder in the app's files directory. A failed mkdirs is
        // only logged.
        String rootDirName = context.getFilesDir() + "/rnbundle";
        File rootDirFile = new File(rootDirName);
        if (!rootDirFile.exists()) {
            boolean result = rootDirFile.mkdirs();
            Logger.i(TAG, "dir not exists and create it. result:" + result);
        }
        return rootDirName;
    }

    /**
     * An empty or malformed string gives an empty map instead of an exception, so a missing
     * snapshot behaves like having no cloud data.
     */
    private Map<String, ILocalBundle> jsonString2Map(String json) {
        if (TextUtils.isEmpty(json)) {
            return new HashMap<>();
        }
        try {
            return JSON.parseObject(json, new TypeReference<Map<String, ILocalBundle>>() {
            });
        } catch (JSONException e) {
            Logger.e(TAG, "jsonString2Map error " + e.getMessage());
            return new HashMap<>();
        }
    }

    private void loadCloudBundleFromStore() {
        cloudConfigVersion = MMKVUtil.getLong(DOWNLOAD_MMKV_ID, CLOUD_CONFIG_BUNDLE_VERSION_KEY, 0L);
        String cloudConfigBundleString = MMKVUtil.getString(DOWNLOAD_MMKV_ID, CLOUD_CONFIG_BUNDLE_KEY, "");
        cloudConfigBundleMap = jsonString2Map(cloudConfigBundleString);
    }

    /**
     * Order matters: the stored bundle map must be loaded before deleteDeprecatedFile, which
     * deletes every bundle directory missing from that map.
     */
    private boolean loadData(Context context) {
        Logger.i(TAG, "loadData start");

        rootDirPath = initRootFilePath(context);
        if (TextUtils.isEmpty(rootDirPath)) {
            Logger.e(TAG, "loadData failed, rootDirPath is undefined");
            return false;
        }
        // 同步存储的数据中心到本地
        loadLocalBundleFromStore();
        loadCloudBundleFromStore();
        // 从配置表中加载数据
        loadDataFromConfig(context);
        // 删除废弃的文件
        deleteDeprecatedFile();
        hasDataInited.set(true);
        return true;
    }

    /**
     * A usable config always contributes its basic bundle, and an empty bundle list still yields a
     * map holding just that one. A null config or version 0 leaves presetBundleMap as it was.
     */
    private void loadDataFromConfig(Context context) {
        Map<String, ILocalBundle> tempMap = new HashMap<>();
        // 读取本地的bundle配置
        ILocalConfig localConfig = loadLocalConfig(context);
        // 检查配置文件是否存在
        if (localConfig == null || localConfig.getVersion() == 0) {
            Logger.e(TAG, "loadData failed, localConfig is null or version is null");
            return;
        }
        // 放入基础包
        tempMap.put(localConfig.getBasicBundle().getBundleId(), localConfig.getBasicBundle());
        // 检查配置文件业务包是否存在
        if (localConfig.getBundles() == null || localConfig.getBundles().length <= 0) {
            Logger.e(TAG, "loadData failed, localConfig getBundles is null");
        } else {
            // 配置文件存在，则加载该配置文件
            for (ILocalBundle iLocalBundle : localConfig.getBundles()) {
                tempMap.put(iLocalBundle.getBundleId(), iLocalBundle);
            }
        }
        // 将拿到的配置文件的字段数据，赋给缓存Map类型参数
        presetBundleMap = tempMap;
    }

    /**
     * Each store key that starts with param is read. The one equal to key is read as the version;
     * every other key is parsed as bundle JSON into output under its full prefixed key, and an
     * empty value is stored as null. An exception ends the scan, keeps the entries already added
     * and returns the version read so far. The result is 0 when no key matches.
     */
    private long loadDataFromStore(String param, String key, Map<String, ILocalBundle> output) {
        long start = System.currentTimeMillis();
        long ver = 0;
        try {
            List<String> keys = MMKVUtil.getKeysWithPrefix(DOWNLOAD_MMKV_ID, param);
            if (keys.isEmpty()) {
                return ver;
            }
            for (String item : keys) {
                if (item == null) {
                    continue;
                }
                if (TextUtils.equals(item, key)) {
                    ver = MMKVUtil.getLong(DOWNLOAD_MMKV_ID, item, ver);
                } else {
                    String bundleString = MMKVUtil.getString(DOWNLOAD_MMKV_ID, item, "");
                    if (TextUtils.isEmpty(bundleString)) {
                        output.put(item, null);
                    } else {
                        ILocalBundle bundle = JsonUtil.parseObject(bundleString, ILocalBundle.class);
                        output.put(item, bundle);
                    }
                }
            }
            Logger.i(TAG, "loadDataFromStore:" + ver + " " + output.size() + " cost:" + (System.currentTimeMillis() - start));
        } catch (Exception e) {
            Logger.e(TAG, "loadDataFromStore error " + e.getMessage());
        }
        return ver;
    }

    /**
     * localBundleMap is swapped in only after the scan, so readers never see a half-filled map.
     */
    private void loadLocalBundleFromStore() {
        Map<String, ILocalBundle> map = new HashMap<>();
        localVersion = loadDataFromStore("BundleConfig_", KEY_VERSION, map);
        localBundleMap = map;
    }

    private ILocalConfig loadLocalConfig(Context context) {
        ILocalConfig localConfig = JsonUtil.getILocalConfigFromRaw(context, FILE_URL);
        return localConfig;
    }

    private String mapToJSONString(Map<String, ILocalBundle> map) {
        try {
            return JSON.toJSONString(map);
        } catch (JSONException e) {
            Logger.e(TAG, "mapToJSONString error " + e.getMessage());
            return "";
        }
    }

    /**
     * A non-numeric value gives 0, which deleteDeprecatedFile treats as an old version.
     */
    private int parseInt(String value) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            Logger.e(TAG, "parseInt error. value is " + value);
            return 0;
        }
    }

    /**
     * 清空订阅
     */
    public void clearDisposable() {
        mCompositeDisposable.clear();
    }

    /**
     * get bundle from cache.
     *
     * @param context    context
     * @param bundleName 业务包名称
     * @return ILocalBundle
     */
    public ILocalBundle getBundle(Context context, String bundleName) {
        // A null context returns null before any data is loaded.
        if (context == null) {
            Logger.e(TAG, "getBundle context is undefined");
            return null;
        }
        long start = System.currentTimeMillis();
        Logger.i(TAG, "getBundle " + bundleName);
        initData(context);
        ILocalBundle bundle = getBundleFromCache(bundleName);
        boolean isPackageOk = false;
        String key;
        if (bundle != null) {
            // Bundles flagged isLocalDefault pass without a file check.
            if (bundle.isLocalDefault()) {
                isPackageOk = true;
            } else {
                // The checked file is bundleId.bundle inside the bundle's filePath.
                String filePath = bundle.getFilePath() + "/" + bundle.getBundleId() + ".bundle";
                key = getKey(bundle.getBundleId()) + "_bundleSign";
                // The AES-stored sign written by updateBundleMessage wins; the sign inside the
                // bundle record is used only when nothing is stored.
                String bundleSign = MMKVUtil.getStringByAes(context, key, "");
                if (TextUtils.isEmpty(bundleSign)) {
                    bundleSign = bundle.getBundleSign();
                }
                isPackageOk = checkPackage(bundleName, bundle.getVer(), filePath, bundleSign);
            }
            Logger.i(TAG, "getBundle end " + bundleName + " " + bundle.getVer() + " "
                    + bundle.isLocalDefault() + " " + isPackageOk);
        }
        ILocalBundle cloudBundle = cloudConfigBundleMap.get(bundleName);
        long cloudVer = cloudBundle == null ? 0 : cloudBundle.getVer();
        long bundleVer = bundle == null ? 0 : bundle.getVer();
        Logger.i(TAG, "getBundle end," + bundleName + " currentVer:" + bundleVer
                + ", cloudVer:" + cloudVer + ", isLocalDefault:" + (bundle == null
                ? null : bundle.isLocalDefault()) + ", isFileValid:" + isPackageOk + ",cost:"
                + (System.currentTimeMillis()
                - start));
        // A cloud request starts when the file check fails, when the cloud version is higher
        // (downloaded 5, cloud 6), or when the cloud snapshot has no entry for this bundle
        // (cloudVer 0). The return below depends only on isPackageOk.
        if (!isPackageOk || cloudVer > bundleVer || cloudVer == 0) {
            Logger.i(TAG, "start requestBundlesFromCloud:" + bundleName);
            // 如果存储的bundle包损坏或者云端推送的包版本更新，则请求远端
            requestBundlesFromCloud(context, bundleName);
        }
        if (isPackageOk) {
            return bundle;
        } else {
            return null;
        }
    }

    /**
     * 初始化方法
     *
     * @param context 上下文方法
     * @return 返回单例pm对象
     */
    public RNPackageManager init(Context context) {
        // Later calls ignore their context and keep the first one.
        if (hasInited) {
            return sInstance;
        }
        this.context = context;
        hasInited = true;
        Logger.i(TAG, "init end");
        return sInstance;
    }

    /**
     * 向云端请求业务包更新
     *
     * @param context  上下文内容
     * @param bundleId bundleId
     */
    public void requestBundlesFromCloud(Context context, String bundleId) {
        // loadData sets rootDirPath, so a request made before initData has run is dropped with a
        // log.
        if (TextUtils.isEmpty(rootDirPath)) {
            Logger.e(TAG, "rootDirPath is undefined");
            return;
        }
        IDownloadRequest downloadRequest = new IDownloadRequest();
        // The request carries the live localBundleMap reference and the current localVersion.
        // updateBundles passes an empty bundleId.
        downloadRequest.setLocalBundleMap(localBundleMap);
        downloadRequest.setLocalVersion(localVersion);
        downloadRequest.setUrl(getUrl(context));
        downloadRequest.setRootDirPath(rootDirPath);
        downloadRequest.setBody(getRequest(context));
        Logger.i(TAG, "request remote bundles localVersion:" + localVersion + " " + cloudConfigVersion);
        downloadRequest.setDownloadBundleId(bundleId);
        DownloadTask.getInstance().updateData(context, downloadRequest);
    }

    /**
     * 更新单个业务包的配置文件
     *
     * @param key 业务包名称
     * @param value 业务包属性实例
     * @param newBundleMap 新的业务包数据
     */
    public void updateBundleMessage(String key, ILocalBundle value,
                                    Map<String, ILocalBundle> newBundleMap) {
        // getValidBundle falls back to the existing downloaded entry when the incoming one has no
        // file path. An entry with no path from either source is skipped: it is neither stored nor
        // put in newBundleMap, so updateData later drops it.
        ILocalBundle newBundle = getValidBundle(key, value);
        if (newBundle == null || TextUtils.isEmpty(newBundle.getFilePath())) {
            Logger.i(TAG, "filter data " + key);
            return;
        }
        // Each kept bundle is written three ways: as JSON under its prefixed store key, and as its
        // bundleSign and sign under AES keys ending in "_bundleSign" and "_sign". getBundle reads
        // the "_bundleSign" value back. These writes use the context from init.
        newBundleMap.put(getKey(newBundle.getBundleId()), newBundle);
        MMKVUtil.putString(DOWNLOAD_MMKV_ID, getKey(newBundle.getBundleId()), JsonUtil.toJSONString(newBundle));
        String bundleSign = getKey(newBundle.getBundleId()) + "_bundleSign";
        MMKVUtil.putStringByAes(context, bundleSign, newBundle.getBundleSign());
        String sign = getKey(newBundle.getBundleId()) + "_sign";
        MMKVUtil.putStringByAes(context, sign, newBundle.getSign());
    }

    /**
     * 更新所有业务包请求
     */
    public void updateBundles() {
        // The context comes only from init, so a call before init logs and returns.
        if (context == null) {
            Logger.e(TAG, "updateBundles context is undefined");
            return;
        }
        Logger.i(TAG, "updateBundles start");
        initData(context);
        requestBundlesFromCloud(context, "");
    }

    /**
     * 更新云端数据
     *
     * @param newVersion 最新版本号
     * @param newCloudBundleMap 存储云端业务包的Map类型参数
     */
    public void updateCloudData(long newVersion, Map<String, ILocalBundle> newCloudBundleMap) {
        Logger.i(TAG, "updateCloudData newVersion：" + newVersion + " cloudConfigVersion:" + cloudConfigVersion);
        // An equal version means the snapshot is already current, so nothing is rewritten.
        if (cloudConfigVersion == newVersion) {
            return;
        }
        // Entries are re-keyed by bundle id because getBundle looks them up that way. A null map
        // gives an empty snapshot under the new version.
        Map<String, ILocalBundle> localMap = new HashMap<>();
        if (newCloudBundleMap != null) {
            for (ILocalBundle value : newCloudBundleMap.values()) {
                localMap.put(value.getBundleId(), value);
            }
        }
        // Memory is updated before serializing. If serialization yields an empty string, the new
        // snapshot lives only in memory and the stored version keeps its old value.
        cloudConfigVersion = newVersion;
        cloudConfigBundleMap = localMap;
        String string = mapToJSONString(localMap);
        if (TextUtils.isEmpty(string)) {
            return;
        }
        MMKVUtil.putString(DOWNLOAD_MMKV_ID, CLOUD_CONFIG_BUNDLE_KEY, string);
        MMKVUtil.putLong(DOWNLOAD_MMKV_ID, CLOUD_CONFIG_BUNDLE_VERSION_KEY, newVersion);
    }

    /**
     * 更新业务包数据
     * @param newVersion 新的业务包数据版本号
     * @param newBundleInfoMap 新的业务包数据的分布的Map
     */
    public void updateData(long newVersion, Map<String, ILocalBundle> newBundleInfoMap) {
        Logger.i(TAG, "updateData newVersion:" + newVersion + ", oldVersion:" + cloudConfigVersion);
        // Each incoming entry goes through updateBundleMessage, which writes the store and fills
        // newBundleMap with prefixed keys.
        Map<String, ILocalBundle> newBundleMap = new ConcurrentHashMap<>();
        if (newBundleInfoMap != null && !newBundleInfoMap.isEmpty()) {
            newBundleInfoMap.forEach(
                    (key, value) -> updateBundleMessage(key, value, newBundleMap));
        } else {
            Logger.i(TAG, "updateData finish. " + "newBundleInfoMap is null");
        }
        // Stale keys are collected from the old map before it is replaced below; after the swap
        // they could no longer be found.
        List<String> deleteKeys = new ArrayList<>();
        for (String s : localBundleMap.keySet()) {
            if (!newBundleMap.containsKey(s)) {
                deleteKeys.add(s);
            }
        }
        // Version, map and listener notification are updated before the store is touched.
        this.localVersion = newVersion;
        // 使用新的安全的Map替换本地存储的ConcurrentHashMap的缓存变量
        this.localBundleMap = new ConcurrentHashMap<>(newBundleMap);
        // 通知业务包数据已更新
        BundleDownloadListener.getInstance().updateBundles();
        // 持久化新的版本号
        MMKVUtil.putLong(DOWNLOAD_MMKV_ID, KEY_VERSION, newVersion);
        // 移除已不存在的业务包缓存数据（键已带有前缀）
        for (String deleteKey : deleteKeys) {
            MMKVUtil.remove(DOWNLOAD_MMKV_ID, deleteKey);
        }
        // 最后根据newVersion(版本号)来更新云端的配置数据
        updateCloudData(newVersion, newBundleInfoMap);
    }

    /**
     *  更新单例的业务包数据
     * @param config 单例的业务包数据
     */
    public void updateSingularData(ILocalBundle config) {
        // The entry is added or replaced in memory only; nothing here writes it to the store.
        if (config == null) {
            return;
        }
        localBundleMap.put(getKey(config.getBundleId()), config);
    }
}
