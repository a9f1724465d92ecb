/*
 * Wraps a native OCR library that is loaded at run time from a libso folder in the app's files
 * directory. init checks that both .so files exist, loads libRecogCore.so with System.load, then
 * calls the native startByPath with the asset manager and the OCR engine path. isInit becomes true
 * only when all these steps succeed, and destroy calls the native end only while it is true.
 * Recognition and version calls go straight to native methods.
 */
package com.huawei.imax.recogcore;

import android.content.Context;

import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;

import java.io.File;

/**
 * 识屏能力引擎，封装OCR识别能力，供业务侧集成
 */
public class RecogCore {
    private static final String TAG = "RecogCore";
    private static final RecogCore INSTANCE = new RecogCore();
    /**
     * volatile, so a change made by init or destroy on one thread is seen by isInit() on another.
     */
    private volatile boolean isInit = false;
    /**
     * Computed when the class is first loaded, so AppConfig must already hold the application
     * context by then.
     */
    private static final String LIBSO_PATH = AppConfig.getAppContext().getFilesDir().getPath() + File.separator + "libso";
    private static final String OCR_ENGINE_PATH = LIBSO_PATH + File.separator + "libOCREngine.so";
    private static final String RECOG_CORE_PATH = LIBSO_PATH +  File.separator + "libRecogCore.so";
    private RecogCore() {

    }

    public static RecogCore getInstance() {
        return INSTANCE;
    }

    private boolean loadUpdatedLibs() {
        try {
            VaLog.logFormat(TAG, "loadLibrary {}", RECOG_CORE_PATH);
            // System.load needs an absolute path; a missing or incompatible file raises
            // UnsatisfiedLinkError, which is turned into false.
            System.load(RECOG_CORE_PATH);
        } catch (UnsatisfiedLinkError e) {
            VaLog.warn(TAG, "WARNING: could not load library so!");
            return false;
        }
        return true;
    }

    /**
     * 识屏能力销毁接口
     */
    public void destroy() {
        VaLog.d(TAG, "destroy");
        if (!isInit) {
            return;
        }
        isInit = false;
        end();
    }

    /**
     * 识屏能力初始化接口
     *
     * @param context 上下文
     */
    public void init(Context context) {
        VaLog.d(TAG, "init");
        if (!isAvailable()) {
            VaLog.i(TAG, "init, isAvailable false");
            return;
        }
        // Short-circuit evaluation keeps startByPath from running when the library that provides
        // it failed to load.
        if (!loadUpdatedLibs() || !startByPath(context.getAssets(), OCR_ENGINE_PATH)) {
            isInit = false;
            VaLog.i(TAG, "init, load so fail");
            return;
        }

        isInit = true;
    }

    /**
     * 判断当前识屏能力是否可用
     *
     * @return 是否可用
     */
    public boolean isAvailable() {
        File ocrEngineFile = new File(OCR_ENGINE_PATH);
        if (!ocrEngineFile.exists()) {
            VaLog.i(TAG, "isAvailable, ocrEngine is not exists");
            return false;
        }
        File recogCoreFile = new File(RECOG_CORE_PATH);
        if (!recogCoreFile.exists()) {
            VaLog.i(TAG, "isAvailable, recogCore is not exists");
            return false;
        }
        return true;
    }

    public boolean isInit() {
        return isInit;
    }

    /**
     * Called only from destroy, after isInit has been cleared.
     */
    private native int end();

    private native boolean start(Object PackageObj);

    private native boolean startByPath(Object PackageObj, String lib_so_path);

    /**
     * 获取OCR识别结果
     *
     * @param bitmap 待识别的屏幕截图
     * @param x 待识别区域x坐标
     * @param y 待识别区域y坐标
     * @param width 待识别区域宽度
     * @param height 待识别区域高度
     * @return 识别结果json
     */
    public synchronized native byte[] getOCRResultByRect(Object bitmap, int x, int y, int width, int height);

    /**
     * 获取OCR识别引擎版本号
     *
     * @return OCR识别引擎版本号
     */
    public native byte[] getOCRVersion();

}
