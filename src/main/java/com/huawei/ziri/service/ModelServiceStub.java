/*
 * Serves UI clients over Binder: it hands out the controller's UI adapter and keeps the registered
 * UI callbacks. Each volume or UI notification is wrapped in a MSG_PUT_MESSAGE and posted to the
 * handler, so the routing decision in putMessage runs on the handler's thread. The decision either
 * posts the inner message for an immediate broadcast to every callback, or parks it in a pending
 * queue. Registering a callback drains that queue back into the handler.
 */
package com.huawei.ziri.service;

import android.os.Handler;
import android.os.Message;
import android.os.RemoteCallbackList;
import android.os.RemoteException;

import com.huawei.vassistant.VAssistantConfig;
import com.huawei.vassistant.util.VALog;
import com.huawei.vassistant.util.VAUtils;
import com.huawei.ziri.business.ModuleController;
import com.huawei.ziri.params.ParamsToUi;

import java.util.Queue;
import java.util.concurrent.LinkedBlockingDeque;

public class ModelServiceStub extends IModelService.Stub {

    private static final String TAG = "ModelServiceStub";
    private static final int MSG_NOTIFY_VOLUME = 0;
    private static final int MSG_NOTIFY_UI_MESSAGE = 1;
    private static final int MSG_PUT_MESSAGE = 2;
    private ModuleController mModuleController;
    /**
     * Created without an explicit Looper, so it uses the looper of the thread that constructs the
     * stub.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_NOTIFY_VOLUME:
                    handleNotifyVolumeChanged(msg.arg1);
                    break;
                case MSG_NOTIFY_UI_MESSAGE:
                    handleNotifyUiMessage((ParamsToUi) msg.obj);
                    break;
                case MSG_PUT_MESSAGE:
                    putMessage((Message) msg.obj);
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * An unbounded LinkedBlockingDeque, so offer fails only at Integer.MAX_VALUE entries. It is
     * thread-safe, because it is filled on the handler thread and drained on binder threads.
     */
    private final Queue<Message> mPendingTasks = new LinkedBlockingDeque<>();
    /**
     * Removes entries for client processes that die, and supports the snapshot broadcasts used
     * below.
     */
    private final RemoteCallbackList<IUIInterfaceAdapterCallback> mUIInterfaceAdapterCallbacks = new RemoteCallbackList<>();

    public ModelServiceStub(ModuleController moduleController) {
        mModuleController = moduleController;
    }

    /**
     * For example, in oneshot mode with a callback registered but the global oneshot activity not
     * on top, the message is queued. In any other mode, or with that activity on top, it is
     * broadcast at once, as long as at least one callback is registered.
     */
    private void putMessage(Message msg) {
        //deliver the message while a ui callback exists and either global vassistant is on front or the service is not in oneshot mode
        if (mUIInterfaceAdapterCallbacks.getRegisteredCallbackCount() != 0 && (VAUtils
                .isActivityRunTop(ModelService.VASSISTANT_GLOBAL_MAIN_ACTIVITY, true)
                || mModuleController.getServiceMode() != ModelService.START_MODE_ONE_SHOT)) {
            mHandler.sendMessage(msg);
        } else {//otherwise, put the message to the queue
            VALog.i(TAG, "putMessage");
            ParamsToUi paramsToUi = (ParamsToUi) msg.obj;
            // Volume messages carry no object, so paramsToUi is null and they are always queued
            // here. UI messages of command type 103 are dropped instead of queued when wakeup V2
            // is off, so they are never replayed later.
            if (paramsToUi != null && (paramsToUi.getCmdType() == 103)
                    && !VAssistantConfig.isWakeupV2()) {
                VALog.i(TAG, "session end when ui on back ");
            }
            else if (!mPendingTasks.offer(msg)) {
                VALog.e(TAG, "can not put message to queue msg what = " + msg.what);
            }
        }
    }

    @Override
    public IUIInterfaceAdapter getUIInterfaceAdapter() throws RemoteException {
        return mModuleController.getUIInterfaceAdapter();
    }

    @Override
    public void removeUIInterfaceAdapterCallback(
            IUIInterfaceAdapterCallback callback) throws RemoteException {
        VALog.d(TAG, "removeUIInterfaceAdapterCallbacks");
        if (callback != null) {
            mUIInterfaceAdapterCallbacks.unregister(callback);
        }
    }

    @Override
    public void addUIInterfaceAdapterCallback(IUIInterfaceAdapterCallback
            callback) throws RemoteException {
        VALog.d(TAG, "addUIInterfaceAdapterCallback");
        if (callback != null) {
            mUIInterfaceAdapterCallbacks.register(callback);
        }
        // The queue is drained even when the callback is null. Drained messages go straight to
        // their broadcast handlers instead of back through putMessage, so they are delivered to
        // whatever callbacks are registered at that time.
        for (Message pending = mPendingTasks.poll(); pending != null; pending = mPendingTasks.poll()) {
            mHandler.sendMessage(pending);
        }
    }

    public void notifyVolumeChanged(int soundLevel) {
        // The inner message is obtained from mHandler, so re-sending it dispatches it to
        // handleNotifyVolumeChanged with the level in arg1.
        Message msg = Message.obtain();
        msg.what = MSG_PUT_MESSAGE;
        msg.obj = mHandler.obtainMessage(MSG_NOTIFY_VOLUME, soundLevel, 0);
        mHandler.sendMessage(msg);
    }

    public void notifyUiMessage(ParamsToUi paramsToUi) {

        Message msg = Message.obtain();
        msg.what = MSG_PUT_MESSAGE;
        msg.obj = mHandler.obtainMessage(MSG_NOTIFY_UI_MESSAGE, paramsToUi);
        mHandler.sendMessage(msg);
    }

    private void handleNotifyVolumeChanged(int soundLevel) {
        // beginBroadcast returns a snapshot count and must be paired with finishBroadcast; one
        // failing client is logged and the others are still notified.
        int n = mUIInterfaceAdapterCallbacks.beginBroadcast();
        for (int i = 0; i < n; i++) {
            IUIInterfaceAdapterCallback listener = mUIInterfaceAdapterCallbacks
                    .getBroadcastItem(i);
            try {
                listener.onNotifyVolumeChange(soundLevel);
            } catch (RemoteException e) {
                VALog.e(TAG, "onNotifyVolumeChange error");
            }
        }
        mUIInterfaceAdapterCallbacks.finishBroadcast();
    }

    private void handleNotifyUiMessage(ParamsToUi paramsToUi) {
        // Same snapshot broadcast as the volume path, with null entries skipped.
        int n = mUIInterfaceAdapterCallbacks.beginBroadcast();
        for (int i = 0; i < n; i++) {
            IUIInterfaceAdapterCallback listener = mUIInterfaceAdapterCallbacks
                    .getBroadcastItem(i);
            if (listener != null) {
                try {
                    listener.onNotifyUIMessage(paramsToUi);
                } catch (RemoteException e) {
                    VALog.e(TAG, "onNotifyUIMessage error");
                }
            }
        }
        mUIInterfaceAdapterCallbacks.finishBroadcast();
    }

    /**
     * Drops queued notifications without delivering them.
     */
    public void clearPendingTasks() {
        mPendingTasks.clear();
    }
}
