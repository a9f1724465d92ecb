package com.huawei.rview.service;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

import com.huawei.rview.RView;

import java.util.List;

/**
 * ProviderService
 * <p>
 * Receives life cycle and intent events of remote views through a {@link Messenger}.
 * If views are returned by {@link #onHandleRemoteIntent(Messenger, REvent)},
 * they are sent back to the reply messenger.
 */
public abstract class ProviderService extends Service {
    private static final String TAG = "ProviderService";

    private Messenger mMessenger;

    private volatile ServiceHandler mServiceHandler;

    /**
     * onViewCreate
     * <p>
     * Callback when remote view created
     *
     * @param remote messenger of remote view
     * @param event  param which generate from remote view
     */
    public abstract void onViewCreate(Messenger remote, REvent event);

    /**
     * onHandleRemoteIntent
     *
     * @param messenger messenger of remote view
     * @param event     param which generate from remote view
     * @return views sent back to the remote messenger
     */
    public abstract List<RView> onHandleRemoteIntent(Messenger messenger, REvent event);

    /**
     * onViewPause
     * <p>
     * Callback when remote view paused
     *
     * @param remote messenger of remote view
     * @param event  param which generate from remote view
     */
    public abstract void onViewPause(Messenger remote, REvent event);

    /**
     * onViewResume
     * <p>
     * Callback when remote view resumed
     *
     * @param remote messenger of remote view
     * @param event  param which generate from remote view
     */
    public abstract void onViewResume(Messenger remote, REvent event);

    /**
     * onViewDestroy
     * <p>
     * Callback when destroy remote view
     *
     * @param remote messenger of remote view
     * @param event  param which generate from remote view
     */
    public abstract void onViewDestroy(Messenger remote, REvent event);

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(getClass().getName(), "onCreate");
        // The no-arg Handler binds to the looper of the calling thread, which is the main thread
        // in onCreate. All remote messages are therefore handled one at a time on the main thread,
        // and a slow callback blocks the service.
        mServiceHandler = new ServiceHandler();
        mMessenger = new Messenger(mServiceHandler);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Every client shares this one Messenger. The system calls onCreate before onBind, so the
        // Messenger is already set.
        return mMessenger.getBinder();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public final class ServiceHandler extends Handler {
        private ServiceHandler() {
        }

        @Override
        public void handleMessage(Message msg) {
            // msg.what carries the ServiceEvent key. Codes with no matching event are logged and
            // dropped.
            ServiceEvent evt = ServiceEvent.get(msg.what);
            if (evt == null) {
                Log.e(TAG, "ignore unknown message " + msg);
                return;
            }

            switch (evt) {
                case INTENT:
                    // Only INTENT events can produce a reply; lifecycle events never send anything
                    // back.
                    processIntent(msg);
                    break;
                case ONCREATE:
                case ONRESUME:
                case ONPAUSE:
                case ONDESTROY:
                    processLifeCycle(msg);
                    break;
                default:
                    Log.e(TAG, "Unknown event type " + evt);
                    break;
            }
        }
    }

    private void processIntent(Message msg) {
        // msg.obj must be an Intent or null; any other type throws ClassCastException. A null
        // Intent gives a null event.
        REvent evt = REvent.unpack((Intent) msg.obj);
        if (evt == null) {
            // Processing continues after this warning, so onHandleRemoteIntent must accept a null
            // event.
            Log.w(TAG, "processIntent with wrong parameter, remote Event is null");
        }

        List<RView> rViewList = onHandleRemoteIntent(msg.replyTo, evt);

        // just return if no RView returned or no messenger
        if (rViewList == null || rViewList.size() <= 0 || msg.replyTo == null) {
            return;
        }

        Bundle data = new Bundle();
        // All returned views go into one Bundle, and the reply reuses the INTENT key so the
        // receiver can tell what it is.
        RView.pack(data, rViewList.toArray(new RView[rViewList.size()]));
        Message message = Message.obtain();
        message.what = ServiceEvent.INTENT.getKey();
        message.obj = data;
        try {
            // If the remote side has gone away, the failure is only printed; the reply is not
            // retried.
            msg.replyTo.send(message);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles the four lifecycle events. replyTo is passed through as the remote's identity and
     * may be null.
     */
    private void processLifeCycle(Message msg) {
        ServiceEvent evt = ServiceEvent.get(msg.what);
        if (evt == null) {
            Log.e(TAG, "ignore unknown message " + msg);
            return;
        }

        REvent rEvt = REvent.unpack((Intent) msg.obj);
        // As with intents, the callbacks below may receive a null event.
        if (rEvt == null) {
            Log.w(TAG, "processIntent with wrong parameter, remote Event is null");
        }

        switch (evt) {
            case ONCREATE:
                onViewCreate(msg.replyTo, rEvt);
                break;
            case ONRESUME:
                onViewResume(msg.replyTo, rEvt);
                break;
            case ONPAUSE:
                onViewPause(msg.replyTo, rEvt);
                break;
            case ONDESTROY:
                onViewDestroy(msg.replyTo, rEvt);
                break;
            default:
                Log.e(TAG, "Unknown life cycle type " + evt);
                break;
        }
    }
}
