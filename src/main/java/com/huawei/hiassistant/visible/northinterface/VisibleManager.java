package com.huawei.hiassistant.visible.northinterface;

import android.os.Bundle;

import com.huawei.hiassistant.platform.base.bean.recognize.Session;
import com.huawei.hiassistant.platform.base.util.KitLog;

import java.util.List;

/**
 * 可见即可说服务入口。读取并操作其他应用界面元素要靠系统的可见即可说服务，本机没有该服务：
 * 初始化报错-1，执行返回errorCode 1，其余调用不做事。
 */
public class VisibleManager {
    private static final String TAG = "VisibleManager";

    private static final int ERROR_UNAVAILABLE = -1;

    private VisibleManagerListener listener;

    private VisibleManager() {
    }

    private static class InstanceHolder {
        private static final VisibleManager INSTANCE = new VisibleManager();
    }

    public static VisibleManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public synchronized void initVisible(Bundle bundle, List clientInfo, VisibleManagerListener visibleListener,
            Session session) {
        listener = visibleListener;
        KitLog.warn(TAG, "initVisible: no visible service");
        if (listener != null) {
            listener.onError(ERROR_UNAVAILABLE, "visible service unavailable");
        }
    }

    public void startVisible(Bundle bundle, Session session) {
        KitLog.warn(TAG, "startVisible: no visible service");
    }

    public void stopVisible(Session session) {
        KitLog.warn(TAG, "stopVisible: no visible service");
    }

    public void notifyUpdated(int updateType, Bundle bundle) {
        KitLog.warn(TAG, "notifyUpdated: no visible service");
    }

    /**
     * 执行可见即可说命令
     *
     * @param command 命令
     * @return 结果，errorCode 1表示未执行
     */
    public Bundle execute(Bundle command) {
        Bundle result = new Bundle();
        result.putInt("errorCode", 1);
        return result;
    }

    public synchronized void release() {
        if (listener != null) {
            listener.onRelease();
            listener = null;
        }
    }
}
