/*
 * Drives binding to the assistant service for a caller. startServiceBind first checks free storage
 * and, for the English ASR engine, its resources, and shows a delayed error dialog if either check
 * fails. Otherwise it registers itself as a listener and binds. On the first successful connection
 * it passes on the search field and starts service init with the stored mode, and init completion
 * is forwarded to the AppLoadingListener. A failed connection either exits the app or shows an
 * error, depending on the mode.
 */
package com.huawei.vassistant.ui;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.huawei.vassistant.R;
import com.huawei.vassistant.logic.AppLoadingListener;
import com.huawei.vassistant.logic.VAssistantServiceManager;
import com.huawei.vassistant.util.VALog;
import com.huawei.vassistant.util.VAUtils;
import com.huawei.ziri.util.ZiriUtil;

// 语音助手在发现未绑定语音服务时的处理工具类.
public class VAServiceBind implements VAssistantServiceManager.ServiceConnectedListener
        , VAssistantServiceManager.ServiceInitListener {
    private static final String TAG = "VAServiceBind";
    // 可用磁盘空间为10MB的阈值
    private static final long SIZE_AVAILABLE_MINIMUM = 10;
    // 可用空间换算到MB
    private static final long SIZE_AVAILABLE_DIVISOR = 1024 * 1024;
    // 存储空间不足提示框显示延时.
    private static final long MEMORY_UNAVAILABLE_EXCEPTION_DELAY = 600;
    // 相关资源未就绪提示框显示延时.
    private static final long RELATED_RESOURCE_NOT_READY_EXCEPTION_DELAY = 600;

    private VAssistantServiceManager mVAServiceManager = null;
    private AppLoadingListener mAppLoadingListener = null;
    private Context mContext = null;
    private Handler mHandler = null;
    /**
     * Bind mode kept from startServiceBind; it is read by doServiceInit and by
     * processConnectFailed.
     */
    private int mServiceMode = 0;
    /**
     * Guards doServiceInit so it runs only for the first successful connection callback of this
     * instance.
     */
    private boolean mAlreadyConnected = false;
    private boolean mIsEnAsrEngine = false;
    private String mSearchField;

    public VAServiceBind(Context context, VAssistantServiceManager vaServiceManager, Handler handler) {
        mContext = context;
        mHandler = handler;
        mVAServiceManager = vaServiceManager;
        // Read once at construction; later engine changes do not affect this instance.
        mIsEnAsrEngine = ZiriUtil.isEnAsrEngine();
    }

    public void setAppLoadingListener(AppLoadingListener pAppLoadingListener) {
        mAppLoadingListener = pAppLoadingListener;
    }

    public void setSearchField(String searchField) {
        this.mSearchField = searchField;
    }

    /**
     * 处理未启动服务绑定，以及自服务绑定后的处理.
     * @param bindMode bindMode
     */
    public void startServiceBind(int bindMode) {
        VALog.d(TAG, "startServiceBinding() ...... ");
        // On either early failure nothing is bound and no listener is registered; the dialog is
        // posted 600 ms later on the given handler.
        if (!isSystemSizeAvailable()) {
            mHandler.postDelayed(new Runnable() {
                public void run() {
                    VAUtils.displayServiceExceptionDialog(mContext, R.string.memery_size_exception);
                }
            }, MEMORY_UNAVAILABLE_EXCEPTION_DELAY);
        } else if (mIsEnAsrEngine
                && !VAUtils.isENAsrResourcesReady(mContext)) {
            // EN ASR resources are not ready, pop up a notice.
            mHandler.postDelayed(new Runnable() {
                public void run() {
                    VAUtils.displayServiceExceptionDialog(mContext,
                            R.string.related_resources_not_ready_exception);
                }
            }, RELATED_RESOURCE_NOT_READY_EXCEPTION_DELAY);
        } else {
            mServiceMode = bindMode;
            // Listeners are added before bindService, so this object is subscribed by the time the
            // bind starts.
            mVAServiceManager.addServiceConnectedListener(this);
            mVAServiceManager.addServiceInitListener(this);
            mVAServiceManager.bindService(bindMode);
        }
    }

    public void stopServiceBind() {
        // Only removes the listeners; no unbind call is made here.
        mVAServiceManager.removeServiceConnectedListener(this);
        mVAServiceManager.removeServiceInitListener(this);
    }

    /**
     * service binding failed, exit or show error info.
     */
    private void processConnectFailed() {
        VALog.d(TAG, "processConnectFailed ...... ");
        // Modes 4 and 2 force the app to exit; every other mode posts the connection error dialog
        // to the handler.
        if (mServiceMode == 4 || mServiceMode == 2) {
            VAUtils.forceToExitApp();
        } else {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    VAUtils.displayServiceExceptionDialog(mContext, R.string.service_connected_error);
                }
            });
        }

    }

    /**
     * notify task that listens its interest event.
     */
    private void notifyAppLoadCompleted(boolean isLoadFinished) {
        if (mAppLoadingListener != null) {
            mAppLoadingListener.onLoadCompleted(isLoadFinished);
        }
    }

    @Override
    public void onServiceConnected(boolean isServiceConnected) {
        VALog.d(TAG, "onServiceConnected isServiceConnected: " + isServiceConnected);
        if (isServiceConnected) {
            VALog.sd(TAG, "onServiceConnected() myPid: " + android.os.Process.myPid());
            VALog.sd(TAG, "onServiceConnected() threadID: " + Thread.currentThread().getId());
            if (!mAlreadyConnected) {
                mAlreadyConnected = true;
                if (!TextUtils.isEmpty(mSearchField)) {
                    VALog.d(TAG, "mSearchField is:" + mSearchField);
                    // The search field, if any, is handed over before init starts.
                    mVAServiceManager.setSearchField(mSearchField);
                }
                mVAServiceManager.doServiceInit(mServiceMode);
            }
            mAlreadyConnected = true;
        } else {
            processConnectFailed();
        }
        VALog.d(TAG, "onServiceConnected() end ... ");
    }

    @Override
    public void onServiceInitialized() {
        VALog.d(TAG, "onServiceInitialized  ");
        notifyAppLoadCompleted(true);
    }

    /**
     * 查询系统尺寸是否可用
     *
     * @return 是否可用
     */
    private boolean isSystemSizeAvailable() {
        boolean sizeAvailable = false;
        if (mContext != null && mContext.getFilesDir() != null) {
            // 可用磁盘空间不小于阈值时返回true
            long avaSize = VAUtils.getAvailableSize(mContext.getFilesDir().getAbsolutePath());
            VALog.sd(TAG, "loadLaunchView() (avaSize / SIZE_AVAILABLE_DIVISOR): "
                    + (avaSize / SIZE_AVAILABLE_DIVISOR));
            // Integer division truncates: 10,485,759 divided by 1,048,576 gives 9 and fails, while
            // 10,485,760 gives exactly 10 and passes. A null context or files dir also gives
            // false.
            if (avaSize / SIZE_AVAILABLE_DIVISOR >= SIZE_AVAILABLE_MINIMUM) {
                sizeAvailable = true;
            }
        }
        return sizeAvailable;
    }
}
