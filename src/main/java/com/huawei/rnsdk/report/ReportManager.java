/*
 * Builds a maintenance-event report for a card load failure and hands it as JSON to the native
 * module registered on RNSDKManager. reportMaintainEvent reads the state and upgrade flag of the
 * "basic.android" observer and of the observer keyed by cardId, joins them with msg into one text,
 * and adds the error code, card id and time elapsed since startTime. Every exception inside is
 * caught and logged, so a failed report never reaches the caller.
 */
package com.huawei.rnsdk.report;

import com.google.gson.Gson;
import com.huawei.rnsdk.RNSDKManager;
import com.huawei.rnsdk.module.model.LoadStateObservable;
import com.huawei.rnsdk.nativemodel.INativeModule;
import com.huawei.rnsdk.nativemodel.model.LoadErrorReason;
import com.huawei.rnsdk.util.Logger;

import java.util.HashMap;
import java.util.Map;

public class ReportManager {
    private static final String TAG = "loadReport";

    /**
     * Fixed event id passed with every report and repeated in the failure log.
     */
    private static final int REQUEST_EVENT_ID = 991649001;

    public void reportMaintainEvent(
            LoadErrorReason checkedValue, long startTime,
            Object msg, Map<String, LoadStateObservable> stateObservableMap, String cardId) {
        try {
            LoadStateObservable basicObserver = stateObservableMap.get("basic.android");
            LoadStateObservable businessObserver = stateObservableMap.get(cardId);
            // Stays null when the observer is absent; string concatenation then prints "null"
            // rather than failing, so a report still goes out.
            Integer basicState = null;
            Boolean isBasicUpgradeInstance = null;
            if (basicObserver != null) {
                basicState = basicObserver.getState();
                isBasicUpgradeInstance = basicObserver.isUpgradeInstance();
            }
            Integer businessState = null;
            Boolean isBusinessUpgradeInstance = null;
            if (businessObserver != null) {
                businessState = businessObserver.getState();
                isBusinessUpgradeInstance = businessObserver.isUpgradeInstance();
            }
            String msgError = "basicState: " + basicState + " isUpgrade: " + isBasicUpgradeInstance + " businessState: "
                    + businessState + " isUpgrade: " + isBusinessUpgradeInstance + " msg: " + msg;
            Logger.i(TAG, "report start" + msgError);
            Map<String, Object> resultMap = new HashMap<>();
            // A null checkedValue throws here, and the catch below turns that into a log line with
            // no report.
            resultMap.put("errorCode", checkedValue.getValue());
            resultMap.put("card_id", cardId);
            resultMap.put("card_name", "DynamicCard");
            // Elapsed milliseconds, e.g. startTime 1000 and now 1350 gives 350.
            resultMap.put("delay_time", System.currentTimeMillis() - startTime);
            // The same combined text is sent under both "error_msg" and "content".
            resultMap.put("error_msg",  msgError);
            resultMap.put("content",  msgError);
            Gson gson = new Gson();
            INativeModule nativeModule = RNSDKManager.getInstance().getNativeModule();
            // With no native module registered, the event is logged above but never sent.
            if (nativeModule != null) {
                nativeModule.report(REQUEST_EVENT_ID, gson.toJson(resultMap));
            }
        } catch (Exception e) {
            Logger.e(TAG, "reportMaintainEvent eventId:%s error. e: %s", REQUEST_EVENT_ID, e.getMessage());
        }
    }
}
