/*
 * Strategy that maps a command string to one of five handlers. Each handler takes the args string
 * and an optional remote callback and returns an Intent that the binder passes back. Only
 * notifyPushMsg builds a result right away; the others start work and return null.
 * clearUserDataWhenDeny and collectLog report their outcome later through the callback when one is
 * given. clearUserDataWhenDeny and finishMockClick defer their work until initialisation is ready,
 * and clearUserDataWhenDeny also holds an active mark during that wait.
 */
package com.huawei.hiscenario.va.strategy;

import android.content.Intent;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.ArrayMap;

import com.huawei.hiscenario.HiScenario;
import com.huawei.hiscenario.common.audio.strategy.CommonStrategy;
import com.huawei.hiscenario.common.base.AppContext;
import com.huawei.hiscenario.common.file.SecurityUtils;
import com.huawei.hiscenario.common.newlog.FastLogger;
import com.huawei.hiscenario.common.util.FindBugs;
import com.huawei.hiscenario.core.IHiscenarioServiceCallback;
import com.huawei.hiscenario.create.helper.VoiceSceneHelper;
import com.huawei.hiscenario.features.collectlog.CollectLog;
import com.huawei.hiscenario.mine.helper.VassistantHelper;
import com.huawei.hiscenario.service.common.util.ScenarioServiceUtil;
import com.huawei.hiscenario.service.init.utils.InitUtil;
import com.huawei.hiscenario.util.ScenarioCommonUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class VassistantStrategy implements CommonStrategy {
    /**
     * Name passed to both the add and the remove active calls in clearUserDataWhenDeny.
     */
    private static final String VA_SERVICE_NAME = "com.huawei.vassistant_strategy_trigger";

    private Intent checkAndExecute(String args, IHiscenarioServiceCallback callback) {
        if (TextUtils.isEmpty(args)) {
            FastLogger.info("VassistantStrategy checkAndExecute scenarioId null");
        }
        FastLogger.info("VassistantStrategy checkAndExecute scenario is: {}", SecurityUtils.fuzzyData(args));
        FindBugs.unused(callback);
        // args, logged only in fuzzed form, is passed on unchanged. The helper gets a null
        // callback, so the caller receives no outcome from this command.
        VassistantHelper.checkAndExecute(args, null);
        // The same args is then donated as a manual card with the flags true and false.
        ScenarioCommonUtil.donateManualCard2Va(args, true, false);
        return null;
    }

    private Intent clearUserDataWhenDeny(String args, IHiscenarioServiceCallback callback) {
        FindBugs.unused(args);
        FastLogger.info("VassistantStrategy call clearUserDataWhenDeny");
        // Initialisation is started first, then the active mark is set and the clearing is
        // deferred until InitUtil reports ready.
        ScenarioCommonUtil.initDoraInVassistant(AppContext.getContext(), false);
        ScenarioServiceUtil.addActive(VA_SERVICE_NAME);
        InitUtil.waitTillOKEnhanced(() -> {
            FastLogger.info("VassistantStrategy clearUserDataWhenDeny wait ok, will clear data");
            // On a ready wait the data is cleared and the mark removed. The callback, if any, then
            // gets "result" true, and a RemoteException from it is only logged.
            HiScenario.INSTANCE.clearUserDataWhenDeny();
            ScenarioServiceUtil.removeActive(VA_SERVICE_NAME);
            if (callback != null) {
                Intent resultIntent = new Intent();
                resultIntent.putExtra("result", true);
                try {
                    callback.callback(resultIntent);
                } catch (RemoteException e) {
                    FastLogger.info("VassistantStrategy clearUserDataWhenDeny happens remote exception");
                }
            }
        }, () -> {
            // On a failed wait nothing is cleared, the mark is removed and the callback, if any,
            // gets "result" false.
            FastLogger.info("VassistantStrategy clearUserDataWhenDeny wait failed ");
            ScenarioServiceUtil.removeActive(VA_SERVICE_NAME);
            if (callback != null) {
                Intent resultIntent = new Intent();
                resultIntent.putExtra("result", false);
                try {
                    callback.callback(resultIntent);
                } catch (RemoteException e) {
                    FastLogger.info("VassistantStrategy clearUserDataWhenDeny happens remote exception");
                }
            }
        }, 7, new AtomicInteger(0), 20, 500);
        return null;
    }

    private Intent collectLog(String args, IHiscenarioServiceCallback callback) {
        FastLogger.info("VassistantStrategy call collectLog");
        Map<String, Object> params = new HashMap<>();
        // args becomes the log path and the type is fixed at 7, with the application context
        // passed alongside.
        params.put("path", args);
        params.put("type", 7);
        params.put("context", AppContext.getContext());
        CollectLog.collectLog(params, result -> {
            // The collect result is cast and unboxed to int, then logged and, when a callback
            // exists, sent back under "result".
            int collectResult = FindBugs.cast(result);
            FastLogger.info("VassistantStrategy collectLog result is {}", collectResult);
            if (callback == null) {
                return null;
            }
            Intent resultIntent = new Intent();
            resultIntent.putExtra("result", collectResult);
            try {
                callback.callback(resultIntent);
            } catch (RemoteException e) {
                FastLogger.info("VassistantStrategy collectLog callback happens remote exception");
            }
            return null;
        });
        return null;
    }

    private Intent finishMockClick(String args, IHiscenarioServiceCallback callback) {
        FastLogger.info("VassistantStrategy call finishMockClick, result is {}", args);
        Map<String, Object> map = new ArrayMap<>();
        // Only the exact string "true" counts as success; anything else, including null, maps to
        // false.
        map.put("isLearnSkillSuccess", "true".equals(args));
        // Deferred until initialisation is ready. A failed wait does nothing, because its failure
        // action is FindBugs::nop.
        InitUtil.waitTillOKEnhanced(() -> {
            VoiceSceneHelper.finishMockClick(map, null);
        }, FindBugs::nop, 3, new AtomicInteger(0), 20, 500);
        return null;
    }

    private Intent notifyPushMsg(String args, IHiscenarioServiceCallback callback) {
        FindBugs.unused(callback);
        FastLogger.info("VassistantStrategy call notifyPushMsg");
        Intent resultIntent = new Intent();
        // Null or empty args answer isDuolaMsg false at once.
        if (TextUtils.isEmpty(args)) {
            FastLogger.info("VassistantStrategy notifyPushMsg msg is empty");
            resultIntent.putExtra("isDuolaMsg", false);
            return resultIntent;
        }

        // Only messages containing the marker "-#HISCENARIO" are handled. The init call is posted
        // to the UI handler, while notifyPushListeners runs now on the calling thread and its
        // result becomes isDuolaMsg.
        if (args.contains("-#HISCENARIO")) {
            HiScenario.INSTANCE.getUIHandler().post(() -> {
                ScenarioCommonUtil.initDoraInVassistant(AppContext.getContext());
            });
            resultIntent.putExtra("isDuolaMsg", HiScenario.INSTANCE.notifyPushListeners(args));
        } else {
            FastLogger.info("VassistantStrategy not duola's msg");
            resultIntent.putExtra("isDuolaMsg", false);
            return resultIntent;
        }
        return resultIntent;
    }

    @Override
    public Intent doService(String command, String args, IHiscenarioServiceCallback callback) {
        // command must not be null, since a switch on a null String throws NullPointerException.
        // Matching is exact and case-sensitive.
        switch (command) {
            case "notifyPushMsg":
                return notifyPushMsg(args, callback);
            case "collectLog":
                return collectLog(args, callback);
            case "clearUserDataWhenDeny":
                return clearUserDataWhenDeny(args, callback);
            case "checkAndExecute":
                return checkAndExecute(args, callback);
            case "finishMockClick":
                return finishMockClick(args, callback);
            default:
                FastLogger.warn("VassistantStrategy not a valid commond {}", command);
                return null;
        }
    }
}
