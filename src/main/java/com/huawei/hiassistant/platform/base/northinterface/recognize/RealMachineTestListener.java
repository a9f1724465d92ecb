package com.huawei.hiassistant.platform.base.northinterface.recognize;

/**
 * 真机测试模式切换结果回调
 */
public interface RealMachineTestListener {
    /**
     * 切换结果
     *
     * @param resultCode 0表示成功，-1表示失败
     */
    void onSwitchResult(int resultCode);
}
