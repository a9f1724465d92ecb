package com.huawei.ohos.localability;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;
import android.util.Log;

import java.util.List;
import java.util.Optional;

import ohos.ohos.ohos.ohos.ohos.AbilityProxy;
import ohos.ohos.ohos.ohos.ohos.SystemServiceHelper;

/**
 * 管理ability
 */
public class AbilityUtils {
    /**
     * 启动Ability
     *
     * @param context 上下文。
     * @param intent  启动参数。
     */
    public static void startAbility(Context context, Intent intent) {
        AbilityProxy.INSTANCE.startAbility(context, intent);
    }

    /**
     * 查询符合预期的Ability
     *
     * @param key 查询的参数值
     * @return Intent列表
     */
    public static List<Intent> queryAbilities(String key) {
        return AbilityProxy.INSTANCE.queryAbilities(key);
    }

    /**
     * 获取设备Udid
     *
     * @return deviceId
     */
    public static Optional<String> getDeviceUdid() {
        // Returns empty when the service is missing, when the reply's leading error code is
        // nonzero, when the reply string is null, or when a RemoteException occurs.
        IBinder bundleMgr = SystemServiceHelper.getDeviceIdService();
        String udid = null;
        if (bundleMgr == null) {
            Log.w("DeviceInfo", "getDeviceUdid failed, bundleMgr is null");
        } else {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                // Request layout is the interface token, sent as transaction code 1. The reply
                // must start with an int error code followed by the id string.
                data.writeInterfaceToken("ohos.system.IDeviceId");
                bundleMgr.transact(1, data, reply, 0);
                int errCode = reply.readInt();
                if (errCode != 0) {
                    Log.e("DeviceInfo", "getDeviceUdid failed error code is: " + errCode);
                    // The finally block still recycles both parcels on this early return.
                    return Optional.empty();
                }
                udid = reply.readString();
            } catch (RemoteException e) {
                Log.e("DeviceInfo", "getDeviceUDID RemoteException occur");
                // Like the other failures, this path leaves udid null so the result is empty.
                udid = null;
            } finally {
                data.recycle();
                reply.recycle();
            }
            if (udid != null) {
                return Optional.of(udid);
            }
        }
        return Optional.empty();
    }


    /**
     * 建立与Ability相关的连接
     *
     * @param context  Context.
     * @param intent   StartAbility参数。
     * @param callBack 注册的callback，用于接收服务连接状态变化的回调。
     * @return 返回true表示绑定成功，返回false表示绑定失败。
     */
    public static boolean connectAbility(Context context, Intent intent, ServiceConnection callBack) {
        return AbilityProxy.INSTANCE.connectAbility(context, intent, callBack);
    }

    /**
     * 用于断开连接的服务ability。
     *
     * @param context    上下文Context。
     * @param connection 注册的callback，用于接收服务连接状态变化的回调。
     */
    public static void disconnectAbility(Context context, ServiceConnection connection) {
        Log.d("AbilityProxy", "AbilityProxy::disconnectAbility");
        // A null context throws IllegalArgumentException rather than returning quietly.
        if (context == null) {
            Log.e("AbilityProxy", "AbilityProxy::disconnectAbility context is null!");
            throw new IllegalArgumentException("context is null, can't disconnect ability");
        }
        context.unbindService(connection);
    }

}
