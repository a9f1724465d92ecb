/*
 * Runs HMS account checks and parental-control checks asynchronously through HmsRequestActivity. A
 * caller's callback is queued in one of two bounded lists and the shared message-bus listener is
 * registered, and only then is the activity started with the matching operationType. When a result
 * message arrives on the ACTION unit, onMessage takes the matching list under the class lock,
 * calls each drained callback with the boolean payload (false when it is missing), and unregisters
 * the listener once both lists are empty. Every registration therefore gets at most one result.
 */
package com.huawei.vassistant.voiceui.util;

import android.content.Intent;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import com.huawei.vassistant.base.messagebus.LimitStickyList;
import com.huawei.vassistant.base.messagebus.VaMessage;
import com.huawei.vassistant.base.messagebus.VaMessageBus;
import com.huawei.vassistant.base.messagebus.api.VaEventListener;
import com.huawei.vassistant.base.messagebus.api.VaUnitName;
import com.huawei.vassistant.base.util.AmsUtil;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.api.PhoneEvent;
import com.huawei.vassistant.voiceui.setting.HmsRequestActivity;

/**
 * Hms服务辅助类
 */
public class HmsHelper {

    /**
     * Callbacks waiting for an account result, created with a limit of 5 and guarded by the
     * HmsHelper class lock together with the list below.
     */
    public static final LimitStickyList<ResultCallBack> VERIFY_ACCOUNT_CALLBACKS =
        new LimitStickyList<>(5);
    public static final LimitStickyList<ResultCallBack> PARENT_CONTROL_CALLBACKS =
        new LimitStickyList<>(5);

    /**
     * A single listener instance, so that registerListener and unregisterListener always refer to
     * the same object.
     */
    public static final VaEventListener MESSAGE_LISTENER = message -> onMessage(message);

    /**
     * 校验HMS账号
     * @param callback 回调
     */
    public static void verifyAccount(ResultCallBack callback) {
        // The activity is started only when the callback was queued, so a null callback makes no
        // request and gets no reply.
        if (registerCallback(callback, "verifyAccount")) {
            Intent intent = new Intent(AppConfig.getAppContext(), HmsRequestActivity.class);
            intent.putExtra("operationType", "verifyAccount");
            AmsUtil.startActivitySafely(AppConfig.getAppContext(), intent);
        }
    }

    /**
     * 校验是否开启限制策略
     * @param callback 回调
     */
    public static void verifyParentControl(ResultCallBack callback) {
        if (registerCallback(callback, "verifyParentControl")) {
            Intent intent = new Intent(AppConfig.getAppContext(), HmsRequestActivity.class);
            intent.putExtra("operationType", "verifyParentControl");
            AmsUtil.startActivitySafely(AppConfig.getAppContext(), intent);
        }
    }

    /**
     * Synchronized on the class, the same lock the drain blocks in onMessage use, so a callback
     * cannot be added between the copy and the clear. An unknown operationType returns false and
     * queues nothing.
     */
    public static synchronized boolean registerCallback(ResultCallBack callback, String operationType) {
        if (callback == null) {
            return false;
        }
        if (TextUtils.equals(operationType, "verifyAccount")) {
            VERIFY_ACCOUNT_CALLBACKS.add(callback);
        } else if (TextUtils.equals(operationType, "verifyParentControl")) {
            PARENT_CONTROL_CALLBACKS.add(callback);
        } else {
            return false;
        }

        // The listener is registered on every accepted call, not only on the first one.
        VaMessageBus.registerListener(VaUnitName.ACTION, MESSAGE_LISTENER);

        return true;
    }

    public static void onMessage(VaMessage message) {
        boolean verifyResult;
        if (message.getEvent() == PhoneEvent.MSG_VERIFY_ACCOUNT_RESULT) {
            // A message without a Boolean payload counts as a failed check.
            verifyResult = message.findPayload(Boolean.class).orElse(Boolean.FALSE);
            List<ResultCallBack> pending = new ArrayList<>();
            // The list is copied and cleared inside the lock and the callbacks run outside it, so
            // callbacks never hold the lock and one that registers again waits for the next
            // result.
            synchronized (HmsHelper.class) {
                VERIFY_ACCOUNT_CALLBACKS.forEach(pending::add);
                VERIFY_ACCOUNT_CALLBACKS.clear();
            }
            pending.forEach(callback -> {
                dispatchAccountResult(verifyResult, callback);
            });
        } else if (message.getEvent() == PhoneEvent.MSG_VERIFY_PARENT_CONTROL_RESULT) {
            verifyResult = message.findPayload(Boolean.class).orElse(Boolean.FALSE);
            List<ResultCallBack> pending = new ArrayList<>();
            synchronized (HmsHelper.class) {
                PARENT_CONTROL_CALLBACKS.forEach(pending::add);
                PARENT_CONTROL_CALLBACKS.clear();
            }
            pending.forEach(callback -> {
                dispatchParentControlResult(verifyResult, callback);
            });
        } else {
            // Other events return here and leave the listener registered.
            return;
        }
        // If a new callback arrived after the drain, its list is not empty and the listener stays
        // registered for it.
        unregisterListenerIfIdle();
    }

    public static void dispatchAccountResult(boolean result, ResultCallBack callback) {
        callback.onVerifyResult(result);
    }

    public static void dispatchParentControlResult(boolean result, ResultCallBack callback) {
        callback.onVerifyResult(result);
    }

    public static synchronized void unregisterListenerIfIdle() {
        if (VERIFY_ACCOUNT_CALLBACKS.isEmpty() &&  PARENT_CONTROL_CALLBACKS.isEmpty()) {
            VaLog.d("HmsHelper", "unregisterListener");
            VaMessageBus.unregisterListener(VaUnitName.ACTION, MESSAGE_LISTENER);
        }
    }

    /**
     * 鉴权结果回调
     */
    public interface ResultCallBack {

        /**
         * 结果异步回调
         *
         * @param result 鉴权结果
         */
        void onVerifyResult(boolean result);
    }
}
