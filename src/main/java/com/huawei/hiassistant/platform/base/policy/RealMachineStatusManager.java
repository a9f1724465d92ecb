package com.huawei.hiassistant.platform.base.policy;

import android.os.Handler;
import android.os.Looper;

import com.huawei.hiassistant.platform.base.northinterface.recognize.RealMachineTestListener;
import com.huawei.hiassistant.platform.base.util.KitLog;

/**
 * 真机测试模式：开启后识别走切换后的地址；切换请求有超时，超时后到达的结果作废
 */
public class RealMachineStatusManager {
    private static final String TAG = "RealMachineStatusManager";

    private static final long SWITCH_TIMEOUT_MILLIS = 5000L;

    private static final int SWITCH_TIMEOUT_CODE = -2;

    private final Handler handler = new Handler(Looper.getMainLooper());

    private volatile boolean isRealMachineStatus;

    private volatile boolean isSwitchTimeout;

    private Runnable timeoutTask;

    private RealMachineStatusManager() {
    }

    private static class InstanceHolder {
        private static final RealMachineStatusManager INSTANCE = new RealMachineStatusManager();
    }

    public static RealMachineStatusManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public boolean isRealMachineStatus() {
        return isRealMachineStatus;
    }

    /**
     * 切换结果按时到达时设置模式，并停止超时检查
     *
     * @param isRealMachine 是否真机测试模式
     */
    public synchronized void setRealMachineStatus(boolean isRealMachine) {
        cancelTimeoutCheck();
        isRealMachineStatus = isRealMachine;
    }

    public boolean isSwitchTimeout() {
        return isSwitchTimeout;
    }

    /**
     * 退出真机测试模式
     */
    public synchronized void reset() {
        cancelTimeoutCheck();
        isRealMachineStatus = false;
        isSwitchTimeout = false;
    }

    /**
     * 发出切换请求前开始超时检查，超时后通知监听者
     *
     * @param listener 切换结果监听
     */
    public synchronized void startSwitchRealMachineTimeoutCheck(RealMachineTestListener listener) {
        cancelTimeoutCheck();
        isSwitchTimeout = false;
        timeoutTask = () -> {
            KitLog.warn(TAG, "switch real machine timeout");
            isSwitchTimeout = true;
            if (listener != null) {
                listener.onSwitchResult(SWITCH_TIMEOUT_CODE);
            }
        };
        handler.postDelayed(timeoutTask, SWITCH_TIMEOUT_MILLIS);
    }

    private void cancelTimeoutCheck() {
        if (timeoutTask != null) {
            handler.removeCallbacks(timeoutTask);
            timeoutTask = null;
        }
    }
}
