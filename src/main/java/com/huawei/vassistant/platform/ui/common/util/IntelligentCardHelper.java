/*
 * Manages cards fetched from a card-holder service. A caller sets callback, and either the results
 * or a timeout message arrive at onCardsReturned, which passes them to the callback at most once
 * and then closes the holder connection on a background executor. The class also reports clicks on
 * a card and forwards them as a background query. It reads from secure settings whether the
 * intelligent-assistant switch is off, and opens the intelligent app's to-do screen.
 */
package com.huawei.vassistant.platform.ui.common.util;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.View;

import com.huawei.hicardholder.HiCardHolderManager;
import com.huawei.hicardholder.hicardinterface.PresenterCards;
import com.huawei.vassistant.base.tools.AppExecutors;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.report.CommonOperationReport;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * the helper class for get intelligent cards
 */
public class IntelligentCardHelper {
    private static final String TAG = "IntelligentCardHelper";

    /**
     * Set to null after its first invocation, so it must be set again before each request.
     */
    public CardCallback callback;

    public long timeoutMillis = 1500L;

    /**
     * Built with the no-argument constructor, so it runs on the Looper of the thread that creates
     * this helper. A message with what equal to 1 marks the timeout and ends the request with null
     * cards and code 0.
     */
    public Handler timeoutHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                VaLog.w(TAG, "[handleMessage] get cards timeout");
                onCardsReturned(null, 0, null);
            }
        }
    };

    /**
     * Returned callback.
     */
    public interface CardCallback {
        /**
         * onCardReturned
         *
         * @param views The cards.
         * @param code The result code.
         * @param cardExtraInfo The cardExtraInfo.
         */
        void onCardReturned(List<View> views, int code, Bundle cardExtraInfo);
    }

    /**
     * 代表用于view的点击操作
     */
    private static class CardViewOnClickListener implements View.OnClickListener {
        /**
         * The query runs through HiCardHolderManager for this context, and cardId and cardType are
         * placed in the query bundle.
         */
        public Context context;
        public String cardType;
        public int cardId;

        @Override
        public void onClick(View view) {
            VaLog.i(TAG, "on card clicked");
            CommonOperationReport.setFromSource("9");
            CommonOperationReport.setRecordType(60);
            // 上报操作日志，点击图标跳转
            CommonOperationReport.reportVoiceRecordEvent("2", "skip", "0", "");
            // Asks the card holder for the supplier package name of the clicked card; the result
            // callback only writes a log line.
            List<String> methodName = new ArrayList<>(1);
            methodName.add("supplier_package_name");
            Bundle bundle = new Bundle();
            bundle.putInt("id", cardId);
            bundle.putInt("type", 0);
            bundle.putString("cardType", cardType);
            bundle.putBoolean("queryCardView", false);
            // No per-type parameters are passed with this query.
            final List<Bundle> params = new ArrayList<>(0);
            // The query runs on the shared executor, so the click handler on the main thread does
            // not block.
            AppExecutors.executor.execute(() -> HiCardHolderManager.getInstance(context).query(
                "com.huawei.intelligent", methodName, params, bundle,
                (i, eventListeners) -> VaLog.i(TAG, "view onClick event")),
                "CardHolderManager-query");

        }
    }

    /*
     * 默认的空事件监听器
     */
    public static class DefaultEventListener implements PresenterCards.EventListener {
        /**
         * Accepts events and ignores them, for callers that need a listener but no handling.
         */
        @Override
        public void onEvent(View view, JSONObject jsonObject) {

        }
    }

    public final void onCardsReturned(List<View> cards, int code, Bundle cardExtraInfo) {
        // Pending messages are removed first so that a timeout cannot fire after real results have
        // arrived.
        timeoutHandler.removeCallbacksAndMessages(null);
        if (callback != null) {
            callback.onCardReturned(cards, code, cardExtraInfo);
            // Setting the callback to null means a second call, such as a timeout racing a real
            // result, skips delivery.
            callback = null;
        }
        // The connection is torn down after every return, whether it came from results or from a
        // timeout.
        AppExecutors.executor.execute(this::destroyHolderConnection2,
            "destroyHolderConnection");
    }

    public final void destroyHolderConnection2() {
        try {
            // An IllegalArgumentException during teardown is logged and swallowed, so the
            // background task ends normally.
            HiCardHolderManager.getInstance(AppConfig.getAppContext()).destroyHolderConnection();
        } catch (IllegalArgumentException e) {
            VaLog.e(TAG, "IllegalArgumentException error");
        }
    }

    /**
     * 判断智能助手开关是否关闭
     *
     * @param context 上下文
     * @return true：智能助手开关已关闭 false：智能助手开关未关闭或上下文为空
     */
    public static boolean isIntelligentSwitchOff(Context context) {
        if (context == null) {
            VaLog.w(TAG, "isIntelligentSwitchOff context is null!");
            return false;
        }
        // A missing setting reads as 0, which counts as switched off.
        int flag = Settings.Secure.getInt(context.getContentResolver(), "intelligent_switch", 0);
        VaLog.d(TAG, "get intelligent switch is: {}", flag);
        return flag == 0;
    }

    /**
     * openTodoActivity
     *
     * @param context context
     */
    public static void openTodoActivity(Context context) {
        Intent intent = new Intent();
        // Uses an explicit component so that only that app's to-do activity can handle the intent,
        // and launches it through the keyguard-aware helper.
        intent.setClassName("com.huawei.intelligent", "com.huawei.intelligent.main.TodoActivity");
        KeyguardJumpLinkUtil.startActivityKeyguardAware(context, intent);
    }
}
