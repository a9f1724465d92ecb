/*
 * Sends text to a remote risk-check component and delivers the verdict to one pending callback,
 * with a 3-second timeout. identifyText stores the callback, arms the timeout message and posts a
 * cross-component intent. Replies are re-posted to the handler thread and handled by
 * onVerifyResponse, while an expired timer runs handleTimeout. Both paths are synchronized on the
 * instance and clear callback after notifying, so each request ends with a single outcome: a
 * result, an error or a timeout.
 */
package com.huawei.vassistant.commonservice.impl.riskcontrol;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.huawei.hiassistant.platform.base.bean.VoicekitCallbackInfo;
import com.huawei.vassistant.base.router.VoiceRouter;
import com.huawei.vassistant.base.tools.AppExecutors;
import com.huawei.vassistant.base.util.GsonUtils;
import com.huawei.vassistant.base.util.SecureIntentUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.commonservice.api.aiprovider.AiAssistant;
import com.huawei.vassistant.commonservice.api.riskcontrol.RiskControlRes;
import com.huawei.vassistant.commonservice.api.riskcontrol.RiskControlService;
import com.huawei.vassistant.router.Router;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Optional;

@Router(target = RiskControlService.class)
public class RiskControlServiceImpl implements RiskControlService {
    private static final String TAG = "RiskControlServiceImpl";

    /**
     * Runs on the async executor's looper; message code 1, the timeout, is the only one it acts
     * on.
     */
    public Handler handler = new Handler(AppExecutors.getAsyncHandler().getLooper()) {
        @Override
        public void handleMessage(Message msg) {
            handleTimeout(msg);
        }
    };

    /**
     * Callback of the single in-flight request; it is null when nothing is pending.
     */
    public VerificationResultCallback callback;

    public final synchronized void handleTimeout(Message msg) {
        if (msg.what == 1) {
            if (callback != null) {
                notifyError(callback);
                // Clearing it makes a late reply stop at the null check in onVerifyResponse.
                callback = null;
            }
            handler.removeMessages(1);
        }
    }

    public final String buildRequestJson(String inputText) {
        JsonObject topRoot = new JsonObject();
        // The millisecond timestamp gives each request its own task ID.
        topRoot.addProperty("taskID", "task_id_" + System.currentTimeMillis());
        topRoot.addProperty("businessID", "hivoiceas");
        topRoot.addProperty("sceneID", "CALL_ASSISTANT");
        // Locale.ROOT keeps the digits and zone offset independent of the device locale.
        topRoot.addProperty("reqTime",
                new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSZ", Locale.ROOT)
                        .format(new Date()));
        topRoot.addProperty("uid", "-1");

        JsonObject message = new JsonObject();
        message.addProperty("text", inputText);
        topRoot.add("message", message);

        return topRoot.toString();
    }

    @Override
    public synchronized void identifyText(String inputText, VerificationResultCallback resultCallback) {
        if (callback != null) {
            // A newer request supersedes a pending one, and the earlier callback is sent an error
            // first.
            notifyError(callback);
        }
        callback = resultCallback;
        Intent intent = new Intent();
        intent.putExtra("sender", "app");
        intent.putExtra("receiver", "SCAS");
        intent.putExtra("messageName", "scasVeriyText");
        intent.putExtra("OperationMsg", buildRequestJson(inputText));
        AiAssistant aiAssistant = VoiceRouter.createService(AiAssistant.class);
        // The timer starts before posting, and replies are handled on the timeout handler thread.
        startTimeoutTimer();
        aiAssistant.postCrossComponent(intent, response -> handler.post(() -> onVerifyResponse(response)));
    }

    @Override
    public boolean isContainSensitiveWords(String text, String[] words) {
        if (words == null || words.length == 0 || TextUtils.isEmpty(text)) {
            return false;
        }
        // A case-sensitive substring match in which empty entries are skipped, so the words ["",
        // "bc"] against "abc" return true on "bc".
        for (String str : words) {
            if (!TextUtils.isEmpty(str) && text.contains(str)) {
                return true;
            }
        }
        return false;
    }

    public final synchronized void onVerifyResponse(VoicekitCallbackInfo info) {
        if (callback == null) {
            return;
        }
        // A missing timeout message means the 3-second window has already passed, so the reply is
        // ignored.
        if (!handler.hasMessages(1)) {
            VaLog.error(TAG, "time out");
            return;
        }
        // Cancels the pending timeout before notifying, so the error path in handleTimeout cannot
        // also fire.
        handler.removeCallbacksAndMessages(null);
        // A null at any step (no info, no content bundle, or JSON that cannot be parsed) falls
        // through to the error path.
        RiskControlRes res = Optional.ofNullable(info)
                .map(VoicekitCallbackInfo::getContent)
                .map(RiskControlServiceImpl::getOperationResponse)
                .map(RiskControlServiceImpl::parseRiskControlRes)
                .orElse(null);
        if (res == null) {
            VaLog.error(TAG, "request failed");
            Optional.ofNullable(callback).ifPresent(RiskControlServiceImpl::notifyError);
            callback = null;
            return;
        }
        int resultCode = res.getResultCode();
        VaLog.info(TAG, "resultCode = {}", resultCode);
        Optional.ofNullable(callback)
                .ifPresent(cb -> notifyResult(resultCode, res, cb));
        callback = null;
    }

    public static String getOperationResponse(Bundle bundle) {
        return SecureIntentUtil.safeGetStringWithDefault(bundle, "operationResponse", "");
    }

    public static RiskControlRes parseRiskControlRes(String json) {
        return GsonUtils.fromJsonSanitized(json, RiskControlRes.class);
    }

    public static void notifyResult(int resultCode, RiskControlRes res,
                                     VerificationResultCallback callback) {
        // Code 0 delivers the sensitive words; any other code is reported as error 1.
        if (resultCode == 0) {
            callback.onVerificationResult(res.getSensitiveWords());
        } else {
            callback.onError(1);
        }
    }

    public static void notifyError(VerificationResultCallback callback) {
        callback.onError(1);
    }

    public final void startTimeoutTimer() {
        // Clears any earlier pending timeout so that only one is ever queued.
        if (handler.hasMessages(1)) {
            VaLog.i(TAG, "removeMessages");
            handler.removeMessages(1);
        }
        handler.sendEmptyMessageDelayed(1, 3000L);
    }
}
