package com.huawei.hiassistant.platform.framework.abilityconnector;

import android.os.Bundle;

import com.huawei.hiassistant.platform.base.bean.ErrorInfo;
import com.huawei.hiassistant.platform.base.bean.recognize.Session;
import com.huawei.hiassistant.platform.base.module.PlatformModule;
import com.huawei.hiassistant.platform.base.module.ability.VisibleAbilityInterface;
import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.hiassistant.platform.framework.bus.FrameworkBus;

/**
 * 可见即可说能力回调：初始化、开始、停止、出错与可见信息更新交北向接口给VisibleKitListener
 */
public class VisibleAbilityCallback implements VisibleAbilityInterface.Callback {
    private static final String TAG = "VisibleAbilityCallback";

    private static void send(int type, Object body) {
        FrameworkBus.msg().sendMsg(PlatformModule.ASSISTANT_CONTROLLER, PlatformModule.NORTH_INTERFACE, type, body);
    }

    @Override
    public void onInit() {
        send(108019, null);
    }

    @Override
    public void onStart(Session session) {
        send(108021, session);
    }

    @Override
    public void onStop(Session session) {
        send(108022, session);
    }

    @Override
    public void showExecuteUi(int executeType, int executeResult, Bundle executeMessage) {
        KitLog.info(TAG, "execute ui " + executeType + " result " + executeResult);
    }

    @Override
    public void onVisibleExecuteSound(Bundle bundle) {
        KitLog.info(TAG, "visible execute sound");
    }

    @Override
    public void notifyUpdated(int changeType, String visibleInfo) {
        Bundle bundle = new Bundle();
        bundle.putInt("changeType", changeType);
        bundle.putString("visibleInfo", visibleInfo);
        send(208012, bundle);
    }

    @Override
    public void onError(int errorCode, String errorMessage) {
        send(108020, new ErrorInfo(errorCode, errorMessage));
    }
}
