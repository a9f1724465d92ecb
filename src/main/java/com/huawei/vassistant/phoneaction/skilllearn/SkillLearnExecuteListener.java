/*
 * Implements the skill callbacks by sending speech, on-screen text and control messages through a
 * BaseActionGroup. Each callback checks the group for null and, if it is null, only logs.
 * onExecuteFail stops any running content-sensor action before that check, so the stop happens
 * even without a group. onSearchApp, onExecuteFail and onExecuteSuccess each end by sending
 * SET_FLOATWINDOWTIMER.
 */
package com.huawei.vassistant.phoneaction.skilllearn;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.huawei.hiassistant.platform.base.action.BaseActionGroup;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.contentsensor.ContentSensorUtil;
import com.huawei.vassistant.contentsensor.action.IntentionExecutorCallbackUtil;
import com.huawei.vassistant.phoneaction.R;
import com.huawei.vassistant.phonebase.report.CommonOperationReport;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phonebase.util.AppUtil;
import com.huawei.vassistant.phonebase.util.VassistantConfig;

public class SkillLearnExecuteListener implements SkillLearnCmdManager.ExecuteCmdListener {
    /**
     * Public, so it may be replaced or set to null after construction; each callback checks it
     * first.
     */
    public BaseActionGroup actionGroup;

    public SkillLearnExecuteListener(@NonNull BaseActionGroup baseActionGroup) {
        this.actionGroup = baseActionGroup;
    }

    @Override
    public void onSearchApp(String appName) {
        BaseActionGroup baseActionGroup = this.actionGroup;
        if (baseActionGroup == null) {
            VaLog.info("SkillLearnExecuteListener", "onSearchApp null");
            return;
        }
        VaLog.info("SkillLearnExecuteListener", "onSearchApp");
        Context appContext = AppConfig.getAppContext();
        String string = appContext.getString(R.string.will_search);
        baseActionGroup.sendRobotContentToUi(string);
        baseActionGroup.sendTextToSpeak(string);
        if (TextUtils.isEmpty(appName)) {
            AppUtil.searchAppFromWeb(appContext, appName);
        } else {
            CommonOperationReport.setExitType("1");
            Intent buildAppSearchIntent = AppUtil.buildAppSearchIntent(appName);
            baseActionGroup.sendControlMessage("CTL_START_APP", buildAppSearchIntent);
            IntentionExecutorCallbackUtil.initFloatview();
        }
        baseActionGroup.sendControlMessage("SET_FLOATWINDOWTIMER", null);
    }

    @Override
    public void onJumpSuccess() {
        BaseActionGroup baseActionGroup = this.actionGroup;
        if (baseActionGroup == null) {
            VaLog.info("SkillLearnExecuteListener", "onJumpSuccess null");
            return;
        }
        VaLog.info("SkillLearnExecuteListener", "onJumpSuccess recognizing: {}", AppManager.SDK.isRecognizing());
    }

    @Override
    public void onExecuteFail() {
        ContentSensorUtil.forceStopAction();
        BaseActionGroup baseActionGroup = this.actionGroup;
        if (baseActionGroup == null) {
            VaLog.info("SkillLearnExecuteListener", "onExecuteFail null");
            return;
        }
        VaLog.info("SkillLearnExecuteListener", "onExecuteFail");
        baseActionGroup.sendTextToSpeak(VassistantConfig.getAppContext().getString(R.string.ai_report_operation_fail));
        baseActionGroup.sendControlMessage("SET_FLOATWINDOWTIMER", null);
    }

    @Override
    public void onExecuteSuccess() {
        BaseActionGroup baseActionGroup = this.actionGroup;
        if (baseActionGroup == null) {
            VaLog.info("SkillLearnExecuteListener", "onExecuteSuccess null");
            return;
        }
        VaLog.info("SkillLearnExecuteListener", "onExecuteSuccess");
        baseActionGroup.sendControlMessage("SET_FLOATWINDOWTIMER", null);
    }
}
