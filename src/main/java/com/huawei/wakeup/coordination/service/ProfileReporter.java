/*
 * Sends service-id and payload reports to a remote service that it binds to from its own
 * background thread, retrying until it connects. Each bind attempt runs on that thread, and after
 * 2000 ms it is posted again, up to 10 attempts, until the connection callback marks the service
 * bound. On connection, the peer package must pass a signature check against a value read from an
 * assets properties file; only then is a Messenger stored and any cached report delivered. Reports
 * made before connection are kept only when the caller asks for release after sending, and
 * release() ends binding, the thread and the Messenger for good.
 */
package com.huawei.wakeup.coordination.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.Process;
import android.os.RemoteException;
import android.os.UserHandle;
import android.text.TextUtils;

import com.huawei.android.content.ContextEx;
import com.huawei.secure.android.common.sign.HiPkgSignManager;
import com.huawei.wakeup.coordination.utils.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.util.Optional;
import java.util.Properties;

public class ProfileReporter {
    private static final String TAG = "ProfileReporter";
    private static final int BIND_RETRY_TIME = 10;
    private static final int BIND_TIME_OUT = 2 * 1000;
    private static final String SERVICE_ACTION = "com.huawei.homepanel.linkassistant.action.BIND_PROFILE_REPORT_SERVICE";
    private static final String SERVICE_PACKAGE = "com.huawei.homepanel.linkassistant";
    private static final String SERVICE_ID = "serviceId";
    private static final String DATA_PAYLOAD = "payload";
    private static final String CONFIG_TRUST_APPS = "trustApps.properties";

    private Context mContext;
    private Messenger mMessenger;
    private Message mCacheMessage;
    private volatile boolean mIsServiceBound = false;
    private int mBindCount = 0;
    private boolean mIsNeedFinishLater = false;
    private Handler mBindServiceHandler;
    private HandlerThread mHandlerThread;
    /**
     * Each run is one bind attempt, and the attempt count goes up even when already bound; with no
     * connection, runs happen at 0, 2, 4 … 18 s, and after the tenth the count reaches 10 and
     * rescheduling stops.
     */
    private Runnable mBindAppRunnable = new Runnable() {
        @Override
        public void run() {
            if (!mIsServiceBound) {
                Intent intent = new Intent(SERVICE_ACTION);
                intent.setPackage(SERVICE_PACKAGE);
                bindServiceAsUser(mContext, intent, mServiceConnection, Context.BIND_AUTO_CREATE,
                    Process.myUserHandle());
            }
            mBindCount++;
            // release() sets the handler to null, so a run that is already in progress stops here
            // instead of posting again.
            if (mBindServiceHandler == null) {
                Logger.error(TAG, "mBindServiceHandler is null");
                return;
            }
            if (mIsServiceBound || mBindCount >= BIND_RETRY_TIME) {
                Optional.ofNullable(mBindServiceHandler).ifPresent(handler ->
                    handler.removeCallbacks(mBindAppRunnable));
            } else {
                Optional.ofNullable(mBindServiceHandler).ifPresent(handler ->
                    handler.postDelayed(mBindAppRunnable, BIND_TIME_OUT));
            }
        }
    };

    private final ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder iBinder) {
            Logger.info(TAG, "profileReporter onServiceConnected");
            // When this check fails, no Messenger is stored, so later reports keep taking the
            // cache path in reportToLinkAssistant.
            if (name == null || !isTrustAuthorized(SERVICE_PACKAGE)) {
                Logger.error(TAG, "linkassistant profile service invalid");
                return;
            }
            mIsServiceBound = true;
            mMessenger = new Messenger(iBinder);
            // The cached report is sent before release(), because release() clears mMessenger; in
            // the other order the deferred report would be lost.
            dealWithCacheMsg();
            if (mIsNeedFinishLater) {
                release();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Logger.info(TAG, "profileReporter onServiceDisconnected");
        }

        // Sends the single cached report, if there is one, and clears it so it is not sent again.
        private void dealWithCacheMsg() {
            if (mCacheMessage != null) {
                Logger.info(TAG, "sendMsgSafely mCacheMessage");
                sendMsgSafely(mCacheMessage);
                mCacheMessage = null;
            }
        }
    };

    /**
     * The first bind attempt is posted right away; if the thread yields no Looper, no handler
     * exists and no binding is ever attempted.
     */
    public ProfileReporter(Context context) {
        mContext = context;
        mHandlerThread = new HandlerThread(TAG);
        mHandlerThread.start();
        Looper looper = mHandlerThread.getLooper();
        if (looper != null) {
            mBindServiceHandler = new Handler(looper);
            mBindServiceHandler.post(mBindAppRunnable);
        }
    }

    /**
     * Returns false on any null argument or a SecurityException; the bind runnable ignores the
     * result and relies on the connection callback instead.
     */
    public static boolean bindServiceAsUser(Context context, Intent service, ServiceConnection conn, int flags,
        UserHandle user) {
        if (context != null && service != null && user != null && conn != null) {
            try {
                return ContextEx.bindServiceAsUser(context, service, conn, flags, user);
            } catch (SecurityException e) {
                Logger.error(TAG, "service no permission");
                return false;
            }
        }
        Logger.error(TAG, "input params invalid");
        return false;
    }

    /**
     * Reads the properties asset on every call and returns the value stored under the package
     * name, or null when the key is absent, the context is missing or the asset can't be read.
     */
    private String getSignatureByPackageName(String packageName) {
        if (mContext == null) {
            Logger.error(TAG, "get signature by package name is ");
            return null;
        }
        String signature = "";
        try (InputStream inputStream = mContext.getAssets().open(CONFIG_TRUST_APPS)) {
            Properties trustProps = new Properties();
            trustProps.load(inputStream);
            signature = trustProps.getProperty(packageName);
        } catch (IOException funcFail) {
            Logger.error(TAG, "initProviderMap get provider allow config fail");
            return null;
        }
        return signature;
    }

    /**
     * True only when a non-empty expected signature is configured for the package and the
     * installed package matches it.
     */
    private boolean isTrustAuthorized(String packageName) {
        if (TextUtils.isEmpty(packageName) || mContext == null) {
            Logger.error(TAG, "package name is empty or context is null");
            return false;
        }
        String signature = getSignatureByPackageName(packageName);
        if (TextUtils.isEmpty(signature)) {
            Logger.error(TAG, "signature is empty");
            return false;
        }
        return HiPkgSignManager.doCheckInstalled(mContext, signature, packageName);
    }

    /**
     * Callers must make sure mMessenger is non-null; a RemoteException only gets logged, and the
     * message is dropped.
     */
    private void sendMsgSafely(Message message) {
        try {
            mMessenger.send(message);
        } catch (RemoteException ex) {
            Logger.error(TAG, "reportToCloud error");
        }
    }

    /**
     * 释放服务类
     */
    public void release() {
        // After this the instance can't rebind: the handler is gone and its thread quits, so later
        // reports only overwrite the cache.
        if (mBindServiceHandler != null) {
            mBindServiceHandler.removeCallbacks(mBindAppRunnable);
            mBindServiceHandler = null;
        }
        if (mServiceConnection != null && mContext != null) {
            try {
                // Unbinding when no bind took effect throws IllegalArgumentException, which is
                // caught here.
                mContext.unbindService(mServiceConnection);
            } catch (IllegalArgumentException exception) {
                Logger.error(TAG, "profile reporter unbind service exception");
            }
        }
        if (mHandlerThread != null) {
            mHandlerThread.quitSafely();
        }
        mIsServiceBound = false;
        mMessenger = null;
    }

    /**
     * 上报数据给link assistant
     */
    public void reportToLinkAssistant(String serviceId, String payload, boolean isNeedFinishLater) {
        // A new Message is built on each call, with the id and payload in its data Bundle under
        // fixed keys.
        Logger.info(TAG, "reportToLinkAssistant " + serviceId);
        Message message = Message.obtain();
        Bundle bundle = new Bundle();
        bundle.putString(SERVICE_ID, serviceId);
        bundle.putString(DATA_PAYLOAD, payload);
        message.setData(bundle);
        if (mMessenger == null) {
            // Only one report is held, and each unconnected call replaces it: calling with (a,
            // true) and then (b, false) leaves no cache and the flag false, so neither report is
            // sent.
            mCacheMessage = isNeedFinishLater ? message : null;
            mIsNeedFinishLater = isNeedFinishLater;
            return;
        }
        sendMsgSafely(message);
    }

    /**
     * 上报数据给link assistant
     */
    public void reportToLinkAssistant(String serviceId, String payload) {
        // Passing false means that, before connection, this report is dropped rather than cached,
        // and no release follows.
        Logger.info(TAG, "report to link assistant, service id is " + serviceId);
        reportToLinkAssistant(serviceId, payload, false);
    }
}
