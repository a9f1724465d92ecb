/*
 * Keeps the call assistant's predefined and user-defined auto-reply entries in two LiveData lists,
 * each stored as a JSON string in the app's shared key-value store. As a lifecycle observer, it
 * loads both lists when a PersonalizedReplyActivity is created. Unless the last successful fetch
 * was under an hour ago, it also asks the remote configuration service for predefined entries, and
 * handleQueryResult and mergeResponses merge them into the local list. On each observed pause it
 * writes both lists back to storage. Other callers read storage directly to build a dialog context
 * or check for enabled entries, and addUserDefine appends user entries with increasing ids.
 */
package com.huawei.vassistant.callassistant.util;

import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.huawei.hiassistant.platform.base.bean.VoicekitCallbackInfo;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.GsonUtils;
import com.huawei.vassistant.base.util.PackageUtil;
import com.huawei.vassistant.base.util.SecureIntentUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.callassistant.bean.ResponseBean;
import com.huawei.vassistant.callassistant.setting.personalized.PersonalizedReplyActivity;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.phonebase.util.OperationDataUtil;
import com.huawei.vassistant.phonebase.util.RegionVassistantConfig;
import com.huawei.vassistant.platform.ui.common.util.IaGreetings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import org.json.JSONObject;

public class ResponseManager implements LifecycleEventObserver {
    private static final String KEY_PRE_RESPONSES = "call_assistant_pre_response_data";
    private static final String KEY_USER_RESPONSES = "call_assistant_user_response_data";
    private static final String TAG = "ResponseManager";
    private static final String KEY_REQUEST_TIME = "call_assistant_response_request_time";
    /**
     * One hour in milliseconds: 60 * 60 * 1000 = 3,600,000.
     */
    private static final long REQUEST_TIME_THRESHOLD = 60 * 60 * 1000;
    /**
     * Id given to the first user-defined entry when the user list is empty; later ids follow from
     * the last entry's id.
     */
    private static final int INITIAL_ID = 101;
    /**
     * Holds the predefined list shown to observers; savePreDefineResponses persists whatever list
     * this holds at pause time.
     */
    public final MutableLiveData<List<ResponseBean>> preDefineResponses = new MutableLiveData<>();
    public final MutableLiveData<List<ResponseBean>> userDefineResponses =
            new MutableLiveData<>();
    /**
     * Must stay volatile so the double-checked locking in getInstance never hands another thread a
     * partly constructed instance.
     */
    public static volatile ResponseManager instance;

    private ResponseManager() {}

    /**
     * 获取 ResponseManager 实例
     *
     * @return ResponseManager 实例
     */
    public static ResponseManager getInstance() {
        // The unsynchronized check avoids locking once the instance exists; the second check
        // inside the lock stops two threads from both creating one.
        if (instance == null) {
            synchronized (ResponseManager.class) {
                if (instance == null) {
                    instance = new ResponseManager();
                }
            }
        }
        return instance;
    }

    private void onCreate(@NonNull LifecycleOwner owner) {
        // setValue needs the main thread, which is where lifecycle events are dispatched, so both
        // lists are set synchronously before any request.
        userDefineResponses.setValue(loadResponses(KEY_USER_RESPONSES));
        // The same list object is handed to the async callback, so the merge updates the list
        // already held by preDefineResponses.
        List<ResponseBean> responsesLocal = loadResponses(KEY_PRE_RESPONSES);
        preDefineResponses.setValue(responsesLocal);
        // Example: a fetch saved 30 minutes ago gives 1,800,000, below 3,600,000, so no request is
        // sent; with no saved time getRequestTime returns 0 and a request always goes out.
        if (System.currentTimeMillis() - getRequestTime() < REQUEST_TIME_THRESHOLD) {
            // 1 小时内不做重复请求
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("messageName", "queryHiVoicePage");
        intent.putExtra("sender", "hiVoiceApp");
        intent.putExtra("receiver", "hag");
        // The request body is the page info built by buildTerminalInfo, sent as a JSON string.
        intent.putExtra("OperationMsg", GsonUtils.toJson(buildTerminalInfo()));
        VaLog.d(TAG, "do request");
        // The reply may arrive on another thread, which is why handleQueryResult publishes with
        // postValue rather than setValue.
        AppManager.SDK.postCrossComponent(
                intent,
                response -> handleQueryResult(responsesLocal, response));
    }

    /**
     * Runs for every observed owner that pauses, so edits made through either list reach storage;
     * the QA count is reported only for PersonalizedReplyActivity.
     */
    private void onPause(@NonNull LifecycleOwner owner) {
        saveUserDefineResponses();
        savePreDefineResponses();
        if (owner instanceof PersonalizedReplyActivity) {
            CallAssistantReportUtil.reportQaCount(userDefineResponses.getValue());
        }
    }

    /**
     * 判断代接话术是否有效
     *
     * @param responseBean 代接话术
     * @return true 有效
     */
    public static boolean isResponseValid(ResponseBean responseBean) {
        // A disabled entry is invalid whatever its time type.
        if (!responseBean.isEnable()) {
            return false;
        }
        boolean isWeekday = !IaGreetings.isWeekend();
        // Type 2 is valid only at weekends and type 3 only on weekdays; any other value is always
        // valid. Example: an enabled type 3 entry on a Saturday returns false.
        switch (responseBean.getValidTimeType()) {
            case 2:
                return !isWeekday;
            case 3:
                return isWeekday;
            default:
                return true;
        }
    }

    /**
     * 解析出运营配置的话术
     *
     * @param allContent 运营配置信息
     * @return 配置的话术
     */
    public static JSONObject extractCommonItem(JSONObject allContent) {
        // First step of the chain in parseConfiguration; its result feeds extractPredefineQa.
        return OperationDataUtil.findColumnOfType(allContent, "COMMON_ITEM");
    }

    /**
     * 获取话术列表 JSON 字符串
     *
     * @param commonItem 运营配置话术
     * @return 话术列表 JSON 字符串
     */
    public static String extractPredefineQa(JSONObject commonItem) {
        return OperationDataUtil.findItemValue(commonItem, "predefineQa");
    }

    /**
     * 添加用户自定义话术
     *
     * @param bean 话术 bean
     */
    public void addUserDefine(ResponseBean bean) {
        if (bean == null) {
            return;
        }
        // Only entries typed "userDefine" are accepted; any other type is logged and dropped.
        if (TextUtils.equals(bean.getType(), "userDefine")) {
            // With no list in the LiveData yet, the stored list is used, a separate object that
            // the identity check below tells apart.
            List<ResponseBean> userDefine =
                    Optional.ofNullable(userDefineResponses.getValue())
                            .orElseGet(() -> loadResponses(KEY_USER_RESPONSES));
            // The id comes from the last element, not the largest id, so it depends on list order.
            // Example: last entry id 105 gives 106; an empty list gives 101.
            int id =
                    userDefine.isEmpty()
                            ? INITIAL_ID
                            : userDefine.get(userDefine.size() - 1).getId() + 1;
            bean.setId(id);
            userDefine.add(bean);
            // When the bean went into the LiveData's own list, saving re-posts and persists it;
            // otherwise the loaded list is posted and written directly.
            if (userDefine == userDefineResponses.getValue()) {
                saveUserDefineResponses();
            } else {
                userDefineResponses.postValue(userDefine);
                AppManager.BaseStorage.appSharePrefsKv.set(KEY_USER_RESPONSES, GsonUtils.toJson(userDefine));
            }
        } else {
            VaLog.warn(TAG, "invalid type {}", bean.getType());
        }
    }

    /**
     * 根据代接话术 id 查询
     *
     * @param type 自定义话术 or 预定义话术
     * @param id 代接话术 id
     * @return 代接话术
     */
    @Nullable
    public ResponseBean findResponseById(String type, int id) {
        List<ResponseBean> beanList;
        // The type string picks the list; an unknown type logs and returns null.
        if (TextUtils.equals("preDefine", type)) {
            beanList = preDefineResponses.getValue();
        } else if (TextUtils.equals("userDefine", type)) {
            beanList = userDefineResponses.getValue();
        } else {
            VaLog.warn(TAG, "error type");
            return null;
        }
        if (beanList == null || beanList.isEmpty()) {
            return null;
        }
        // Linear scan that returns the first entry with a matching id.
        for (ResponseBean bean : beanList) {
            // 根据代接话术 id 筛选
            if (bean.getId() == id) {
                return bean;
            }
        }
        return null;
    }

    /**
     * 生成对话 context
     *
     * @return 对话 context
     */
    public String buildDialogContext() {
        VaLog.d(TAG, "generateDialogContext");
        // Reads storage, not the LiveData lists, so edits not yet saved by a pause are left out.
        List<ResponseBean> list = loadResponses(KEY_PRE_RESPONSES);
        ArrayList<ResponseBean> responses = new ArrayList<>(list);
        // Predefined entries come first, then user ones; only those valid at call time are
        // serialized.
        responses.addAll(loadResponses(KEY_USER_RESPONSES));
        List<ResponseBean> filteredResponses =
                responses.stream()
                        .filter(ResponseManager::isResponseValid)
                        .collect(Collectors.toList());
        return GsonUtils.toJson(filteredResponses);
    }

    /**
     * Nests the device description under "terminalInfo" in a page object whose pageType is
     * CONFIGURATION, the same type parseConfiguration looks for in the reply.
     */
    public final JsonObject buildTerminalInfo() {
        JsonObject terminalInfo = new JsonObject();
        terminalInfo.addProperty(
                "prdVer",
                PackageUtil.getVersionName(AppConfig.getAppContext(), "com.huawei.vassistant"));
        terminalInfo.addProperty("brand", Build.BRAND);
        terminalInfo.addProperty("language", RegionVassistantConfig.getCurrentVoiceLang());
        // Tablets report PAD, every other device PHONE.
        terminalInfo.addProperty("deviceType", IaUtils.isTabletDevice() ? "PAD" : "PHONE");
        terminalInfo.addProperty("locale", RegionVassistantConfig.getCurrentVoiceLang());
        terminalInfo.addProperty("sysVer", IaUtils.getRomVersionName());
        terminalInfo.addProperty("manufacturer", Build.MANUFACTURER);
        terminalInfo.addProperty(
                "phoneType", TextUtils.isEmpty(Build.MODEL) ? Build.PRODUCT : Build.MODEL);
        JsonObject locationInfo = new JsonObject();
        // Location and city fields are sent as empty strings.
        locationInfo.addProperty("latitude", "");
        locationInfo.addProperty("locationSystem", "");
        locationInfo.addProperty("longitude", "");
        terminalInfo.add("locationInfo", locationInfo);
        JsonObject locationObject = new JsonObject();
        locationObject.addProperty("district", "");
        locationObject.addProperty("city", "");
        locationObject.addProperty("province", "");
        terminalInfo.add("city", locationObject);
        // Region fields are fixed values, not read from the device.
        terminalInfo.addProperty("roamingcountrycode", "86");
        terminalInfo.addProperty("countryCode", "CN");
        terminalInfo.addProperty("osType", "Android");
        terminalInfo.addProperty("timestamp", System.currentTimeMillis());
        JsonObject pageInfo = new JsonObject();
        pageInfo.addProperty("pageType", "CONFIGURATION");
        pageInfo.add("terminalInfo", terminalInfo);
        return pageInfo;
    }

    /**
     * Finds the CONFIGURATION root, then the COMMON_ITEM column, then its predefineQa string; a
     * missing root yields "" before parsing, and handleQueryResult treats a null or empty result
     * as no data.
     */
    public final ArrayList<ResponseBean> parseConfiguration(String operationResponse) {
        return (ArrayList<ResponseBean>) GsonUtils.fromJsonSanitizedWithType(
                OperationDataUtil.findConfigurationRoot(operationResponse, "CONFIGURATION")
                        .map(ResponseManager::extractCommonItem)
                        .map(ResponseManager::extractPredefineQa)
                        .orElse(""),
                new TypeToken<List<ResponseBean>>() {}.getType());
    }

    /**
     * A null or empty parse result becomes a new ArrayList, so callers can always add to the
     * returned list.
     */
    public final List<ResponseBean> loadResponses(String key) {
        List<ResponseBean> responses =
                (ArrayList<ResponseBean>) GsonUtils.fromJsonSanitizedWithType(
                        AppManager.BaseStorage.appSharePrefsKv.getString(key, ""),
                        new TypeToken<List<ResponseBean>>() {}.getType());
        if (responses == null || responses.isEmpty()) {
            return new ArrayList<>();
        }
        return responses;
    }

    /**
     * 获取预定义话术
     *
     * @return 预定义话术
     */
    public LiveData<List<ResponseBean>> getPreDefineResponses() {
        return preDefineResponses;
    }

    /**
     * Returns 0 when no successful fetch has been recorded.
     */
    public final long getRequestTime() {
        return AppManager.BaseStorage.appSharePrefsKv.getLong(KEY_REQUEST_TIME, 0L);
    }

    /**
     * 获取自定义话术
     *
     * @return 自定义话术
     */
    public LiveData<List<ResponseBean>> getUserDefineResponses() {
        return userDefineResponses;
    }

    /**
     * 判断是否有一条代接话术开关为开启状态
     *
     * @return true 代表有一条开关开启
     */
    public boolean hasEnabledResponse() {
        // Checks stored data, predefined entries first, and stops at the first enabled entry.
        for (ResponseBean response : loadResponses(KEY_PRE_RESPONSES)) {
            if (response.isEnable()) {
                return true;
            }
        }
        for (ResponseBean response : loadResponses(KEY_USER_RESPONSES)) {
            if (response.isEnable()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onStateChanged(
            @NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
        // Loading and fetching run only for PersonalizedReplyActivity, while a pause from any
        // observed source saves both lists.
        if (event == Lifecycle.Event.ON_CREATE) {
            if (source instanceof PersonalizedReplyActivity) {
                onCreate(source);
            }
        } else if (event == Lifecycle.Event.ON_PAUSE) {
            onPause(source);
        }
    }

    /**
     * Each failed check logs and returns without saving the request time, so the next create tries
     * again.
     */
    public final void handleQueryResult(List<ResponseBean> responsesLocal, VoicekitCallbackInfo response) {
        if (response == null) {
            VaLog.i(TAG, "doVoiceKitRequest fail:CallbackInfo is null");
            return;
        }
        if (response.getResultCode() != 0) {
            VaLog.i(
                    TAG,
                    "doVoiceKitRequest fail:resultCode is {}",
                    response.getResultCode());
            return;
        }
        if (response.getContent() == null) {
            VaLog.i(TAG, "doVoiceKitRequest fail:content is null");
            return;
        }
        String operationResponse =
                SecureIntentUtil.safeGetStringFromBundle(response.getContent(), "operationResponse");
        if (operationResponse == null || operationResponse.isEmpty()) {
            VaLog.i(TAG, "doVoiceKitRequest fail:operationResponse is empty");
            return;
        }
        VaLog.debugSensitive(TAG, "operationResponse {}", operationResponse);
        ArrayList<ResponseBean> bsqs = parseConfiguration(operationResponse);
        if (bsqs == null || bsqs.isEmpty()) {
            return;
        }
        // The time is saved only once a non-empty list has been parsed.
        saveRequestTime(System.currentTimeMillis());
        // The merge edits responsesLocal in place; posting it tells observers about the new and
        // updated entries.
        List<ResponseBean> pairs = mergeResponses(responsesLocal, bsqs);
        preDefineResponses.postValue(pairs);
    }

    /**
     * Merges remote predefined entries into the local list by id and returns that same local list,
     * or the non-null argument if the other is null.
     */
    public final List<ResponseBean> mergeResponses(
            List<ResponseBean> responsesLocal, ArrayList<ResponseBean> bsqs) {
        if (responsesLocal == null) {
            return bsqs;
        }
        if (bsqs == null) {
            return responsesLocal;
        }
        // Local ids collected once so each remote entry can be tested for a match.
        Set<Integer> ids =
                responsesLocal.stream().map(ResponseBean::getId).collect(Collectors.toSet());
        for (ResponseBean responseRemote : bsqs) {
            // A matching local entry gets the remote answer, domain, case name, title and query,
            // keeping its own enable and selection state.
            if (ids.contains(responseRemote.getId())) {
                for (ResponseBean responseLocal : responsesLocal) {
                    if (responseLocal.getId() == responseRemote.getId()) {
                        responseLocal.setPreDefineAnswer(responseRemote.getPreDefineAnswer());
                        responseLocal.setDomain(responseRemote.getDomain());
                        responseLocal.setCaseName(responseRemote.getCaseName());
                        responseLocal.setTitle(responseRemote.getTitle());
                        responseLocal.setQuery(responseRemote.getQuery());
                        break;
                    }
                }
            } else {
                // A remote entry unknown locally is added disabled and unvisited.
                responseRemote.setVisited(false);
                responseRemote.setEnable(false);
                List<String> preDefineAnswer = responseRemote.getPreDefineAnswer();
                // Example: remote answers [a, b] give a new mutable selectAnswer list [a] with
                // select type "preDefine"; with no answers nothing is selected.
                if (preDefineAnswer.size() > 0) {
                    responseRemote.setSelectAnswer(
                            new ArrayList<>(Collections.singletonList(preDefineAnswer.get(0))));
                    responseRemote.setSelectType("preDefine");
                }
                responsesLocal.add(responseRemote);
            }
        }
        return responsesLocal;
    }

    public final void savePreDefineResponses() {
        List<ResponseBean> value = preDefineResponses.getValue();
        if (value == null) {
            return;
        }
        // Re-posting the same list notifies observers of in-place edits before it is written as
        // JSON.
        preDefineResponses.postValue(value);
        AppManager.BaseStorage.appSharePrefsKv.set(KEY_PRE_RESPONSES, GsonUtils.toJson(value));
    }

    public final void saveUserDefineResponses() {
        List<ResponseBean> value = userDefineResponses.getValue();
        if (value == null) {
            return;
        }
        // Same pattern as savePreDefineResponses, for the user list.
        userDefineResponses.postValue(value);
        AppManager.BaseStorage.appSharePrefsKv.set(KEY_USER_RESPONSES, GsonUtils.toJson(value));
    }

    public final void saveRequestTime(long time) {
        AppManager.BaseStorage.appSharePrefsKv.set(KEY_REQUEST_TIME, time);
    }
}
