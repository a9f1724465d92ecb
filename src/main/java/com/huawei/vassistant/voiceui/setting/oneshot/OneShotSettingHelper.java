/*
 * Binds to the enroll service by intent and wraps its IEnroll calls for the one-shot settings
 * screen. bindEnrollService starts the binding; once serviceConnection receives the binder, it
 * stores the interface and tells the listener, after which initEngine can attach a progress
 * listener and start the engine. When the engine calls onReady, MSG_HOST_EXIST is posted to the
 * main-thread handler, which reports onEngineInit(true). Each wrapper does nothing while
 * enrollService is null and logs a RemoteException instead of throwing it.
 */
package com.huawei.vassistant.voiceui.setting.oneshot;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;

import com.huawei.vassistant.base.util.AmsUtil;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.enroll.service.IEnroll;

import java.lang.ref.WeakReference;

/**
 * 处理engine层的逻辑
 */
public class OneShotSettingHelper {
    private static final String TAG = "OneShotSettingFragment Helper";
    /**
     * The only message code the handler acts on; the progress listener sends it from onReady.
     */
    private static final int MSG_HOST_EXIST = 9;
    public OneShotSettingListener listener;
    public OneShotSettingProgressListener progressListener;
    public IEnroll enrollService;
    /**
     * Holds the result of bindService; unbindEnrollService acts only while this is true.
     */
    public boolean isBound = false;

    public OneShotSettingHelper(OneShotSettingListener listener) {
        this.listener = listener;
    }

    public ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            VaLog.d(TAG, "onServiceConnected");
            enrollService = IEnroll.Stub.asInterface(service);
            listener.onServiceConnected();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            VaLog.d(TAG, "onServiceDisconnected");
            // The listener is told before the interface is cleared.
            listener.onServiceDisconnected();
            enrollService = null;
        }
    };

    @SuppressLint("HandlerLeak")
    public final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what != MSG_HOST_EXIST) {
                VaLog.error(TAG, "enter default");
            } else {
                listener.onEngineInit(true);
            }
        }
    };

    /**
     * 检查phrase是否符合规则
     *
     * @param phrase 唤醒词
     * @return 错误码
     */
    public int checkPhrase(String phrase) {
        // Returns -1 when there is no service or the remote call fails; other values come from the
        // service.
        if (enrollService == null) {
            return -1;
        }
        try {
            return enrollService.checkPhrase(phrase);
        } catch (RemoteException e) {
            VaLog.error(TAG, "checkPhrase RemoteException");
        }
        return -1;
    }

    /**
     * 销毁引擎
     */
    public void destroyEngine() {
        try {
            if (enrollService != null) {
                // The progress listener is removed before the engine is destroyed, so no further
                // onReady reaches the handler.
                enrollService.setProgressListener(null);
                enrollService.destroyEnrollEngine();
            }
        } catch (RemoteException e) {
            VaLog.error(TAG, "handleEngineDestroy RemoteException");
        }
    }

    /**
     * 引擎初始化
     */
    public void initEngine() {
        VaLog.d(TAG, "handleEngineInit");
        if (enrollService != null) {
            try {
                // The listener first hears false here, then true from the handler once the engine
                // reports ready.
                listener.onEngineInit(false);
                progressListener = new OneShotSettingProgressListener(handler);
                enrollService.setProgressListener(progressListener);
                enrollService.initEnrollEngine("",
                    "CN", AppConfig.getAppContext().getPackageName());
            } catch (RemoteException e) {
                VaLog.error(TAG, "custom initEnrollEngine RemoteException");
            }
        } else {
            VaLog.d(TAG, "enroll service is null!");
        }
    }

    /**
     * 解绑服务
     *
     * @param context 上下文
     */
    public boolean unbindEnrollService(Context context) {
        // Returns false if no binding is recorded or the context is null.
        if (!isBound || context == null) {
            return false;
        }
        AmsUtil.unbindServiceSafely(context, serviceConnection);
        isBound = false;
        enrollService = null;
        return true;
    }

    /**
     * 绑定服务
     *
     * @param context 上下文
     */
    public boolean bindEnrollService(Context context) {
        // Returns false when a service is already connected or the context is null. A true result
        // means a bind was attempted, not that it succeeded; isBound holds bindService's actual
        // result.
        if (null != enrollService || context == null) {
            return false;
        }
        Intent intent = new Intent("com.huawei.wakeup.services.ENROLL_SERVICE");
        intent.setPackage("com.huawei.vassistant");
        boolean isBind = context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
        isBound = isBind;

        VaLog.d(TAG, "bind result is:{}", isBind);
        return true;
    }

    /**
     * 设置灵敏度
     *
     * @param position 灵敏度
     */
    public void setSensitivity(int position) {
        try {
            if (enrollService != null) {
                // The position is shifted by one; for example, position 2 sends "sensibility:3".
                enrollService.setSensitivityParameter("sensibility:" + (position + 1));
            }
        } catch (RemoteException e) {
            VaLog.error(TAG, "setSensitivityParameter RemoteException");
        }
    }

    /**
     * 开启识别
     */
    public void startRecognize() {
        try {
            if (enrollService != null) {
                enrollService.startRecognize();
            }
        } catch (RemoteException e) {
            VaLog.error(TAG, "startRecognize RemoteException");
        }
    }

    /**
     * 停止识别
     */
    public void stopRecognize() {
        try {
            if (enrollService != null) {
                enrollService.stopRecognize(false);
            }
        } catch (RemoteException e) {
            VaLog.error(TAG, "stopRecognize RemoteException");
        }
    }

    public static class OneShotSettingProgressListener extends OneShotEnrollListener {
        /**
         * Held weakly so that the listener given to the service does not keep the handler, and
         * through it the helper, reachable.
         */
        private WeakReference<Handler> handlerRef;

        private OneShotSettingProgressListener(Handler handler) {
            this.handlerRef = new WeakReference<>(handler);
        }

        @Override
        public void onReady() throws RemoteException {
            super.onReady();
            Handler handler = handlerRef.get();
            if (handler != null) {
                handler.sendEmptyMessage(MSG_HOST_EXIST);
            }
        }
    }
}
