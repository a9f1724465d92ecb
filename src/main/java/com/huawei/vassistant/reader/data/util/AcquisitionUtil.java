/*
 * Keeps the reader blacklist in shared preferences under "ReaderBlackList" and refreshes it
 * through a cross-component request. loadBlackApp returns the stored copy at once and schedules
 * tryUpdateBlackList, which posts the intent from buildOperationIntent. The response callback
 * unpacks the nested operationResponse JSON. It overwrites the stored string only when the new
 * list is valid and its operation results differ, compared as sets, from the copy captured at load
 * time.
 */
package com.huawei.vassistant.reader.data.util;

import android.content.Intent;
import android.os.Bundle;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.huawei.hiassistant.platform.base.bean.VoicekitCallbackInfo;
import com.huawei.vassistant.base.tools.AppExecutors;
import com.huawei.vassistant.base.util.GsonUtils;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.reader.data.producer.acc.bean.ReaderBlackApp;

import java.util.Optional;

import org.json.JSONException;
import org.json.JSONObject;

public class AcquisitionUtil {
    private static final String TAG = "AcquisitionUtil";

    /**
     * Produces
     * {"operationInfo":{"events":[{"header":{"name":"getReaderBlackList","namespace":"operation"},"payload":{}}]}}.
     * The local named header is the event object, not the header.
     */
    public static JsonObject buildBlackListRequest() {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("name", "getReaderBlackList");
        jsonObject.addProperty("namespace", "operation");

        JsonObject payloadObject = new JsonObject();

        JsonObject header = new JsonObject();
        header.add("header", jsonObject);
        header.add("payload", payloadObject);
        JsonArray array = new JsonArray();
        array.add(header);

        JsonObject operationInfo = new JsonObject();
        operationInfo.add("events", array);

        JsonObject rootObject = new JsonObject();
        rootObject.add("operationInfo", operationInfo);
        return rootObject;
    }

    /**
     * The request JSON travels as a string in the "OperationMsg" extra, and "messageName" repeats
     * the event name.
     */
    public static Intent buildOperationIntent() {
        VaLog.warn(TAG, "operationMsg");
        Intent intent = new Intent();
        intent.putExtra("messageName", "getReaderBlackList");
        intent.putExtra("sender", "hiVoiceApp");
        intent.putExtra("receiver", "HIADMIN");
        intent.putExtra("OperationMsg", buildBlackListRequest().toString());
        return intent;
    }

    /**
     * loadBlackApp
     *
     * @return ReaderBlackApp
     */
    public static ReaderBlackApp loadBlackApp() {
        String strings = AppManager.BaseStorage.appSharePrefsKv.getString("ReaderBlackList");
        ReaderBlackApp blackApp = GsonUtils.fromJsonSanitized(strings, ReaderBlackApp.class);
        VaLog.warn(TAG, "get ReaderBlackList: {}", strings);
        AppExecutors.execute(() -> tryUpdateBlackList(blackApp), "tryUpdateBlackList");
        return blackApp;
    }

    /**
     * A null or invalid new list never counts as a change, so a bad response leaves the stored
     * value untouched. A missing old list makes any valid new list a change. Otherwise the two
     * containsAll checks compare as sets, ignoring order and duplicates: [a, b] against [b, a, a]
     * is unchanged, while [a] against [a, b] is changed.
     */
    public static boolean isBlackListChanged(ReaderBlackApp blackApp, ReaderBlackApp defaultApp) {
        if (blackApp == null || !blackApp.isValid()) {
            return false;
        }
        if (defaultApp == null || !defaultApp.isValid()) {
            return true;
        }
        // 检验新的黑名单列表是否与旧的黑名单列表一致
        return !blackApp.getOperationResult().containsAll(defaultApp.getOperationResult())
                || !defaultApp.getOperationResult().containsAll(blackApp.getOperationResult());
    }

    public static void tryUpdateBlackList(ReaderBlackApp oldBlackApp) {
        requestBlackList(oldBlackApp);
    }

    /**
     * Has no null check on the bundle; getOperationResponseOrEmpty wraps it for that case.
     */
    public static String getOperationResponse(Bundle data) {
        return data.getString("operationResponse");
    }

    /**
     * Expects the bundle's "operationResponse" to be JSON whose "data" object holds its own
     * "operationResponse" string containing the blacklist JSON. An empty string, malformed JSON or
     * a missing inner key throws JSONException, which is caught and logged, so nothing is stored.
     */
    public static void handleBlackListResponse(
        final ReaderBlackApp oldBlackApp, final VoicekitCallbackInfo callbackInfo) {
        if (callbackInfo != null) {
            String data = getOperationResponseOrEmpty(callbackInfo.getContent());
            VaLog.warn(TAG, "operationResponse: {}", data);
            try {
                JSONObject dataJson = new JSONObject(data).optJSONObject("data");
                if (dataJson == null) {
                    VaLog.i(TAG, "dataJson is null ");
                    return;
                }
                String newJsonBlackList = dataJson.getString("operationResponse");
                ReaderBlackApp newBlackApp = GsonUtils.fromJsonSanitized(newJsonBlackList, ReaderBlackApp.class);
                if (isBlackListChanged(newBlackApp, oldBlackApp)) {
                    VaLog.d(TAG, "update ReaderBlackApp");
                    // The raw response string is stored, not a re-serialized bean, so the next
                    // loadBlackApp parses exactly what arrived.
                    AppManager.BaseStorage
                        .appSharePrefsKv
                        .set("ReaderBlackList", newJsonBlackList);
                }
            } catch (JSONException jsonException) {
                VaLog.error(TAG, "JSONException");
            }
        } else {
            VaLog.error(TAG, "CallbackInfo is null");
        }
    }

    /**
     * A null bundle, or a missing key (Optional.map turns a null result into empty), both become
     * "".
     */
    public static String getOperationResponseOrEmpty(Bundle content) {
        return Optional.ofNullable(content)
            .map(AcquisitionUtil::getOperationResponse)
            .orElse("");
    }

    /**
     * The callback captures oldBlackApp, so the comparison uses the list as it was loaded, not any
     * value stored since.
     */
    public static void requestBlackList(final ReaderBlackApp oldBlackApp) {
        AppManager.SDK.postCrossComponent(
            buildOperationIntent(), callbackInfo -> handleBlackListResponse(oldBlackApp, callbackInfo));
    }
}
