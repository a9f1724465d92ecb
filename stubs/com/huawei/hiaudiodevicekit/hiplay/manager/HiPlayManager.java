// Stand-in for the maker's audio device kit HiPlayManager (earphones over the HiPlay service). The
// service is not on this device: init reports InitState.NONE, no device is known or connected (state
// 0), listeners are never called, and every query fails its listener with ERROR_NOT_AVAILABLE.
package com.huawei.hiaudiodevicekit.hiplay.manager;

import android.content.Context;

import com.huawei.hiaudiodevicekit.audiobluetooth.device.base.listener.IRspListener;
import com.huawei.hiaudiodevicekit.audiobluetooth.protocol.mbb.bean.BatteryPercent;
import com.huawei.hiaudiodevicekit.hiplay.IInitStateCallback;
import com.huawei.hiaudiodevicekit.hiplay.entity.HiPlayDevice;
import com.huawei.hiaudiodevicekit.hiplay.listener.IHiPlayDeviceListener;
import com.huawei.hiaudiodevicekit.hiplay.listener.IHiPlayNotifyListener;

import java.util.Collections;
import java.util.Map;

public class HiPlayManager {
    public static final int ERROR_NOT_AVAILABLE = -1;

    private static final HiPlayManager INSTANCE = new HiPlayManager();

    public static HiPlayManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context, IInitStateCallback callback) {
        if (callback != null) {
            callback.onState(IInitStateCallback.InitState.NONE);
        }
    }

    public void release() {
    }

    public boolean isConnected(String address) {
        return false;
    }

    public Map<String, HiPlayDevice> getDevices() {
        return Collections.emptyMap();
    }

    public int getState(String address) {
        return 0;
    }

    public String getDeviceAddress(String address) {
        return "";
    }

    public void addDeviceListener(IHiPlayDeviceListener listener) {
    }

    public boolean addNotifyListener(String address, IHiPlayNotifyListener listener) {
        return false;
    }

    public boolean removeDevice(String address) {
        return false;
    }

    private static void fail(IRspListener<?> listener) {
        if (listener != null) {
            listener.onFailed(ERROR_NOT_AVAILABLE);
        }
    }

    public void queryBatteryPercent(String address, IRspListener<BatteryPercent> listener) {
        fail(listener);
    }

    public void queryNoiseCtrlMode(String address, IRspListener<Integer> listener) {
        fail(listener);
    }

    public void setNoiseCtrlMode(String address, int mode, IRspListener<Integer> listener) {
        fail(listener);
    }

    public void queryDeviceInfo(String address, IRspListener<Integer> listener) {
        fail(listener);
    }
}
