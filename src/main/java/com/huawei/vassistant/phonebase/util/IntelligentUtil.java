/*
 * Caches context payloads per business key within one dialog and appends the cached client_context
 * payload to later recognition requests of that dialog. cacheContext stores a payload and stamps
 * the current dialog id. addContext drops the cache when the id has changed. It clears the cache
 * instead of appending when the request carries an ASRSettingsParameter header or the
 * dialog-finished flag is set. All state is static and shared.
 */
package com.huawei.vassistant.phonebase.util;

import android.text.TextUtils;
import android.util.ArrayMap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.hiassistant.platform.base.bean.recognize.HeaderPayload;
import com.huawei.hiassistant.platform.base.bean.recognize.RecognizeContext;
import com.huawei.hiassistant.platform.base.util.BusinessFlowId;
import com.huawei.vassistant.base.storage.MemoryCache;
import com.huawei.vassistant.base.util.VaLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 查航班查物流添加对话id
 *
 */
public class IntelligentUtil {
    public static final String TAG = "IntelligentUtil";
    /**
     * Dialog id stamped by the last cacheContext call; cached entries count only while it equals
     * the current id.
     */
    public static long mDialogId;
    public static Map<String, HeaderPayload> headerPayloadMap = new ArrayMap<>(13);

    /**
     * Filled once by the static block with 13 intent names.
     */
    public static List<String> flightIntentList = new ArrayList<>(13);

    static {
        flightIntentList.add("huawei.my.flight");
        flightIntentList.add("flight.inquery");
        flightIntentList.add("flight.departureTime");
        flightIntentList.add("flight.gate");
        flightIntentList.add("flight.checkIn");
        flightIntentList.add("flight.terminal");
        flightIntentList.add("flight.all");
        flightIntentList.add("shopping.express");
        flightIntentList.add("logistics.query");
        flightIntentList.add("logistics.unsigned.query");
        flightIntentList.add("logistics.signed.query");
        flightIntentList.add("pendingorder.query");
        flightIntentList.add("alllogistics.query");
    }

    /**
     * 上下参添加槽位
     *
     * @param recognizeContext 外部传入的上下文
     * @return 添加之后的上下文
     */
    public static RecognizeContext addContext(RecognizeContext recognizeContext) {
        VaLog.debug(TAG, String.format(Locale.ROOT, "intelligent addContext, dialogId:%s vs %s ",
                mDialogId, BusinessFlowId.getInstance().getDialogId()));
        // A changed id means the entries belong to an earlier dialog, so they are dropped first.
        if (mDialogId != BusinessFlowId.getInstance().getDialogId()) {
            headerPayloadMap.clear();
            VaLog.d(TAG, "DialogId changed");
        }
        // With nothing cached the context is returned untouched, null included.
        if (headerPayloadMap.size() == 0) {
            return recognizeContext;
        }
        if (recognizeContext != null) {
            if (recognizeContext.getContexts() == null) {
                recognizeContext.setContexts(new ArrayList<>(1));
            }
            List<HeaderPayload> headerPayloadList = recognizeContext.getContexts();
            boolean isContinue = MemoryCache.get("isDialogFinished", false);
            boolean hasClickSettings = false;
            for (int i = 0; i < headerPayloadList.size(); i++) {
                if (headerPayloadList.get(i) != null && headerPayloadList.get(i).getHeader() != null) {
                    // 上下文数据不再上报
                    if (isContinue || TextUtils.equals(headerPayloadList.get(i).getHeader().getName(), "ASRSettingsParameter")) {
                        // Either trigger also removes the finished flag, and the cleared cache
                        // keeps later requests of this dialog bare until cacheContext runs again.
                        headerPayloadMap.clear();
                        MemoryCache.remove("isDialogFinished");
                        hasClickSettings = true;
                    }
                }
            }
            if (!hasClickSettings) {
                // Only the entry under client_context is appended; entries under other keys are
                // not sent from here.
                headerPayloadList.add(headerPayloadMap.get("client_context"));
            }
        }
        return recognizeContext;
    }

    /**
     * 暂存上下文
     *
     * @param key           需要关联的业务类别
     * @param headerPayload 请求头
     */
    public static void cacheContext(@NonNull String key, @Nullable HeaderPayload headerPayload) {
        mDialogId = BusinessFlowId.getInstance().getDialogId();
        headerPayloadMap.put(key, headerPayload);
    }
}
