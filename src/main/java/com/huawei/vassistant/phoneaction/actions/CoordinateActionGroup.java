/*
 * Maps coordinated-wakeup intents to UI control messages or a stored timestamp; each action
 * ignores its payload and returns a fixed code.
 */
package com.huawei.vassistant.phoneaction.actions;

import android.content.Intent;

import com.huawei.hiassistant.platform.base.action.Action;
import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phoneaction.actions.common.PhoneBaseActionGroup;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;

/**
 * 协同唤醒相关的动作
 *
 */
public class CoordinateActionGroup extends PhoneBaseActionGroup {

    private static final String TAG = "CoordinateActionGroup";

    /**
     * Asks the UI to exit with minShowFloatTime set to 500, so the float view is held for at least
     * that minimum before closing; returns 3.
     */
    @Action(name = "CancelCoordinateWakeup", nameSpace = "HiAssistant")
    public int cancelCoordinateWakeup(Payload payload) {
        VaLog.info(TAG, "receive CancelCoordinateWakeup");
        Intent intent = new Intent().putExtra("minShowFloatTime", 500L);
        sendControlMessage("EXIT_VIEW", intent);
        return 3;
    }

    @Action(name = "CoordinateWakeupHideSoftInput", nameSpace = "HiAssistant")
    public int hideSoftInput(Payload payload) {
        VaLog.info(TAG, "hideSoftInput");
        sendControlMessage("START_WEAK_UP_COORDINATION", new Intent());
        return 0;
    }

    @Action(name = "ReduceCoordinatePriority", nameSpace = "FullScene")
    public int reduceCoordinatePriority(Payload payload) {
        VaLog.info(TAG, "receive FullScene.ReduceCoordinatePriority");
        // Records the request time as wall-clock milliseconds in primary shared storage, replacing
        // any earlier value.
        AppManager.BaseStorage.appShareKvPrimary.set("key_reduce_coordinate_priority_time", System.currentTimeMillis());
        return 0;
    }
}
