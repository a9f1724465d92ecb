/*
 * Keeps one download-finish listener per bundle id and calls it when that bundle's download ends.
 * While a listener for "basic.android" is still registered, every other bundle's finish is held
 * back. Callers register with addListener, and updateBundles later calls downloadFinish on the
 * matching listener and drops it, so a listener fires at most once per registration. Ids held back
 * this way wait in hasFinishSet until an update for "basic.android" releases them in the same
 * call.
 */
package com.huawei.rnsdk.module.listener;

import android.text.TextUtils;

import com.huawei.rnsdk.util.Logger;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * DownLoadListener管理类
 */
public class BundleDownloadListener {
    private final String TAG = "BundleDownloadListener";
    private final Map<String, DownLoadListener> listenerMap = new HashMap<>();
    /**
     * Ids whose finish arrived while "basic.android" still had a listener. Being a HashSet, an id
     * reported twice before release is stored and released once.
     */
    private final Set<String> hasFinishSet = new HashSet<>();

    /**
     * Holder idiom: the shared instance is built by class initialization the first time
     * getInstance touches this nested class.
     */
    public static final class SInstanceHolder {
        static final BundleDownloadListener sInstance = new BundleDownloadListener();

        private SInstanceHolder() {
        }
    }

    /**
     * Public, so instances other than the shared one can exist, each with its own map and set.
     */
    public BundleDownloadListener() {
    }

    public static BundleDownloadListener getInstance() {
        return SInstanceHolder.sInstance;
    }

    /**
     * 添加DownLoadListener
     * @param bundleId current bundle name
     * @param downLoadListener DownLoadListener
     */
    public synchronized void addListener(String bundleId, DownLoadListener downLoadListener) {
        // Adding again under the same id replaces the earlier listener, which is then never
        // called.
        listenerMap.put(bundleId, downLoadListener);
        Logger.i(TAG, "addListener " + bundleId);
    }

    /**
     * 获取DownLoadListener
     * @param bundleId current bundle name
     * @return DownLoadListener
     */
    public DownLoadListener getListener(String bundleId) {
        return listenerMap.get(bundleId);
    }

    /**
     * 移除DownLoadListener
     * @param bundleId current bundle name
     **/
    public void removeListener(String bundleId) {
        listenerMap.remove(bundleId);
        Logger.i(TAG, "removeListener " + bundleId);
    }

    /**
     * 唤醒所有bundle的下载回调
     **/
    public void updateBundles() {
        // The empty string selects the branch that fires every registered listener.
        this.updateBundles("");
    }

    /**
     * 唤醒指定的bundle的下载监听器
     * @param bundleId a bundle id
     */
    public synchronized void updateBundles(String bundleId) {
        if (TextUtils.isEmpty(bundleId)) {
            // Every listener fires here, with no waiting on "basic.android", and the map is
            // emptied. hasFinishSet is left as is, so ids deferred earlier stay there, and a later
            // "basic.android" update finds no listeners for them and only logs.
            listenerMap.forEach((key, downLoadListener) -> {
                Logger.i(TAG, "updateBundles " + key);
                downLoadListener.downloadFinish();
            });
            listenerMap.clear();
        } else {
            // Example: with listeners for "basic.android" and "a", updateBundles("a") only records
            // "a". A later updateBundles("basic.android") fires the basic listener first, then the
            // one for "a".
            if (!TextUtils.equals(bundleId, "basic.android") &&
                listenerMap.containsKey("basic.android")) {
                Logger.i(TAG, "hasFinishSet add " + bundleId + ", " + "wait for download " +
                    "basic.android");
                hasFinishSet.add(bundleId);
                return;
            }
            DownLoadListener downLoadListener = listenerMap.get(bundleId);
            if (downLoadListener != null) {
                Logger.i(TAG, "updateBundles " + bundleId);
                downLoadListener.downloadFinish();
                listenerMap.remove(bundleId);
            } else {
                // An id with no listener is only logged. For "basic.android", deferred ids are
                // still released below.
                Logger.i(TAG, bundleId + "downLoadListener not exist");
            }

            // basic 下载回调后再回复其它bundle的下载回调
            if (TextUtils.equals(bundleId, "basic.android") && !hasFinishSet.isEmpty()) {
                // Deferred ids whose listener has since been removed are skipped. The set is
                // emptied afterwards either way.
                for (String hasFinishBundleId : hasFinishSet) {
                    downLoadListener = listenerMap.get(hasFinishBundleId);
                    if (downLoadListener != null) {
                        Logger.i(TAG, "updateBundles " + bundleId);
                        downLoadListener.downloadFinish();
                        listenerMap.remove(hasFinishBundleId);
                    } else {
                        Logger.i(TAG, bundleId + "downLoadListener not exist");
                    }
                }
                hasFinishSet.clear();
            }
        }
    }
}
