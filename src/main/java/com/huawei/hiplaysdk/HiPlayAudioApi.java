/*
 * Implements IHiPlayAudioApi as a shared singleton that forwards each call it handles to the
 * HiPlayDeviceManager singleton, returning that manager's results unchanged.
 * getAudioConnectionCenter, getSpatialAudioSwitch and setSpatialAudioSwitch have empty bodies, so
 * their listeners are never called. The class keeps no fields of its own besides TAG, so repeated
 * calls differ only through the manager.
 */
package com.huawei.hiplaysdk;

import android.content.Context;

import com.huawei.hiplaysdk.entity.BatteryPercent;
import com.huawei.hiplaysdk.entity.HiPlayDevice;
import com.huawei.hiplaysdk.listener.IHiPlayDeviceListener;
import com.huawei.hiplaysdk.listener.IHiPlayNotifyListener;
import com.huawei.hiplaysdk.listener.IInitStateCallback;
import com.huawei.hiplaysdk.listener.IRspListener;
import com.huawei.hiplaysdk.manager.HiPlayDeviceManager;

import java.util.List;
import java.util.Map;

public class HiPlayAudioApi implements IHiPlayAudioApi {
    public static final String TAG = "HiPlayAudioApi_Lib";

    /**
     * Private, so the only instance is Singleton.INSTANCE.
     */
    private HiPlayAudioApi() {
    }

    /**
     * getInstance
     *
     * @return HiPlayAudioApi
     */
    public static HiPlayAudioApi getInstance() {
        // Singleton.INSTANCE is built when the nested class is first loaded, which the JVM does
        // once and thread-safely, so every caller gets the same object.
        return Singleton.INSTANCE;
    }

    @Override
    public boolean addDevice(String cloudDeviceId) {
        return HiPlayDeviceManager.getInstance().addDevice(cloudDeviceId);
    }

    @Override
    public void destroy() {
        HiPlayDeviceManager.getInstance().destroy();
    }

    /**
     * Empty body: the listener is never invoked, so a caller waiting on it gets no result or
     * failure.
     */
    @Override
    public void getAudioConnectionCenter(String deviceId, IRspListener<List<String>> listener) {
    }

    @Override
    public Map<String, HiPlayDevice> getAudioDeviceList() {
        return HiPlayDeviceManager.getInstance().getAudioDeviceList();
    }

    @Override
    public void getBatteryLevel(String deviceId, IRspListener<BatteryPercent> listener) {
        HiPlayDeviceManager.getInstance().getBatteryLevel(deviceId,listener);
    }

    @Override
    public int getNoiseCtrlModesNum(String deviceId) {
        return HiPlayDeviceManager.getInstance().getNoiseCtrlModesNum(deviceId);
    }

    @Override
    public void getNoiseCtrlState(String deviceId, IRspListener<Integer> listener) {
        HiPlayDeviceManager.getInstance().getNoiseCtrlState(deviceId, listener);
    }

    @Override
    public String getShapeType(String deviceId) {
        return HiPlayDeviceManager.getInstance().getShapeType(deviceId);
    }

    /**
     * Empty body like getAudioConnectionCenter: no callback reaches the listener.
     */
    @Override
    public void getSpatialAudioSwitch(String deviceId, IRspListener<Integer> listener) {
    }

    @Override
    public void initDeviceList() {
        HiPlayDeviceManager.getInstance().initDeviceList();
    }

    /**
     * The loc argument is not passed on; the manager receives only the context and the callback.
     */
    @Override
    public void initSdk(Context context, String loc, IInitStateCallback callback) {
        HiPlayDeviceManager.getInstance().initSdk(context, callback);
    }

    @Override
    public boolean isConnected() {
        return HiPlayDeviceManager.getInstance().isConnected();
    }

    @Override
    public void registerAudioDeviceList(IHiPlayDeviceListener listener) {
        HiPlayDeviceManager.getInstance().registerAudioDeviceList(listener);
    }

    @Override
    public boolean registerHiPlayNotifyListener(String deviceId, IHiPlayNotifyListener listener) {
        return HiPlayDeviceManager.getInstance().registerHiPlayNotifyListener(deviceId, listener);
    }

    @Override
    public boolean removeDevice(String deviceId) {
        return HiPlayDeviceManager.getInstance().removeDevice(deviceId);
    }

    @Override
    public void setNoiseCtrlState(String deviceId, int mode, IRspListener<Integer> listener) {
        HiPlayDeviceManager.getInstance().setNoiseCtrlState(deviceId, mode, listener);
    }

    /**
     * Empty body: the switch value is dropped and the listener is never called.
     */
    @Override
    public void setSpatialAudioSwitch(String deviceId, int isOpen, IRspListener<Integer> listener) {
    }

    @Override
    public void startAAM(String cloudDeviceId) {
        HiPlayDeviceManager.getInstance().startAAM(cloudDeviceId);
    }

    @Override
    public void switchNoiseCtrlState(String deviceId, IRspListener<Integer> listener) {
        HiPlayDeviceManager.getInstance().switchNoiseCtrlState(deviceId, listener);
    }

    /**
     * Holder class for the lazy, once-only creation used by getInstance.
     */
    public static class Singleton {
        public static final HiPlayAudioApi INSTANCE = new HiPlayAudioApi();
    }
}
