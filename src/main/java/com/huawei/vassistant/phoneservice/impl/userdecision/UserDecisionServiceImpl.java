/*
 * Keeps a decision-engine rule group registered and its rule id current, driven by a once-per-day
 * entry point. dailyFirstUse registers the group if the stored flag is unset; otherwise it
 * re-queries the rule id at most once per calendar day and sends an app-start fence message once
 * per day. Rule requests are session and content JSON strings put into an Intent and dispatched
 * through the SDK. Each reply comes back to a callback that extracts the dsResult string and takes
 * the first content payload. That payload then updates the flags, dates and rule id kept by
 * UserDecisionUtil, and getRuleId returns the stored id only when it was queried today.
 */
package com.huawei.vassistant.phoneservice.impl.userdecision;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.huawei.hiassistant.platform.base.bean.VoicekitCallbackInfo;
import com.huawei.hiassistant.platform.base.bean.recognize.payload.Header;
import com.huawei.vassistant.base.router.VoiceRouter;
import com.huawei.vassistant.base.storage.BusinessSession;
import com.huawei.vassistant.base.util.GsonUtils;
import com.huawei.vassistant.base.util.SystemUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.commonservice.api.fence.FenceService;
import com.huawei.vassistant.commonservice.bean.fence.Content;
import com.huawei.vassistant.commonservice.bean.fence.ContentBean;
import com.huawei.vassistant.commonservice.bean.fence.FenceMessage;
import com.huawei.vassistant.commonservice.bean.fence.Session;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.phonebase.util.PrivacyHelper;
import com.huawei.vassistant.phoneservice.impl.userdecision.bean.DecisionContent;
import com.huawei.vassistant.phoneservice.impl.userdecision.bean.DecisionContentData;
import com.huawei.vassistant.phoneservice.impl.userdecision.bean.DecisionContentResult;
import com.huawei.vassistant.phoneservice.impl.userdecision.bean.DecisionResult;
import com.huawei.vassistant.phoneservice.impl.userdecision.bean.DecisionSession;
import com.huawei.vassistant.router.Router;
import com.huawei.vassistant.service.api.emui.EmuiService;
import com.huawei.vassistant.service.api.userdecision.UserDecisionService;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.UUID;

/**
 * Registered with the router as the implementation of UserDecisionService; the class holds no
 * instance state, and all persistent state lives in UserDecisionUtil preferences.
 */
@Router(target = UserDecisionService.class)
public class UserDecisionServiceImpl implements UserDecisionService {
    private static final String TAG = "UserDecisionServiceImpl";

    /**
     * Runs on the unregister reply payload; a resultCode of 0 wipes every stored preference, so
     * the next dailyFirstUse finds the group unregistered and registers again. A null parse or any
     * other code leaves storage untouched.
     */
    public static void handleUnregisterResult(JsonObject jsonObject) {
        DecisionContentResult result = GsonUtils.parseJsonObject(jsonObject, DecisionContentResult.class);
        if (result != null && result.getResultCode() == 0) {
            UserDecisionUtil.clearPreferences();
        }
    }

    @Override
    public void queryDsRuleId() {
        // The payload asks for rule group "020" as a plain string array with a timeout value of
        // 500; the reply goes to onQueryRuleIdCallback, which records today's query date only on
        // success.
        String session = buildSessionJson("queryRulesResult");
        JsonObject requestContent = new JsonObject();
        JsonArray ruleGroups = new JsonArray();
        ruleGroups.add("020");
        requestContent.add("ruleGroups", ruleGroups);
        requestContent.addProperty("timeout", 500);
        String content = buildRequestContent("queryRulesResult", requestContent);
        VaLog.info(TAG, "queryDsRuleId session = {},content = {}", session, content);
        AppManager.SDK.dispatchDsMessage(buildIntent(session, content), this::onQueryRuleIdCallback);
    }

    @Override
    public void registerDsRule() {
        String session = buildSessionJson("registerRules");
        JsonObject requestContent = new JsonObject();
        JsonArray ruleGroups = new JsonArray();
        JsonObject ruleGroup = new JsonObject();
        // Unlike the query and unregister requests, registration sends each group as an object
        // with a groupId field rather than a bare string.
        ruleGroup.addProperty("groupId", "020");
        ruleGroups.add(ruleGroup);
        requestContent.add("ruleGroups", ruleGroups);
        String content = buildRequestContent("RegisterRules", requestContent);
        VaLog.info(TAG, "registerRule session = {},content = {}", session, content);
        AppManager.SDK.dispatchDsMessage(buildIntent(session, content), this::onRegisterRuleCallback);
    }

    @Override
    public void unRegisterDsRule() {
        String session = buildSessionJson("unregisterRules");
        JsonObject requestContent = new JsonObject();
        JsonArray ruleGroups = new JsonArray();
        ruleGroups.add("020");
        // The unregister payload lists groups under unregisterGroup, not ruleGroups.
        requestContent.add("unregisterGroup", ruleGroups);
        String content = buildRequestContent("UnregisterRules", requestContent);
        VaLog.info(TAG, "unregisterRule session = {},content = {}", session, content);
        AppManager.SDK.dispatchDsMessage(buildIntent(session, content), this::onUnRegisterRuleResult);
    }

    @Override
    public void donateMessage() {
        // Builds a fence message describing this device with an event/appStart header, sent
        // through FenceService instead of the SDK dispatch used by the rule requests.
        Session session = new Session();
        session.setMessageName("appEvent");
        session.setDeviceModel(Build.MODEL);
        session.setDeviceCategory(IaUtils.isTabletDevice() ? "pad" : "phone");
        session.setDeviceName(SystemUtil.getSystemProp("ro.config.marketing_name"));
        ContentBean contentBean = new ContentBean();
        contentBean.setHeader("namespace", "event");
        contentBean.setHeader("name", "appStart");
        Content content = new Content();
        content.setContentVersion("2.1");
        content.setContentBean(contentBean);
        FenceMessage fenceMessage = new FenceMessage();
        fenceMessage.setSession(session);
        fenceMessage.setContent(content);
        // Today's donate date is stored only when the send reports success, so a failed send is
        // tried again on the next dailyFirstUse of the same day.
        boolean isSuccess = VoiceRouter.createService(FenceService.class).sendDonateMessage(fenceMessage);
        if (isSuccess) {
            UserDecisionUtil.setDonateDate(getCurrentDate());
        }
        VaLog.info(TAG, "donate message isSuccess = {}", isSuccess);
    }

    @Override
    public void dailyFirstUse() {
        // Nothing is registered, queried or donated until privacy is agreed.
        if (!PrivacyHelper.isPrivacyAgreed()) {
            VaLog.info(TAG, "Privacy Not Agreed");
            return;
        }
        String today = getCurrentDate();
        // On first use, or after an unregister cleared storage, this only registers and returns;
        // querying and donating start on a later call, once the register callback has set the
        // flag.
        if (!UserDecisionUtil.isDsRegistered()) {
            registerDsRule();
            return;
        } else {
            // The query runs at most once per day, judged by the stored date. Its reply arrives
            // asynchronously and sets queryRuleIdDate only on success, so a failed query is
            // repeated on the next call.
            if (!TextUtils.equals(UserDecisionUtil.getQueryRuleIdDate(), today)) {
                queryDsRuleId();
                // On the day of registration, a fixed rule id is stored and marked as queried
                // today, so getRuleId returns it at once. handleQueryRuleIdResult keeps this id
                // that day when the query finds no successful rule, but a successful result
                // overwrites it.
                if (TextUtils.equals(today, UserDecisionUtil.getRegisterDate())) {
                    UserDecisionUtil.setDsRuleId("0000120220623001");
                    UserDecisionUtil.setQueryRuleIdDate(getCurrentDate());
                }
            }
            // Donation is likewise limited to one successful send per day.
            if (!TextUtils.equals(UserDecisionUtil.getDonateDate(), today)) {
                donateMessage();
            }
        }
        VaLog.info(TAG, "dailyFirstUse:{}", today);
    }

    @Override
    public String getRuleId() {
        // Example: with queryRuleIdDate holding yesterday's date, this returns an empty string
        // even if dsRuleId holds a value, until a query succeeds today.
        return TextUtils.equals(UserDecisionUtil.getQueryRuleIdDate(), getCurrentDate())
                ? UserDecisionUtil.getDsRuleId() : "";
    }

    /**
     * Chains through the parsed DecisionResult, its content, its content list and the first
     * entry's payload; any null step or an empty list yields an empty Optional, so the caller's
     * handler is skipped.
     */
    public final Optional<JsonObject> parseDecisionPayload(String result) {
        return Optional.ofNullable(GsonUtils.fromJson(result, DecisionResult.class))
                .map(DecisionResult::getContent)
                .map(DecisionContent::getContentDatas)
                .filter(UserDecisionServiceImpl::hasContentData)
                .map(UserDecisionServiceImpl::getFirstContentData)
                .map(DecisionContentData::getPayload);
    }

    /**
     * Guards the get(0) in getFirstContentData; a null list never reaches here because
     * Optional.map drops null results.
     */
    public static boolean hasContentData(List<DecisionContentData> contentDatas) {
        return contentDatas.size() > 0;
    }

    public static DecisionContentData getFirstContentData(List<DecisionContentData> contentDatas) {
        return contentDatas.get(0);
    }

    /**
     * Callback for queryDsRuleId; info's own result code is only logged, and success is judged
     * from the resultCode inside the payload.
     */
    public final void onQueryRuleIdCallback(VoicekitCallbackInfo info) {
        String result = getCallbackResult(info);
        parseDecisionPayload(result).ifPresent(this::handleQueryRuleIdResult);
        VaLog.info(TAG, "queryDsRuleId resultCode = {},result = {}", info.getResultCode(), result);
    }

    public final void handleQueryRuleIdResult(JsonObject jsonObject) {
        // A parse failure or a non-zero resultCode becomes an empty list, so no rule id is found;
        // saveQueryDateIfSuccess runs as the filter and records today's query date as a side
        // effect.
        List<DecisionContentResult.ExecuteResult> executeResults = Optional
                .ofNullable(GsonUtils.parseJsonObject(jsonObject, DecisionContentResult.class))
                .filter(this::saveQueryDateIfSuccess)
                .map(DecisionContentResult::getExecuteResult)
                .orElseGet(Collections::emptyList);
        // Takes the rule id of the first execute result whose result equals 1; for example,
        // results with values 0, 1, 1 pick the second entry's rule id.
        Optional<String> ruleId = executeResults.stream()
                .filter(UserDecisionServiceImpl::isExecuteSuccess)
                .findFirst()
                .map(DecisionContentResult.ExecuteResult::getRuleId);
        if (ruleId.isPresent()) {
            UserDecisionUtil.setDsRuleId(ruleId.get());
            VaLog.d(TAG, "queryDsRuleId = {}", ruleId.get());
        } else {
            // Without a successful rule the stored id is cleared, except on the registration day,
            // when the fixed id set in dailyFirstUse is kept.
            if (!TextUtils.equals(UserDecisionUtil.getRegisterDate(), getCurrentDate())) {
                UserDecisionUtil.setDsRuleId("");
            }
        }
    }

    /**
     * Success means resultCode 0; because this is used as an Optional filter, returning false also
     * discards the execute results.
     */
    public final boolean saveQueryDateIfSuccess(DecisionContentResult result) {
        boolean isSuccess = result.getResultCode() == 0;
        VaLog.info(TAG, "queryDsRuleId isSuccess = {}", isSuccess);
        if (isSuccess) {
            UserDecisionUtil.setQueryRuleIdDate(getCurrentDate());
        }
        return isSuccess;
    }

    public static boolean isExecuteSuccess(DecisionContentResult.ExecuteResult executeResult) {
        return executeResult.getResult() == 1;
    }

    /**
     * Callback for registerDsRule; the dispatch result code is only logged.
     */
    public final void onRegisterRuleCallback(VoicekitCallbackInfo info) {
        String result = getCallbackResult(info);
        parseDecisionPayload(result).ifPresent(this::handleRegisterResult);
        VaLog.info(TAG, "registerRule resultCode = {},result = {}", info.getResultCode(), result);
    }

    /**
     * Success sets the registered flag and records today as the register date, which dailyFirstUse
     * and handleQueryRuleIdResult compare against to keep the fixed rule id on that day.
     */
    public final void handleRegisterResult(JsonObject jsonObject) {
        DecisionContentResult result = GsonUtils.parseJsonObject(jsonObject, DecisionContentResult.class);
        if (result != null && result.getResultCode() == 0) {
            VaLog.info(TAG, "registerRule success");
            UserDecisionUtil.setDsRegistered(true);
            UserDecisionUtil.setRegisterDate(getCurrentDate());
        }
    }

    public final void onUnRegisterRuleResult(VoicekitCallbackInfo info) {
        String result = getCallbackResult(info);
        parseDecisionPayload(result).ifPresent(UserDecisionServiceImpl::handleUnregisterResult);
        VaLog.info(TAG, "unRegisterRule resultCode = {},result = {}", info.getResultCode(), result);
    }

    /**
     * Returns the dsResult string from info's content bundle, or an empty string when the bundle
     * is null; a missing key makes getString return null, which map also turns into the empty
     * fallback.
     */
    public final String getCallbackResult(VoicekitCallbackInfo info) {
        return Optional.ofNullable(info.getContent())
                .map(UserDecisionServiceImpl::getDsResult)
                .orElse("");
    }

    public static String getDsResult(Bundle bundle) {
        return bundle.getString("dsResult");
    }

    /**
     * Carries the session and content JSON strings as extras under those two keys for
     * dispatchDsMessage.
     */
    public final Intent buildIntent(String session, String content) {
        Intent intent = new Intent();
        intent.putExtra("session", session);
        intent.putExtra("content", content);
        return intent;
    }

    /**
     * Wraps the payload in a single-entry content list with version 1.0, and builds the entry's
     * header from headerName and "Rules"; replies are read back through this same list shape by
     * parseDecisionPayload.
     */
    public final String buildRequestContent(String headerName, JsonObject requestContent) {
        DecisionContent content = new DecisionContent();
        content.setContentVersion("1.0");
        DecisionContentData data = new DecisionContentData();
        data.setHeader(new Header(headerName, "Rules"));
        data.setPayload(requestContent);
        content.addContentData(data);
        return GsonUtils.toJson(content);
    }

    public final String buildSessionJson(String messageName) {
        DecisionSession session = new DecisionSession();
        session.setMessageName(messageName);
        session.setSender("Vassistant");
        session.setReceiver("DecisionEngine");
        // Reuses the current business session id when one exists, so requests share it; otherwise
        // each request gets a fresh random UUID.
        String bizSessionId = BusinessSession.getSessionId();
        session.setSessionId(TextUtils.isEmpty(bizSessionId) ? UUID.randomUUID().toString() : bizSessionId);
        session.setAppId(IaUtils.getUserUuid());
        session.setDeviceId(VoiceRouter.createService(EmuiService.class).getUdidCompatible());
        session.setVersion("1.0.0");
        return GsonUtils.toJson(session);
    }

    /**
     * Formats today's local date as yyyy-MM-dd; every stored date is written and compared in this
     * form, so two dates match only within the same calendar day.
     */
    public final String getCurrentDate() {
        Date now = Calendar.getInstance().getTime();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        return format.format(now);
    }
}
