package com.huawei.hiassistant.voice.assistantcommander.networkcheck;

import android.net.Uri;
import android.text.TextUtils;

import com.huawei.hiassistant.platform.base.util.IAssistantConfig;
import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.hiassistant.platform.base.util.NetworkUtil;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * 弱网检测：同步探测云端地址是否可达
 */
public class NetworkChecker {
    private static final String TAG = "NetworkChecker";

    private NetworkChecker() {
    }

    /**
     * Without an active network, or with an empty or hostless address, the answer is false at
     * once. Otherwise a TCP connection to the address's host and port (443 for https/wss, 80 for
     * other schemes when none is given) must open within timeout ms. Blocks the calling thread.
     *
     * @param timeout 探测超时，毫秒
     * @param url 云端地址
     * @return 是否可达
     */
    public static boolean isSynNetworkAvaible(int timeout, String url) {
        if (!NetworkUtil.isNetworkAvailable(IAssistantConfig.getInstance().getAppContext()) || TextUtils.isEmpty(url)) {
            KitLog.warn(TAG, "network unavailable or no address");
            return false;
        }
        Uri uri = Uri.parse(url);
        if (TextUtils.isEmpty(uri.getHost())) {
            return false;
        }
        int port = uri.getPort();
        if (port < 0) {
            port = "https".equals(uri.getScheme()) || "wss".equals(uri.getScheme()) ? 443 : 80;
        }
        try (Socket socket = new Socket()) {
            socket.connect(new InetSocketAddress(uri.getHost(), port), Math.max(timeout, 0));
            return true;
        } catch (IOException | IllegalArgumentException e) {
            KitLog.warn(TAG, "address unreachable");
            return false;
        }
    }
}
