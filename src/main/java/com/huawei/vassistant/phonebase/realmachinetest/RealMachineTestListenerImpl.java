/*
 * Turns the platform's numeric switch result into the success or failure callback of a
 * RealMachineSwitchListener: 0 calls onSuccess and -1 calls onFail. Any other code, or a null
 * listener, is only logged.
 */
package com.huawei.vassistant.phonebase.realmachinetest;

import com.huawei.hiassistant.platform.base.northinterface.recognize.RealMachineTestListener;
import com.huawei.vassistant.base.util.VaLog;

/**
 * 真机测试开关回调
 *
 */
public class RealMachineTestListenerImpl implements RealMachineTestListener {
    private static final String TAG = "RealMachineTestListenerImpl";
    private final RealMachineSwitchListener switchListener;

    public RealMachineTestListenerImpl(RealMachineSwitchListener switchListener) {
        this.switchListener = switchListener;
    }

    @Override
    public void onSwitchResult(int resultCode) {
        VaLog.d(TAG, "resultCode ={}", resultCode);
        if (switchListener == null) {
            VaLog.info(TAG, "switchListener is null");
        } else if (resultCode == 0) {
            // 0 表示成功，-1 表示失败
            switchListener.onSuccess();
        } else if (resultCode == -1) {
            switchListener.onFail();
        } else {
            // Codes other than 0 and -1 reach neither callback, so the caller hears nothing back.
            VaLog.i(TAG, "other error code");
        }
    }
}
