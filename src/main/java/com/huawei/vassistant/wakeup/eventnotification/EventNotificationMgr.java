/*
 * Keeps at most one wake-up event client and routes keyword and wake-up results to it.
 * createClient() and destroyClient() replace or remove the client, and every query and dispatch
 * reads it under the same lock, so a swap cannot happen halfway through a dispatch. A dispatch
 * goes ahead only while the client's process is running. If privacy cannot pass directly, the
 * privacy prompt is shown instead of notifying the client. After destroyClient(), a delayed
 * STOP_SERVICE message is fed to the listener installed by register(), which checks the switches
 * and client state before calling startWakeupService.
 */
package com.huawei.vassistant.wakeup.eventnotification;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.huawei.vassistant.base.messagebus.VaMessage;
import com.huawei.vassistant.base.messagebus.api.VaEventListener;
import com.huawei.vassistant.base.tools.AppExecutors;
import com.huawei.vassistant.base.util.SecureIntentUtil;
import com.huawei.vassistant.commonservice.util.BluetoothUtil;
import com.huawei.vassistant.phonebase.api.PhoneEvent;
import com.huawei.vassistant.phonebase.api.PhoneUnitName;
import com.huawei.vassistant.phonebase.util.PrivacyHelper;
import com.huawei.vassistant.wakeup.connection.AssistantConnection;
import com.huawei.vassistant.wakeup.storage.SwitchManager;
import com.huawei.vassistant.wakeup.util.Logger;
import com.huawei.vassistant.wakeup.util.RegionWakeupUtils;
import com.huawei.ziri.service.IWakeupEventListener;

import java.util.Optional;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Event notification manager.
 *
 */
public class EventNotificationMgr {
    private static final String TAG = "EventNotificationMgr";

    /**
     * Guards client; every method that reads or replaces it synchronizes on this object.
     */
    public final Object lock = new Object();

    public EventClient client;

    public EventNotificationMgr() {
    }

    public static Boolean checkClientAlive(EventClient client) {
        return client.isProcessAlive();
    }

    /**
     * Vpr counts only while the client's process is running and, inside EventClient, only in drive
     * mode.
     */
    public static Boolean isClientVprEnabled(EventClient client) {
        if (client.isProcessAlive()) {
            return client.isVprCloseEnabled();
        }
        return Boolean.FALSE;
    }

    /**
     * 获得当前类的实例
     *
     * @return EventNotificationMgr 返回当前类的实例
     */
    public static EventNotificationMgr getInstance() {
        return SingletonHolder.getInstance();
    }

    /**
     * 注册
     *
     * @param context 初始化上下文
     */
    public void register(Context context) {
        registerMessageListener(context);
    }

    /**
     * 释放
     */
    public void release() {
        unregisterMessageListener();
    }

    /**
     * 创建Client
     *
     * @param context 上下文
     * @param name Client name
     * @param intent 意图
     * @param listener 事件
     * @param binder binder
     */
    public void createClient(
        Context context, String name, Intent intent,
        IWakeupEventListener listener, IBinder binder) {
        Logger.info(TAG, "createClient " + name + ", listener: " + listener + ", binder: " + binder);
        synchronized (lock) {
            // A request with another name displaces the current client, which receives the
            // preempted error, is torn down and is replaced. A request with the same name keeps
            // the existing client, and the new intent, listener and binder go unused. For example,
            // if client A is held, createClient B sends onError(-5) to A and attaches B, while
            // createClient A again changes nothing.
            if (client != null) {
                if (!TextUtils.equals(client.getName(), name)) {
                    client.preempt();
                    client.destroy(context);
                    client = null;
                } else {
                    Logger.warn(TAG, "duplicate client");
                }
            }

            if (client == null) {
                client = new EventClient(name);
                client.attach(context, intent, listener, binder);
            }
        }
    }

    /**
     * 销毁当前Client
     *
     * @param context 上下文
     * @param name Client name
     */
    public void destroyClient(Context context, String name) {
        Logger.warn(TAG, "destroyClient " + name);
        synchronized (lock) {
            // An empty name destroys whatever client is held; otherwise only a client of that name
            // is destroyed.
            if (client != null && (TextUtils.isEmpty(name)
                || TextUtils.equals(client.getName(), name))) {
                client.destroy(context);
                client = null;
            }
            // The stop check is scheduled 5000 ms later even when no client matched. It runs
            // outside this lock and takes the lock again through isClientAlive().
            AppExecutors.executeDelayed(() -> notifyStopService(),
                5000L, PhoneUnitName.WAKEUP.type()); // 延时异步查询
        }
    }

    /**
     * 判断当前Client是否存活
     *
     * @param context 上下文
     * @return 存活状态
     */
    public boolean isClientAlive(Context context) {
        synchronized (lock) {
            return Optional.ofNullable(client)
                .map(client -> checkClientAlive(client))
                .orElse(Boolean.FALSE);
        }
    }

    /**
     * 判断当前Vpr功能是否开启
     *
     * @param context 上下文
     * @return Vpr状态
     */
    public boolean isVprEnabled(Context context) {
        synchronized (lock) {
            return Optional.ofNullable(client)
                .map(client -> isClientVprEnabled(client))
                .orElse(Boolean.FALSE);
        }
    }

    /**
     * 分发关键字
     *
     * @param context 上下文
     * @param keyword 关键字
     * @param wakeupInfo 唤醒消息
     * @return in case success return true
     */
    public boolean onKeyword(Context context,
        String keyword, String wakeupInfo) {
        synchronized (lock) {
            // False only when there is no client or its process is not running. A keyword outside
            // the client's types, or a privacy prompt shown instead, still returns true.
            return Optional.ofNullable(client)
                .map(client -> dispatchKeyword(keyword, wakeupInfo, context, client))
                .orElse(Boolean.FALSE);
        }
    }

    /**
     * 分发唤醒
     *
     * @param context 上下文
     * @param result 唤醒结果状态
     * @param granted 热词，不为空时不支持
     * @param wakeupInfo 唤醒消息
     * @return in case, success return true
     */
    public boolean onWakeup(Context context, boolean result,
        String granted, String wakeupInfo) {
        synchronized (lock) {
            // Same result rules as onKeyword(): true whenever a client with a running process
            // exists, even if the hot word check drops the event.
            return Optional.ofNullable(client)
                .map(client -> dispatchWakeup(result, granted, wakeupInfo, context, client))
                .orElse(Boolean.FALSE);
        }
    }

    /**
     * 构建唤醒消息
     *
     * @param wakeupType 唤醒类型
     * @param intent 意图
     * @return 唤醒消息
     */
    public static String buildWakeupInfo(String wakeupType,
        Intent intent) {
        JSONObject jsonObj = new JSONObject();
        // Without a bt_device_info extra the result holds only wakeupType, for example
        // {"wakeupType":"voice"}; with a device, its address and name are added. If a put fails,
        // the JSON built so far is still returned.
        BluetoothDevice device = SecureIntentUtil.getParcelableExtra(intent,
            "bt_device_info", BluetoothDevice.class);
        try {
            jsonObj.put("wakeupType", wakeupType);
            if (device != null) {
                jsonObj.put("btDevAddress", device.getAddress());
                jsonObj.put("btDevName", BluetoothUtil.getDeviceName(device));
            }
        } catch (JSONException e) {
            Logger.error(TAG, "JSONException: buildWakeupInfo");
        }
        return jsonObj.toString();
    }

    public final void registerMessageListener(Context context) {
        Logger.info(TAG, "registerMessageListener");
        if (messageListener == null) {
            // Creating the listener only once keeps the context captured by the first register()
            // call.
            messageListener = message -> onMessage(context, message);
        }
    }

    public final void unregisterMessageListener() {
        Logger.info(TAG, "unRegisterMessageListener");
        if (messageListener != null) {
            messageListener = null;
        }
    }

    public final Boolean dispatchKeyword(String keyword, String wakeupInfo,
        Context context, EventClient client) {
        if (client.isProcessAlive()) {
            // Privacy mode 0 is passed for keyword events here, while dispatchWakeup() passes 4.
            if (PrivacyHelper.canPrivacyPassDirectly()) {
                client.onWakeupKeyword(keyword, wakeupInfo);
            } else {
                showPrivacy(context, 0);
            }
            return Boolean.TRUE;
        }
        return Boolean.FALSE;
    }

    public final Boolean dispatchWakeup(boolean result,
        String granted, String wakeupInfo, Context context, EventClient client) {
        if (client.isProcessAlive()) {
            if (PrivacyHelper.canPrivacyPassDirectly()) {
                client.dispatchWakeup(result, granted, wakeupInfo);
            } else {
                showPrivacy(context, 4);
            }
            return Boolean.TRUE;
        } else {
            return Boolean.FALSE;
        }
    }

    public final void showPrivacy(Context context, int startModeType) {
        if (context == null) {
            Logger.warn(TAG, "context is null");
            return;
        }
        // The privacy prompt is requested from this app's own service through AssistantConnection,
        // with the start mode carried as an extra.
        Intent intent = new Intent("com.huawei.vassistant.services.ONESHOTSERVICE")
            .setPackage(context.getPackageName())
            .putExtra("command", "show_privacy")
            .putExtra("com.huawei.vassistant.extra.SERVICE_START_MODE", startModeType);
        AssistantConnection.getInstance().connect(intent);
    }

    public VaEventListener messageListener;

    public final void onMessage(Context context, VaMessage message) {
        // The service call runs only when the event is STOP_SERVICE, isSoundTriggerOn() and
        // isVrHeadsetEnabled() are both false, and no live client remains.
        if (message.getEvent() == PhoneEvent.STOP_SERVICE
            && !SwitchManager.getInstance().isSoundTriggerOn()
            && !SwitchManager.getInstance().isVrHeadsetEnabled()
            && !isClientAlive(context)) {
            Logger.info(TAG, "stop wakeup service");
            RegionWakeupUtils.startWakeupService(context);
        }
    }

    public final void notifyStopService() {
        // Copies the field first, so an unregister between the check and the call cannot cause a
        // null dereference. With no listener registered, the delayed stop check does nothing.
        VaEventListener listener = this.messageListener;
        if (listener != null) {
            listener.onReceive(new VaMessage(PhoneEvent.STOP_SERVICE));
        }
    }

    /**
     * Single instance
     */
    public static class SingletonHolder {
        /**
         * Created when SingletonHolder is first loaded, so getInstance() always returns this same
         * manager.
         */
        public static final EventNotificationMgr INSTANCE = new EventNotificationMgr();

        /**
         * get instance
         *
         * @return instance
         */
        public static EventNotificationMgr getInstance() {
            return INSTANCE;
        }
    }
}
