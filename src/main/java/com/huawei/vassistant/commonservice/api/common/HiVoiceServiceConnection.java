/*
 * Binds to a remote settings service, forwards event Intents to it, and delivers its result
 * Bundles to one ResultListener. Both directions pass through one Handler on the constructing
 * thread's looper: handleRemoteEvent posts MSG_HANDLE_EVENT, and HiVoiceServiceCallback posts
 * MSG_HANDLE_RESULT. Events sent before the binder connects are queued in pendingTasks and flushed
 * in order by VoiceServiceConnection.onServiceConnected. Subclasses supply bind(), which init()
 * calls after storing the listener. unbind() or destroy() unregisters the callback and releases
 * the binding.
 */
package com.huawei.vassistant.commonservice.api.common;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;

import com.huawei.hivoice.ISettingsService;
import com.huawei.vassistant.base.util.AmsUtil;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;

import java.util.LinkedList;
import java.util.Queue;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 服务链接类
 *
 */
public abstract class HiVoiceServiceConnection {
    private static final String TAG = HiVoiceServiceConnection.class.getSimpleName();

    private static final int MSG_HANDLE_EVENT = 0;

    /**
     * Package-private so HiVoiceServiceCallback can tag result messages for mHandler.
     */
    static final int MSG_HANDLE_RESULT = 1;

    public static final String ACTION_JUMP = "jump";

    public static final String KEY_SLOT = "slot";

    public static final String KEY_TARGET = "target";

    public static final String ACTION_ACRD_JUMP = "cardJump";

    public static final String KEY_CALLBACK_RESULT = "settings_result";

    public static final String KEY_COMMON_CALL_BACK_RESULT = "handle_result";

    public static final String KEY_RECOGNITION_RESULT = "recognition_result";

    public static final String KEY_RECOGNITION_DOMAIN = "recognition_domain";

    public static final String KEY_MANUAL_CALLBACK_RESULT = "manualtip_result";

    public static final String KEY_PARAMS = "settingsParams";

    public static final String KEY_ACTION = "action";

    public static final String ACTION_CANCEL = "cancel";

    public static final String ACTION_GUESS = "guess";

    public static final String ACTION_ON_PROGRESS_CHANGED = "onProgressChanged";

    public static final String KEY_PROGRESS_CURRENT = "key_progress_current";

    protected static final String SETTING_ACTION = "com.huawei.settings.hivoicesettingservice";

    private static final int NEGTIVE_ONE = -1;

    protected ISettingsService hiVoiceService;

    protected VoiceServiceConnection connection;

    /**
     * Guards unbind: the service is unbound only while this is true, and it is cleared first, so a
     * repeated unbind skips that step.
     */
    protected boolean isServiceBind;

    /**
     * True from onServiceConnected until disconnect or unbind; while false, handleRemoteEvent
     * queues messages instead of posting them.
     */
    protected boolean isServiceConnected;

    /**
     * Messages created while disconnected, kept in arrival order until onServiceConnected drains
     * them to mHandler.
     */
    private final Queue<Message> pendingTasks = new LinkedList<>();

    /**
     * 监听器
     *
     */
    public interface ResultListener {
        /**
         * 结果回调
         *
         * @param bundle Bundle
         */
        void onResult(Bundle bundle);
    }

    private ResultListener listener;

    /**
     * Bound to Looper.myLooper() at construction, so the object needs a thread with a Looper.
     * Binder calls and listener callbacks are therefore serialised on that thread.
     */
    private final Handler mHandler = new Handler(Looper.myLooper()) {
        @Override
        public void handleMessage(Message msg) {
            VaLog.i(TAG, "handle settingMsg: {}", msg.what);
            Object obj = msg.obj;
            // A message whose obj is not the expected type is dropped without action.
            switch (msg.what) {
                case MSG_HANDLE_EVENT:
                    if (obj instanceof Intent) {
                        doHandleEvent((Intent) obj);
                    }
                    break;
                case MSG_HANDLE_RESULT:
                    if (obj instanceof Bundle) {
                        doHandleResult((Bundle) obj);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * A missing binder or a RemoteException becomes a synthetic error result for the listener
     * instead of an exception.
     */
    private void doHandleEvent(Intent intent) {
        VaLog.i(TAG, "doHandleEvent intent = {}", intent);
        if (hiVoiceService == null) {
            handleRemoteError();
            return;
        }
        try {
            hiVoiceService.handleEvent(intent);
        } catch (RemoteException e) {
            VaLog.e(TAG, "handleRemoteEvent binder call error!");
            handleRemoteError();
        }
    }

    private void doHandleResult(Bundle bundle) {
        if (listener != null) {
            listener.onResult(bundle);
        }
    }

    /**
     * Builds JSON with errorCode -1 and empty textResponse and ttsResponse, stores it under
     * KEY_COMMON_CALL_BACK_RESULT, and hands it to the listener directly rather than posting it.
     */
    private void handleRemoteError() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("errorCode", NEGTIVE_ONE);
            jsonObject.put("textResponse", "");
            jsonObject.put("ttsResponse", "");
        } catch (JSONException e) {
            VaLog.e(TAG, "make js error");
        }
        Bundle bundle = new Bundle();
        bundle.putString(KEY_COMMON_CALL_BACK_RESULT, jsonObject.toString());
        doHandleResult(bundle);
    }

    public void destroy() {
        unbind();
    }

    /**
     * Declared after mHandler, so mHandler is already initialised when it is passed here.
     * registerRemoteCallback recreates it after unRegisterRemoteCallback has nulled it.
     */
    private HiVoiceServiceCallback mHiVoiceServiceCallback = new HiVoiceServiceCallback(mHandler);

    /**
     * Example: two calls before connection leave both messages in pendingTasks, and they reach the
     * service in that order once connected. After connection the message is posted, so the binder
     * call runs later on mHandler's thread.
     */
    public void handleRemoteEvent(Intent data) {
        Message message = mHandler.obtainMessage(MSG_HANDLE_EVENT, data);
        if (!isServiceConnected) {
            if (!pendingTasks.offer(message)) {
                VaLog.e(TAG, "failed to push msg.what: {}", message.what);
            }

            return;
        }
        mHandler.sendMessage(message);
    }

    public void init(ResultListener listener) {
        VaLog.i(TAG, "init()");
        this.listener = listener;
        bind();
    }

    /**
     * Called from onServiceConnected. It does nothing without a binder, and a RemoteException is
     * only logged.
     */
    public void registerRemoteCallback() {
        if (mHiVoiceServiceCallback == null) {
            mHiVoiceServiceCallback = new HiVoiceServiceCallback(mHandler);
        }
        try {
            if (hiVoiceService != null) {
                hiVoiceService.registerCallback(mHiVoiceServiceCallback);
            }
        } catch (RemoteException e) {
            VaLog.e(TAG, "registerRemoteCallback error!");
        }
    }

    /**
     * Detaching the callback runs even when hiVoiceService is null, so results arriving after this
     * call never reach mHandler.
     */
    public void unRegisterRemoteCallback() {
        try {
            if (hiVoiceService != null) {
                hiVoiceService.unregisterCallback(mHiVoiceServiceCallback);
            }
        } catch (RemoteException e) {
            VaLog.e(TAG, "unRegisterRemoteCallback error!");
        }
        if (mHiVoiceServiceCallback != null) {
            mHiVoiceServiceCallback.destroy();
            mHiVoiceServiceCallback = null;
        }
    }

    /**
     * pendingTasks is not cleared here, so events still queued are sent after the next connection.
     */
    public void unbind() {
        VaLog.i(TAG, "unbind()");
        unRegisterRemoteCallback();
        if (isServiceBind) {
            isServiceBind = false;
            AmsUtil.unbindServiceSafely(AppConfig.getAppContext(), connection);
            isServiceConnected = false;
        }
    }

    public abstract void bind();

    /**
     * 服务链接类
     *
     */
    public class VoiceServiceConnection implements ServiceConnection {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            VaLog.i(TAG, "onServiceConnected");

            // A null interface leaves all state unchanged, so queued events stay pending.
            final ISettingsService voiceService = ISettingsService.Stub.asInterface(service);
            if (voiceService == null) {
                return;
            }
            hiVoiceService = voiceService;
            // The binder is stored and the callback registered before the flag is set and the
            // queue drained, so flushed events find a live service when mHandler handles them.
            registerRemoteCallback();
            isServiceConnected = true;
            // 服务连接后，依次发送连接前缓存的消息
            while (!pendingTasks.isEmpty()) {
                mHandler.sendMessage(pendingTasks.poll());
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            VaLog.i(TAG, "onServiceDisConnected");
            // New events queue again until the next onServiceConnected. isServiceBind is left set,
            // so a later unbind still releases the binding.
            unRegisterRemoteCallback();
            hiVoiceService = null;
            isServiceConnected = false;
        }
    }
}
