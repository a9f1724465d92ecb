/*
 * Turns the Huawei ID sign-in result intent into an intent for the voice pipeline, after reporting
 * the login event. On success it puts the utterance under "text", and under "client_context" a
 * System/HuaweiAT voice context holding the access token and uid. On failure it only logs the
 * status code or a generic message and returns an intent with no extras.
 */
package com.huawei.vassistant.phonebase.util;

import android.content.Intent;

import com.google.gson.JsonObject;
import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;
import com.huawei.hmf.tasks.Task;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.support.hwid.HuaweiIdAuthManager;
import com.huawei.hms.support.hwid.result.AuthHuaweiId;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.base.util.VoiceContextUtil;
import com.huawei.vassistant.phonebase.report.tool.ReportUtils;

/**
 * Login tool.
 */
public class HmsLoginTool {
    public static Intent parseLoginResult(Intent data, String utterance) {
        VaLog.verbose("HmsLoginResultProcess", "hmsLoginResultProcessor called.");
        // Event 65996 is reported, first with a custom motion field and then by type, before the
        // result is parsed, so both success and failure are reported.
        ReportUtils.reportCustom(65996, "motion", "2");
        ReportUtils.reportByType(65996);
        Intent payloadIntent = new Intent();
        Task<AuthHuaweiId> authHuaweiIdTask =
                HuaweiIdAuthManager.parseAuthResultFromIntent(data);
        // When the task did not succeed, getException gives the cause. Only an ApiException
        // carries a status code worth logging.
        if (authHuaweiIdTask.isSuccessful()) {
            VaLog.verbose("HmsLoginResultProcess", "signIn get code success. utterance: {}", utterance);
            AuthHuaweiId huaweiAccount = authHuaweiIdTask.getResult();
            VaLog.verbose("HmsLoginResultProcess", "uid: {}", huaweiAccount.getUid());
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("huaweiAT", huaweiAccount.getAccessToken());
            jsonObject.addProperty("uid", huaweiAccount.getUid());
            Payload payload = new Payload();
            payload.setJsonObject(jsonObject);
            // The utterance and the token context go into the same intent, so the pipeline
            // receives the text together with the credentials.
            payloadIntent.putExtra("text", utterance);
            payloadIntent.putExtra("client_context",
                    VoiceContextUtil.buildVoiceContext("System", "HuaweiAT", jsonObject));
        } else {
            //已处理，记录日志
            Exception exception = authHuaweiIdTask.getException();
            if (exception instanceof ApiException) {
                VaLog.d("HmsLoginResultProcess", "signIn failed: {}", ((ApiException) exception).getStatusCode());
            } else {
                //其它异常信息
                VaLog.d("HmsLoginResultProcess", "signIn failed");
            }
        }
        return payloadIntent;
    }
}
