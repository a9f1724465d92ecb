/*
 * Singleton client that binds to the remote AIDL service and passes the five commands to a
 * swappable state object. Until the binding completes, and again after a disconnect, the state is
 * HiscenarioDefault, which throws on every command. onServiceConnected swaps in a
 * HiscenarioConnected that wraps the binder proxy, so commands reach the service only after that
 * callback has run. bindService must run before unbindService, because it creates the connection
 * that unbindService releases.
 */
package com.huawei.wisescenario.aidl;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.huawei.hiscenario.core.IHiscenarioService;
import com.huawei.hiscenario.core.IHiscenarioServiceCallback;
import com.huawei.wisescenario.aidl.inf.IHiscenarioApp;
import com.huawei.wisescenario.aidl.inf.Strategy;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HiscenarioClient implements IHiscenarioApp {
    public static final Logger LOG = LoggerFactory.getLogger(HiscenarioClient.class);

    public static final HiscenarioClient INSTANCE = new HiscenarioClient();

    /**
     * Set when the service connects and not cleared on disconnect; commands go through
     * mHiscenarioState, not through this field.
     */
    public IHiscenarioService mHiscenarioService;

    public IHiscenarioApp mHiscenarioState = new HiscenarioDefault();

    public ServiceConnection mServiceConnection;

    /**
     * A second listener, notified only when non-null and always after the listener passed to
     * bindService.
     */
    public Strategy.OnServiceConnectListener mOnServiceListener;

    public static HiscenarioClient getInstance() {
        return INSTANCE;
    }

    /**
     * bind service for audioplugin
     *
     * @param context context
     * @param callback bind service callback
     */
    public void bindService(Context context, final Strategy.OnServiceConnectListener callback) {
        // Each call builds a new connection object and replaces the previous one, so unbindService
        // can release only the latest binding.
        this.mServiceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                LOG.info("bind service success");
                mHiscenarioService = IHiscenarioService.Stub.asInterface(service);
                mHiscenarioState = new HiscenarioConnected(mHiscenarioService);
                // The listener passed in is called without a null check, so bindService needs a
                // non-null callback.
                callback.onServiceConnected();

                if (mOnServiceListener != null) {
                    mOnServiceListener.onServiceConnected();
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                LOG.info("bind service failed");
                mHiscenarioState = new HiscenarioDefault();
                callback.onServiceDisconnected();

                if (mOnServiceListener != null) {
                    mOnServiceListener.onServiceDisconnected();
                }
            }
        };
        Intent intent = new Intent();
        intent.setAction(HiscenarioConstants.ServiceConfig.BIND_SERVICE_ACTION);
        // The Intent names an explicit component by a fixed package and the service class
        // constant, so only that service can answer the binding.
        intent.setComponent(new ComponentName("com.huawei.smarthome",
                HiscenarioConstants.ServiceConfig.HISCENARIO_SERVICE_CLASS_NAME));
        // BIND_AUTO_CREATE starts the service if it is not running; the boolean result of
        // bindService is ignored.
        context.bindService(intent, mServiceConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    public void enableTextToSpeech(String args, IHiscenarioServiceCallback callback) {
        // Each command method goes only to the current state, so before a connection these calls
        // throw HiscenarioException.
        mHiscenarioState.enableTextToSpeech(args, callback);
    }

    @Override
    public boolean isServiceConnected() {
        return mHiscenarioState.isServiceConnected();
    }

    @Override
    public void queryChannelInfo(IHiscenarioServiceCallback callback) {
        mHiscenarioState.queryChannelInfo(callback);
    }

    @Override
    public void queryCity(String args, IHiscenarioServiceCallback callback) {
        mHiscenarioState.queryCity(args, callback);
    }

    @Override
    public void queryScenario(String args, IHiscenarioServiceCallback callback) {
        mHiscenarioState.queryScenario(args, callback);
    }

    @Override
    public void updateScenario(String args, IHiscenarioServiceCallback callback) {
        mHiscenarioState.updateScenario(args, callback);
    }

    /**
     * unbind service of audioplugin
     *
     * @param context context
     */
    public void unbindService(Context context) {
        // Requires an earlier bindService; otherwise mServiceConnection is still null.
        context.unbindService(mServiceConnection);
        LOG.info("unbind service success");
    }
}
