/*
 * Turns the Huawei ID sign-in result intent into a new intent that can restart recognition. On
 * success, the new intent carries the login-stage utterance as "text" and, as "client_context", a
 * JSON recognition context holding the access token and uid. On failure it gets no extras and only
 * the cause is logged. buildVoiceContext wraps any JsonObject as a single header and payload item
 * inside a RecognizeContext and serializes it with Gson.
 */
package com.huawei.vassistant.platform.ui.interaction.hmslogin;

import android.content.Intent;

import com.google.gson.JsonObject;
import com.huawei.hiassistant.platform.base.bean.recognize.HeaderPayload;
import com.huawei.hiassistant.platform.base.bean.recognize.RecognizeContext;
import com.huawei.hiassistant.platform.base.bean.recognize.payload.Header;
import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;
import com.huawei.hmf.tasks.Task;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.support.hwid.HuaweiIdAuthManager;
import com.huawei.hms.support.hwid.result.AuthHuaweiId;
import com.huawei.vassistant.phonebase.report.OperationReportAbility;
import com.huawei.vassistant.phonebase.util.GsonUtils;
import com.huawei.vassistant.base.util.VaLog;

/**
* Hms login completion.
*/
public class HmsLoginResultProcess {
    /**
     * Process login result, after login finished.
     *
     * @param data    auth account intent.
     * @param utterance   login stage utterance.
     * @return intent   resulted intent
     */
    public static Intent processLoginResult(Intent data, String utterance) {
        VaLog.debug("HmsLoginResultProcess", "hmsLoginResultProcessor called.");
        // Event 65996 is reported with motion "2" before the result is parsed, so it is recorded
        // whether sign-in succeeded or not.
        OperationReportAbility.getInstance().putEventSharedData(65996,
                "motion",
                "2");
        OperationReportAbility.getInstance().reportEvent(65996);
        // The intent starts empty, and the failure path returns it that way, so a missing "text"
        // extra signals a failed sign-in.
        Intent intent = new Intent();
        Task<AuthHuaweiId> authHuaweiIdTask = HuaweiIdAuthManager.parseAuthResultFromIntent(data);
        if (authHuaweiIdTask.isSuccessful()) {
            VaLog.debug("HmsLoginResultProcess", "signIn get code success. utterance: {}", utterance);

            AuthHuaweiId authHuaweiId = authHuaweiIdTask.getResult();
            VaLog.debug("HmsLoginResultProcess", "AccessToken obtained, uid: {}",
                    authHuaweiId.getUid());

            // The context JSON has two properties: the access token under "huaweiAT" and the
            // account uid under "uid".
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("huaweiAT", authHuaweiId.getAccessToken());
            jsonObject.addProperty("uid", authHuaweiId.getUid());
            Payload payload = new Payload();
            payload.setJsonObject(jsonObject);
            intent.putExtra("text", utterance);
            // This produces a context with namespace "System" and name "HuaweiAT" around the token
            // JSON.
            intent.putExtra("client_context",
                    buildVoiceContext("System", "HuaweiAT", jsonObject));
        } else {
            Exception exception = authHuaweiIdTask.getException();
            // Only an ApiException exposes a status code, so other failures, including a null
            // exception, are logged without one.
            if (exception instanceof ApiException) {
                ApiException apiException = (ApiException) exception;
                VaLog.info("HmsLoginResultProcess", "signIn failed: " + apiException.getStatusCode());
            } else {
                VaLog.info("HmsLoginResultProcess", "signIn failed");
            }
        }
        return intent;
    }

     /**
      * Header is constructed with name first and namespace second, which is the reverse of this
      * method's parameter order. For example, ("System", "HuaweiAT", json) gives one context item
      * whose header name is HuaweiAT and whose namespace is System. That item is appended to the
      * fresh RecognizeContext's list, and the whole context becomes the returned JSON string.
      */
     public static String buildVoiceContext(String namespace, String name, JsonObject jsonObject) {
         VaLog.info("HmsLoginResultProcess", "buildVoiceContext called");
         Payload payload = new Payload();
         payload.setJsonObject(jsonObject);
         Header header = new Header(name, namespace);
         HeaderPayload contextItem = new HeaderPayload();
         contextItem.setHeader(header);
         contextItem.setPayload(payload);
         RecognizeContext recognizeContext = new RecognizeContext();
         recognizeContext.getContexts().add(contextItem);
         return GsonUtils.toJson(recognizeContext);
     }
}
