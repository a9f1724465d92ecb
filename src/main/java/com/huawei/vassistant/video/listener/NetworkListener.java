package com.huawei.vassistant.video.listener;

import android.net.Network;
import android.net.NetworkCapabilities;

/**
 * 视频监听网络状态
 *
 */
public interface NetworkListener {
    /**
     * 可用的网络
     *
     * @param network 网络
     */
    void onNetworkAvailable(Network  network);

    /**
     * 获取网络状态
     *
     * @param network 网络
     * @param networkCapabilities 网络
     */
    void onNetworkCapabilitiesChanged(Network  network, NetworkCapabilities networkCapabilities);

    /**
     * 网络丢失
     *
     * @param network 网络
     */
    void onNetworkLost(Network  network);
}
