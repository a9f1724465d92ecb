package com.huawei.hiassistant.platform.framework.intentionhandler.remote;

import com.huawei.hiassistant.platform.base.bean.recognize.RemoteDirectives;
import com.huawei.hiassistant.platform.base.bean.recognize.Session;
import com.huawei.hiassistant.platform.base.bean.recognize.VoiceKitMessage;
import com.huawei.hiassistant.platform.base.bean.util.GsonUtils;
import com.huawei.hiassistant.platform.base.module.ModuleInstanceFactory;
import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.hiassistant.platform.framework.intentionhandler.ExecutionStateProcessor;
import com.huawei.hiassistant.platform.framework.intentionhandler.IntentionHandler;

import java.util.List;

/**
 * 云侧下发给其他设备的指令：经分布式服务发出，期间本轮的远端执行处于进行中
 */
public class RemoteDirectivesDispatcher {
    private static final String TAG = "RemoteDirectivesDispatcher";

    private final ExecutionStateProcessor executionStateProcessor;

    public RemoteDirectivesDispatcher(ExecutionStateProcessor executionStateProcessor) {
        this.executionStateProcessor = executionStateProcessor;
    }

    public void dispatch(VoiceKitMessage message, List<RemoteDirectives> remoteDirectives) {
        Session session = message.getSession();
        String sessionJson = GsonUtils.toJson(session);
        executionStateProcessor.updateExecutionStatus(session, IntentionHandler.STATUS_STARTED,
                ExecutionStateProcessor.TYPE_REMOTE);
        for (RemoteDirectives directives : remoteDirectives) {
            KitLog.debug(TAG, "dispatch remote directives");
            ModuleInstanceFactory.Ability.disService().sendResponse(sessionJson, 0, GsonUtils.toJson(directives));
        }
        executionStateProcessor.updateExecutionStatus(session, IntentionHandler.STATUS_FINISHED,
                ExecutionStateProcessor.TYPE_REMOTE);
    }
}
