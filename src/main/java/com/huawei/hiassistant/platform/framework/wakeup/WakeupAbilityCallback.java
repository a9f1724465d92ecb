package com.huawei.hiassistant.platform.framework.wakeup;

import android.os.Bundle;

import com.huawei.hiassistant.platform.base.module.PlatformModule;
import com.huawei.hiassistant.platform.base.module.ability.WakeupAbilityInterface;
import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.hiassistant.platform.framework.bus.FrameworkBus;

/**
 * 唤醒引擎回调：结果打包成Bundle（callbackMethod）交北向接口给BaseWakeupListener；唤醒服务断开时恢复引擎
 */
public class WakeupAbilityCallback implements WakeupAbilityInterface.Callback {
    private static final String TAG = "WakeupAbilityCallback";

    private final String mode;

    public WakeupAbilityCallback() {
        this("wakeup_mode");
    }

    protected WakeupAbilityCallback(String mode) {
        this.mode = mode;
    }

    private void send(Bundle bundle) {
        FrameworkBus.msg().sendMsg(PlatformModule.WAKE_UP, PlatformModule.NORTH_INTERFACE, 107013, bundle);
    }

    @Override
    public void onInit(String initResult) {
        Bundle bundle = new Bundle();
        bundle.putString("callbackMethod", "onInit");
        bundle.putString("initResult", initResult);
        send(bundle);
    }

    @Override
    public void onPreWakeup(boolean wakeupResult, String wakeupInfo) {
        send(wakeupBundle("onPreWakeup", wakeupResult, wakeupInfo));
    }

    @Override
    public void onWakeup(boolean wakeupResult, String wakeupInfo) {
        KitLog.info(TAG, mode + " wakeup " + wakeupResult);
        send(wakeupBundle("onWakeup", wakeupResult, wakeupInfo));
    }

    @Override
    public void onServiceDisconnected() {
        KitLog.warn(TAG, mode + " service disconnected, recover");
        FrameworkBus.msg().sendMsg(PlatformModule.WAKE_UP, PlatformModule.WAKE_UP, 108035);
    }

    @Override
    public void onRecycleWakeupEngine() {
        KitLog.info(TAG, mode + " engine recycled");
    }

    private static Bundle wakeupBundle(String callbackMethod, boolean wakeupResult, String wakeupInfo) {
        Bundle bundle = new Bundle();
        bundle.putString("callbackMethod", callbackMethod);
        bundle.putBoolean("wakeupResult", wakeupResult);
        bundle.putString("wakeupInfo", wakeupInfo);
        return bundle;
    }
}
