/*
 * Caches a screenshot of the foreground app for later use, subject to the same power-key and
 * privacy gate as CvDetectManager, and skips apps on the image-detect black list. detectImage
 * first clears the cache, then stores a given bitmap or captures one on a background thread.
 * processImageDetection later hands the cached bitmap to the callback or, when none exists, asks
 * it to send a notification. A generation counter, bumped on every clear, keeps a slow capture
 * from an earlier request from filling the cache of a newer one.
 */
package com.huawei.vassistant.startup;

import android.graphics.Bitmap;

import com.huawei.vassistant.base.tools.AppExecutors;
import com.huawei.vassistant.base.util.AmsUtil;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.FileUtil;
import com.huawei.vassistant.base.util.GsonUtils;
import com.huawei.vassistant.base.util.ScreenUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.bean.chip.CvDetectApp;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phonebase.util.PrivacyHelper;

public class ImageDetectManager {
    public final String visionAppListJson = FileUtil.readAssetAsString(AppConfig.getAppContext(),
            "cvdetect/vision_app_list.json", "UTF-8");
    public volatile Bitmap cachedBitmap;

    /**
     * Incremented only in clearCachedBitmap; compared in captureAndDetect to discard stale
     * captures.
     */
    private volatile int captureGeneration;

    /**
     * 有缓存截图时交给回调上传，否则通过回调发送通知
     * @param callBack 回调
     */
    public void processImageDetection(VisionDetectCallBack callBack) {
        if (callBack == null) {
            VaLog.i("ImageDetectManager", "processImageDetection failed: callback is null");
            return;
        }
        // Read once into a local, so a concurrent clear cannot turn it null between the check and
        // the upload.
        Bitmap screenshot = cachedBitmap;
        if (screenshot == null) {
            VaLog.i("ImageDetectManager", "no cache screenShot");
            callBack.sendNotification();
        } else {
            callBack.uploadImage(screenshot);
        }
    }

    /**
     * 检测前台的界面，缓存给定截图或重新截屏
     * @param backUp 已有的截图，可为空
     */
    public void detectImage(Bitmap backUp) {
        if (!"power".equals(AppManager.BaseStorage.SECURE_KV.getString("invoke_hivoice_keypress_type"))
                || !PrivacyHelper.isPrivacyAgreed()) {
            return;
        }
        // Cleared even when the gate below finds no list or a black-listed app, so such requests
        // leave no cached bitmap.
        clearCachedBitmap();
        CvDetectApp app = GsonUtils.fromJson(visionAppListJson, CvDetectApp.class);
        String topPkg = AmsUtil.getTopActivityPackageName();
        checkAndDetect(app, topPkg, backUp);
    }

    public final void checkAndDetect(CvDetectApp app, String topPkg, Bitmap backUp) {
        if (app == null) {
            VaLog.i("ImageDetectManager", "app list not exists");
            return;
        }
        // A missing black list counts as not listed, so capture proceeds.
        if (app.getImageDetectBlackList() == null || !app.getImageDetectBlackList().contains(topPkg)) {
            VaLog.d("ImageDetectManager", "app is not in black list");
            if (backUp != null) {
                setCachedBitmap(backUp);
            } else {
                VaLog.d("ImageDetectManager", "the given bitmap is empty, need capture screen");
                // The generation is taken on the calling thread. If detectImage runs again before
                // the capture ends, for example moving it from 4 to 5, the capture tagged 4 is
                // dropped.
                final int generation = captureGeneration;
                AppExecutors.execute(() -> captureAndDetect(generation), "imageDetect");
            }
        }
    }

    public final void captureAndDetect(int generation) {
        Bitmap screenshot = ScreenUtil.captureScreen(AppConfig.getAppContext());
        synchronized (this) {
            if (generation == captureGeneration) {
                cachedBitmap = screenshot;
            }
        }
    }

    public synchronized void setCachedBitmap(Bitmap screenshot) {
        cachedBitmap = screenshot;
    }

    public synchronized void clearCachedBitmap() {
        captureGeneration++;
        cachedBitmap = null;
    }

    public static class SingletonHolder {
        public static final ImageDetectManager INSTANCE = new ImageDetectManager();
    }

    /**
     * 单例
     * @return 本例
     */
    public static ImageDetectManager getInstance() {
        return ImageDetectManager.SingletonHolder.INSTANCE;
    }

    /**
     * 回调接口
     */
    public interface VisionDetectCallBack {
        /**
         * 发送通知
         */
        void sendNotification();
        /**
         * 上传截图
         * @param screenshot 上传的图片
         */
        void uploadImage(Bitmap screenshot);
    }
}
