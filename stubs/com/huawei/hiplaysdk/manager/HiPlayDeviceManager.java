// Stand-in for the maker's HiPlay SDK device manager (earphones and other audio devices over the
// HiPlay service). That service is not on this device: init reports InitState.NONE, no device is
// known or connected, adding one fails, and every request to a device fails with ERROR_NOT_AVAILABLE.
package com.huawei.hiplaysdk.manager;

import android.content.Context;

import com.huawei.hiplaysdk.entity.BatteryPercent;
import com.huawei.hiplaysdk.entity.HiPlayDevice;
import com.huawei.hiplaysdk.listener.IHiPlayDeviceListener;
import com.huawei.hiplaysdk.listener.IHiPlayNotifyListener;
import com.huawei.hiplaysdk.listener.IInitStateCallback;
import com.huawei.hiplaysdk.listener.IRspListener;

import java.util.Collections;
import java.util.List;
import java.util.Map;

public class HiPlayDeviceManager {
    public static final int ERROR_NOT_AVAILABLE = -1;

    private static final HiPlayDeviceManager INSTANCE = new HiPlayDeviceManager();

    private Context context;

    public static HiPlayDeviceManager getInstance() {
        return INSTANCE;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public void init(Context context, IInitStateCallback callback) {
        initSdk(context, callback);
    }

    public void initSdk(Context context, IInitStateCallback callback) {
        this.context = context;
        if (callback != null) {
            callback.onState(IInitStateCallback.InitState.NONE);
        }
    }

    public void initDeviceList() {
    }

    public void destroy() {
    }

    public boolean addDevice(String deviceId) {
        return false;
    }

    public boolean removeDevice(String deviceId) {
        return false;
    }

    public Map<String, HiPlayDevice> getAudioDeviceList() {
        return Collections.emptyMap();
    }

    public boolean isConnected() {
        return false;
    }

    public String getActiveDeviceMac() {
        return "";
    }

    public boolean isSupportVoiceControl(String mac) {
        return false;
    }

    public int getNoiseCtrlModesNum(String deviceId) {
        return 0;
    }

    public String getShapeType(String deviceId) {
        return "";
    }

    public void startAAM(String deviceId) {
    }

    public void registerAudioDeviceList(IHiPlayDeviceListener listener) {
    }

    public boolean registerHiPlayNotifyListener(String deviceId, IHiPlayNotifyListener listener) {
        return false;
    }

    private static void fail(IRspListener<?> listener) {
        if (listener != null) {
            listener.onFailed(ERROR_NOT_AVAILABLE);
        }
    }

    public void getBatteryLevel(String deviceId, IRspListener<BatteryPercent> listener) {
        fail(listener);
    }

    public void getNoiseCtrlState(String deviceId, IRspListener<Integer> listener) {
        fail(listener);
    }

    public void setNoiseCtrlState(String deviceId, int mode, IRspListener<Integer> listener) {
        fail(listener);
    }

    public void switchNoiseCtrlState(String deviceId, IRspListener<Integer> listener) {
        fail(listener);
    }

    public void getSpatialAudioSwitch(String deviceId, IRspListener<Integer> listener) {
        fail(listener);
    }

    public void setSpatialAudioSwitch(String deviceId, int state, IRspListener<Integer> listener) {
        fail(listener);
    }

    public void getAudioConnectionCenter(String deviceId, IRspListener<List<String>> listener) {
        fail(listener);
    }
}
