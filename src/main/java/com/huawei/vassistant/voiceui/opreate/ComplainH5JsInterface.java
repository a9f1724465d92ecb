/*
 * Collects conversation text from an intent and hands it to page script as one JSON string.
 * loadFromIntent copies seven string extras, each capped at 2000 characters, into public fields.
 * complainAddInfo, exposed to JavaScript, combines those fields with device, account, session and
 * dialog values and returns the JSON. Fields are still null if complainAddInfo runs before
 * loadFromIntent, and Gson then writes them as JSON null.
 */
package com.huawei.vassistant.voiceui.opreate;

import android.content.Intent;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.google.gson.JsonObject;
import com.huawei.vassistant.base.router.VoiceRouter;
import com.huawei.vassistant.base.storage.BusinessDialog;
import com.huawei.vassistant.base.storage.BusinessSession;
import com.huawei.vassistant.base.util.SecureIntentUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.commonservice.api.hms.HmsService;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.phonebase.util.PrivacyHelper;

public class ComplainH5JsInterface {
    /**
     * Each field holds at most 2000 characters after loadFromIntent.
     */
    public String contentText;
    public String dialogCard1;
    public String dialogCard2;
    public String dialogCard3;
    public String dialogCard4;
    public String dialogCard5;
    public String dialogCardMore;

    public void loadFromIntent(final Intent intent) {
        // A null intent leaves every field as it was.
        if (intent == null) {
            return;
        }
        // A missing extra defaults to "", so the field becomes empty rather than null.
        contentText = truncate(SecureIntentUtil.safeGetStringExtra(intent, "contentText", ""));
        dialogCard1 = truncate(SecureIntentUtil.safeGetStringExtra(intent, "dialogCard1", ""));
        dialogCard2 = truncate(SecureIntentUtil.safeGetStringExtra(intent, "dialogCard2", ""));
        dialogCard3 = truncate(SecureIntentUtil.safeGetStringExtra(intent, "dialogCard3", ""));
        dialogCard4 = truncate(SecureIntentUtil.safeGetStringExtra(intent, "dialogCard4", ""));
        dialogCard5 = truncate(SecureIntentUtil.safeGetStringExtra(intent, "dialogCard5", ""));
        dialogCardMore = truncate(SecureIntentUtil.safeGetStringExtra(intent, "dialogCardMore", ""));
    }

    public final String truncate(String text){
        // Example: a 2500-character text keeps its first 2000 characters, while a 2000-character
        // text is returned unchanged.
        if(text.length() > 2000){
            return text.substring(0, 2000);
        }
        return text;
    }
    /**
     * 意见反馈投诉信息
     */
    @JavascriptInterface
    public String complainAddInfo() {
        // Page script calls this through the WebView bridge, which runs it on a background thread
        // rather than the UI thread.
        JsonObject complainJson = new JsonObject();
        complainJson.addProperty("appId", "<APP_ID>");
        complainJson.addProperty("sceneId", "2");
        complainJson.addProperty("subSceneId", "3");
        // deviceId always carries the UDID, whereas additionalContext.appId carries it only after
        // privacy is agreed and is "" otherwise.
        complainJson.addProperty("deviceId", IaUtils.getUdid());
        complainJson.addProperty("agentId", BusinessSession.getFrontAgent().getId());
        // The token is added only when non-empty, so the key is absent for an account without a
        // token.
        String accessToken = VoiceRouter.createService(HmsService.class).getAccount().getAccessToken();
        if (!TextUtils.isEmpty(accessToken)) {
            complainJson.addProperty("accessToken", accessToken);
        }
        // disable default debug info input
        complainJson.addProperty("disableUserUpload", "true");
        JsonObject additionalContext = new JsonObject();
        additionalContext.addProperty("contentText", contentText);
        additionalContext.addProperty("dialogCard1", dialogCard1);
        additionalContext.addProperty("dialogCard2", dialogCard2);
        additionalContext.addProperty("dialogCard3", dialogCard3);
        additionalContext.addProperty("dialogCard4", dialogCard4);
        additionalContext.addProperty("dialogCard5", dialogCard5);
        additionalContext.addProperty("dialogCardMore", dialogCardMore);
        additionalContext.addProperty("appId", PrivacyHelper.isPrivacyAgreed() ? IaUtils.getUdid() : "");
        additionalContext.addProperty("sessionId", BusinessSession.getSessionId());
        // dialogId and interactionId are written as JSON numbers.
        additionalContext.addProperty("dialogId", Long.valueOf(BusinessDialog.getDialogId()));
        additionalContext.addProperty("interactionId", Integer.valueOf(BusinessDialog.getInteractionId()));
        // contentId repeats the session id also stored under sessionId.
        additionalContext.addProperty("contentId", BusinessSession.getSessionId());
        complainJson.add("additionalContext", additionalContext);

        if (VaLog.isDebugEnabled()) {
            // the access token is kept out of the log
            JsonObject logJson = complainJson.deepCopy();
            logJson.remove("accessToken");
            VaLog.debugFormat("ComplainH5JsInterface", "complaintJson:{}", logJson.toString());
        }
        return complainJson.toString();
    }
}
