/*
 * Asks the decision framework to pick one package from a candidate list and waits for the answer.
 * It submits the candidates with a callback, blocks for up to 300 ms on a ConditionVariable, and
 * returns the chosen package, or "" on failure or timeout.
 */
package com.huawei.vassistant.phonebase.util;

import android.os.ConditionVariable;
import android.text.TextUtils;
import android.util.ArrayMap;

import com.huawei.hiassistant.platform.base.module.ability.DecisionCallbackAdapter;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;

import java.util.List;
import java.util.Map;

/**
 * DecisionUtil 基于决策框架的决策方案获取。
 *
 */
public final class DecisionUtil {
    public static final String TAG = DecisionUtil.class.getSimpleName();
    private static final String SOURCE = "UnfilteredApp";

    /**
     * 获取TAG
     *
     * @return String
     */
    public static String getTag() {
        return TAG;
    }

    /**
     * 通过决策框架从待分发应用集合中筛选并返回一个应用
     * @param code 决策使用的模型id
     * @param pkgSet 待分发应用列表
     * @return app包名
     */
    public static String getAppFromDecision(String code, List<String> pkgSet) {
        ConditionVariable result = new ConditionVariable();
        // A one-element array lets the anonymous callback write the result that this method reads
        // after the wait.
        final String[] pkgName = {""};
        DecisionCallbackAdapter callbackAdapter = new DecisionCallbackAdapter() {
            @Override
            public void onResult(Map resultMap) {
                // This path returns without opening the condition, so the caller waits the full
                // 300 ms before giving up.
                if (resultMap == null || !resultMap.containsKey(SOURCE)) {
                    VaLog.i(TAG, "onResult: result is empty");
                    return;
                }
                VaLog.verbose(TAG, "Get map result, result={}", resultMap);
                // A non-string or empty value leaves the result as "", but the condition is still
                // opened so the caller resumes at once.
                if (resultMap.get(SOURCE) instanceof String) {
                    String defaultPkgName = (String) resultMap.get(SOURCE);
                    if (!TextUtils.isEmpty(defaultPkgName)) {
                        pkgName[0] = defaultPkgName;
                    }
                }
                result.open();
            }

            @Override
            public void onTimeout() {
                VaLog.error(TAG, "Get map timeout");
                result.open();
            }
        };

        Map<String, Object> input = new ArrayMap<>();
        // Candidates are sent under the same SOURCE key that the result map is read from.
        input.put(SOURCE, pkgSet);

        // The same 300 ms timeout is given to the framework and used for the local wait.
        boolean executeResult = AppManager.DECISION.executeDecisionEvent("com.huawei.recsys.intent.action.RecApp",
                code, input, callbackAdapter, 300L);
        VaLog.d(TAG, "getAppResultFromDecision: executeResult: {}", executeResult);
        // When submission fails the wait is skipped; otherwise the wait lasts up to 300 ms, and a
        // callback that arrives after this method returns is no longer read.
        if (!executeResult || !result.block(300L)) {
            VaLog.error(TAG, "getAppResultFromDecision failed.");
        }
        // "" unless the callback stored a non-empty string before the wait ended.
        return pkgName[0];
    }
}
