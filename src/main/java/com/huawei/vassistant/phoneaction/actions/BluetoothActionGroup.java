/*
 * An action group with one HiAssistant action. When the Bluetooth SCO link disconnects, it sends
 * the UI an EXIT_VIEW control message and returns status 3. The payload is not read, so every call
 * behaves the same way.
 */
package com.huawei.vassistant.phoneaction.actions;

import com.huawei.hiassistant.platform.base.action.Action;
import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phoneaction.actions.common.PhoneBaseActionGroup;

/**
 * 蓝牙插件
 *
 */
public class BluetoothActionGroup extends PhoneBaseActionGroup {
    private static final String TAG = "BluetoothActionGroup";

    /**
     * 蓝牙SCO断开时退出界面
     *
     * @param payload 动作载荷
     * @return 插件剧本执行状态码
     */
    @Action(name = "ScoDisconnect", nameSpace = "HiAssistant")
    public int scoDisconnect(Payload payload) {
        VaLog.info(TAG, "scoDisconnect");
        sendUiControlMessage("EXIT_VIEW");
        return 3;
    }
}
