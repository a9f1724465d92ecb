package com.huawei.hiplaysdk;

import android.content.Context;

import com.huawei.hiplaysdk.entity.BatteryPercent;
import com.huawei.hiplaysdk.entity.HiPlayDevice;
import com.huawei.hiplaysdk.listener.IHiPlayDeviceListener;
import com.huawei.hiplaysdk.listener.IHiPlayNotifyListener;
import com.huawei.hiplaysdk.listener.IInitStateCallback;
import com.huawei.hiplaysdk.listener.IRspListener;

import java.util.List;
import java.util.Map;

/**
 * In HiplayAudioForVassistantApi, the listener-based calls accept "ACTIVE_DEVICE" for the current
 * device and answer only through the listener. The other calls return the manager's result
 * directly.
 */
public interface IHiPlayAudioApi {

    /**
     * 初始化耳机sdk
     *
     * @param context  上下文
     * @param action   action
     * @param listener 初始化状态监听
     */
    void initSdk(Context context, String action, IInitStateCallback listener);

    /**
     * 初始化设备列表
     */
    void initDeviceList();

    void destroy();

    Map<String, HiPlayDevice> getAudioDeviceList();

    /**
     * 将耳机mac地址加入设备列表
     *
     * @param mac 设备mac地址
     */
    boolean addDevice(String mac);

    /**
     * 从设备列表移除耳机mac地址
     *
     * @param mac 设备mac地址
     */
    boolean removeDevice(String mac);

    /**
     * 对mac地址的耳机启动AAM
     *
     * @param mac 设备mac地址
     */
    void startAAM(String mac);

    /**
     * 判断设备列表是否可以使用
     */
    boolean isConnected();

    /**
     * 注册TWS设备变化监听
     *
     * @param listener TWS设备变化监听
     */
    void registerAudioDeviceList(IHiPlayDeviceListener listener);

    /**
     * Results arrive on the listener. In HiplayAudioForVassistantApi, 1008 means the active device
     * could not be resolved and 1009 means voice control is unsupported.
     */
    void getNoiseCtrlState(String mac, IRspListener<Integer> listener);

    void getSpatialAudioSwitch(String mac, IRspListener<Integer> listener);

    /**
     * 注册耳机反馈监听
     *
     * @param mac      设备mac地址
     * @param listener 耳机反馈监听
     */
    boolean registerHiPlayNotifyListener(String mac, IHiPlayNotifyListener listener);

    /**
     * HiplayAudioForVassistantApi passes ctrlMode through unchanged and reports it, not the
     * device's reply.
     */
    void setNoiseCtrlState(String mac, int ctrlMode, IRspListener<Integer> listener);

    /**
     * HiplayAudioForVassistantApi only logs here, so the listener receives no result.
     */
    void switchNoiseCtrlState(String mac, IRspListener<Integer> listener);

    void setSpatialAudioSwitch(String mac, int mode, IRspListener<Integer> listener);

    /**
     * 根据mac地址查询耳机形体
     *
     * @param bt_mac 耳机的mac地址
     * @return 耳机的形体
     */
    String getShapeType(String bt_mac);

    /**
     * 获取耳机电量
     *
     * @param macAddress mac地址
     * @param listener   结果回调
     */
    void getBatteryLevel(String macAddress, IRspListener<BatteryPercent> listener);

    /**
     * 获取耳机连接中心耳机列表
     *
     * @param macAddress mac地址
     * @param listener   结果回调
     */
    void getAudioConnectionCenter(String macAddress, IRspListener<List<String>> listener);

    /**
     * 根据耳机mac地址，查询耳机降噪模式的个数
     *
     * @param macAddress mac地址
     * @return 耳机降噪模式的个数
     */
    int getNoiseCtrlModesNum(String macAddress);
}
