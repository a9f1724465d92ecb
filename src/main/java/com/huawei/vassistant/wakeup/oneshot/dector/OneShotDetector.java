/*
 * Holds process-wide state that decides whether one-shot wake-up detection should run, and passes
 * detection events out to listeners. Support needs both the device model check and the flag set
 * through setHisiSupportOneShot. shouldDetectWakeup also needs the SwitchManager sound trigger
 * type to be off and drive mode to be off. notifyDetectResult passes a result to every registered
 * OnDetectorListener, while notifyWakeupDetect forwards a uid pair to the single wake-up listener
 * only when detection should run. The fields are public and unsynchronized, and are shared through
 * the getInstance singleton.
 */
package com.huawei.vassistant.wakeup.oneshot.dector;

import com.huawei.vassistant.phonebase.util.FeatureCustUtil;
import com.huawei.vassistant.phonebase.util.PropertyUtil;
import com.huawei.vassistant.wakeup.oneshot.listener.OnDetectorListener;
import com.huawei.vassistant.wakeup.oneshot.listener.OnWakeupDetectListener;
import com.huawei.vassistant.wakeup.storage.SwitchManager;
import com.huawei.vassistant.wakeup.util.Logger;
import com.huawei.vassistant.wakeup.util.WakeupUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 免唤醒（oneshot）检测管理类
 *
 */
public class OneShotDetector {
    private static final String TAG = "OneShotDetector";

    /**
     * Keeps registration order; registerListener skips a listener already present by equals, so
     * each one is called once per notification.
     */
    public final List<OnDetectorListener> listeners = new ArrayList<>();
    public boolean driveMode;
    /**
     * False until setHisiSupportOneShot is called, so isOneShotSupported returns false before then
     * whatever the model.
     */
    public boolean hisiSupportOneShot;
    /**
     * Only one wake-up listener is held: setting a new one replaces the old, and null makes
     * notifyWakeupDetect do nothing.
     */
    public OnWakeupDetectListener wakeupDetectListener;

    /**
     * 单例持有类
     */
    public static class InstanceHolder {
        public static final OneShotDetector INSTANCE = new OneShotDetector();

        public static OneShotDetector getInstance() {
            return INSTANCE;
        }
    }

    public OneShotDetector() {
    }

    /**
     * 获取单例
     *
     * @return OneShotDetector
     */
    public static OneShotDetector getInstance() {
        return InstanceHolder.getInstance();
    }

    public final boolean isOneShotSupported() {
        return isSupportedModel() && hisiSupportOneShot;
    }

    /**
     * isSupportedModel
     * 用于检测是否对当前设备开展免唤醒方案
     *
     * @return boolean
     */
    public boolean isSupportedModel() {
        // A model counts as supported only when its product name is in
        // WakeupUtils.sDisabledFeatureList and FeatureCustUtil.isXiaoyiApp is false.
        return WakeupUtils.sDisabledFeatureList.contains(PropertyUtil.BUILD_PRODUCT)
            && !FeatureCustUtil.isXiaoyiApp;
    }

    /**
     * shouldDetectWakeup 判断是否应该进行唤醒检测
     *
     * @return boolean
     */
    public boolean shouldDetectWakeup() {
        // All three conditions must hold; for example a supported device with drive mode on
        // returns false, so notifyWakeupDetect drops the event.
        return isOneShotSupported()
                && !SwitchManager.getInstance().isSoundTriggerTypeEnabled()
                && !driveMode;
    }

    /**
     * notifyDetectResult 通知检测结果
     *
     * @param result boolean
     */
    public void notifyDetectResult(boolean result) {
        // Iterates the live list, so listeners must not register or clear listeners from inside
        // onDetectResult.
        for (OnDetectorListener listener : listeners) {
            listener.onDetectResult(result);
        }
    }

    /**
     * notifyWakeupDetect 将uid1和uid2通知唤醒检测监听方
     *
     * @param uid1 int
     * @param uid2 int
     */
    public void notifyWakeupDetect(int uid1, int uid2) {
        // The null check runs first, so shouldDetectWakeup, which queries SwitchManager, is
        // evaluated only when a listener is set.
        if (wakeupDetectListener != null && shouldDetectWakeup()) {
            wakeupDetectListener.onWakeupDetect(uid1, uid2);
        }
    }

    public void setDriveMode(boolean driveMode) {
        this.driveMode = driveMode;
        Logger.info(TAG, "isDriveMode:" + this.driveMode);
    }

    public void setHisiSupportOneShot(boolean hisiSupportOneShot) {
        this.hisiSupportOneShot = hisiSupportOneShot;
        Logger.info(TAG, "setHisiSupportOneShot:" + this.hisiSupportOneShot);
    }

    public void clearListeners() {
        listeners.clear();
    }

    /**
     * 注册检测结果监听
     *
     * @param listener listener 检测结果回调
     */
    public void registerListener(OnDetectorListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void setWakeupDetectListener(
            OnWakeupDetectListener wakeupDetectListener) {
        this.wakeupDetectListener = wakeupDetectListener;
    }
}
