/*
 * Executes recognition-type decisions by checking whether the subclass reports a conflict with the
 * app. With no conflict the caller is told to proceed. With a conflict the intent goes to the app,
 * unless the SDK has not been created yet, in which case the app is asked to create it and
 * processing stops. report records the active-interaction request at most once per instance.
 */
package com.huawei.hiassistant.platform.framework.service.handle;

import android.content.Intent;

import com.huawei.hiassistant.platform.base.module.ModuleInstanceFactory;
import com.huawei.hiassistant.platform.base.northinterface.service.CallServiceListener;
import com.huawei.hiassistant.platform.base.report.OperationReportUtils;
import com.huawei.hiassistant.platform.base.util.IAssistantConfig;
import com.huawei.hiassistant.platform.base.util.KitLog;

import java.util.Optional;

/**
 * 识别类的决策执行
 *
 */
public abstract class RecognizeEventExecutor extends BaseEventExecutor {
    private static final String TAG = "RecognizeEventExecutor";
    /**
     * Set on the first report call and never cleared, so every later call skips reporting.
     */
    private boolean hasReport = false;

    /**
     * 公共决策执行
     *
     * @param intent intent
     * @return 是否继续执行
     */
    private boolean commonDmResultExecute(Intent intent) {
        if (!isConflict()) {
            return true;
        }
        if (!ModuleInstanceFactory.State.platformState().isSdkCreated()) {
            KitLog.warn("RecognizeEventExecutor", "app is not create sdk,notify app create sdk");
            // Returning false tells the caller not to continue, and the intent is not forwarded to
            // the app.
            Optional.ofNullable(IAssistantConfig.getInstance().getCallServiceListener()).ifPresent(CallServiceListener::onCreateSdk);
            return false;
        }
        sendServiceMsgToApp(intent);
        return true;
    }
    /**
     * 走这个逻辑说明App有和语音助手相似的业务，所以发给app让用户自己处理
     *
     * @param value value
     * @return 是否继续执行
     */
    @Override
    public boolean executeMsg(Intent value) {
        return commonDmResultExecute(value);
    }


    /**
     * 上报主动交互请求量
     */
    public void report() {
        if (hasReport) {
            return;
        }
        hasReport = true;
        OperationReportUtils.getInstance().reportActiveInteractionRequestRecord();
    }

}
