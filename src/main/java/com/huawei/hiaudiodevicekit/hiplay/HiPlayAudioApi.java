package com.huawei.hiaudiodevicekit.hiplay;

import android.content.Context;

import com.huawei.hiaudiodevicekit.audiobluetooth.device.base.listener.IRspListener;
import com.huawei.hiaudiodevicekit.audiobluetooth.protocol.mbb.bean.BatteryPercent;
import com.huawei.hiaudiodevicekit.hiplay.entity.HiPlayDevice;
import com.huawei.hiaudiodevicekit.hiplay.listener.IHiPlayDeviceListener;
import com.huawei.hiaudiodevicekit.hiplay.listener.IHiPlayNotifyListener;
import com.huawei.hiaudiodevicekit.hiplay.manager.HiPlayManager;

import java.util.Map;

/**
 * 提供耳机设备相关接口
 */
public class HiPlayAudioApi {

    /**
     * 基础模块Api，以单例形式使用
     *
     * @return api
     */
    public static HiPlayAudioApi getInstance() {
        // The instance is created when the Singleton holder class is first initialized. The JVM
        // runs that once, so concurrent first calls all get the same object.
        return Singleton.instance;
    }

    /**
     * The constructor is private so the holder's instance is the only one. This class has no
     * fields; every method forwards its arguments unchanged to HiPlayManager.getInstance(), so all
     * state lives there.
     */
    private HiPlayAudioApi() {
    }

    /**
     * 通过给定地址，判断当前是否连接成功
     *
     * @param address address
     * @return true：当前连接成功
     */
    public boolean isConnected(String address) {
        return HiPlayManager.getInstance().isConnected(address);
    }

    /**
     * 获取当前设备
     *
     * @return devices
     */
    public Map<String, HiPlayDevice> getDevices() {
        return HiPlayManager.getInstance().getDevices();
    }

    /**
     * 通过指定地址查询电量
     *
     * @param address  address
     * @param listener listener for the result
     */
    public void queryBatteryPercent(String address, IRspListener<BatteryPercent> listener) {
        HiPlayManager.getInstance().queryBatteryPercent(address, listener);
    }

    /**
     * 获取指定地址对应的设备状态
     *
     * @param address address
     * @return 设备状态
     */
    public int getState(String address) {
        return HiPlayManager.getInstance().getState(address);
    }

    /**
     * 查询降噪模式
     *
     * @param address  address
     * @param listener listener
     */
    public void queryNoiseCtrlMode(String address, IRspListener<Integer> listener) {
        HiPlayManager.getInstance().queryNoiseCtrlMode(address, listener);
    }

    /**
     * 通过指定地址获取库内部对应的地址
     *
     * @param address address
     * @return 返回地址
     */
    public String getDeviceAddress(String address) {
        return HiPlayManager.getInstance().getDeviceAddress(address);
    }

    /**
     * 释放资源
     */
    public void release() {
        // The call goes to the shared manager rather than to anything held by this object.
        HiPlayManager.getInstance().release();
    }


    /**
     * 初始化
     *
     * @param context  context
     * @param callback init 状态回调
     */
    public void init(Context context, IInitStateCallback callback) {
        HiPlayManager.getInstance().init(context, callback);
    }

    /**
     * 添加对设备的监听
     *
     * @param listener 监听
     */
    public void addDeviceListener(IHiPlayDeviceListener listener) {
        HiPlayManager.getInstance().addDeviceListener(listener);
    }

    /**
     * 添加对指定设备的通知
     *
     * @param address  address
     * @param listener 监听
     * @return 返回是否添加成功
     */
    public boolean addNotifyListener(String address, IHiPlayNotifyListener listener) {
        return HiPlayManager.getInstance().addNotifyListener(address, listener);
    }

    /**
     * 将指定地址蓝牙设备删除
     *
     * @param address Target device address that you want to delete
     * @return true 移除成功
     */
    public boolean removeDevice(String address) {
        return HiPlayManager.getInstance().removeDevice(address);
    }

    /**
     * 设置降噪模式
     *
     * @param address  address
     * @param mode     mode
     * @param listener listener
     */
    public void setNoiseCtrlMode(String address, int mode, IRspListener<Integer> listener) {
        HiPlayManager.getInstance().setNoiseCtrlMode(address, mode, listener);
    }

    /**
     * @param address  device address
     * @param listener result cb
     */
    public void queryDeviceInfo(String address, IRspListener<Integer> listener) {
        HiPlayManager.getInstance().queryDeviceInfo(address, listener);
    }

    /**
     * Because the holder is public, Singleton.instance is also reachable directly; it is the same
     * object getInstance returns.
     */
    public static class Singleton {
        public static final HiPlayAudioApi instance = new HiPlayAudioApi();
    }

}
