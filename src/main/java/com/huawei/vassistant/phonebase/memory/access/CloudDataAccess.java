/*
 * Reads, writes and deletes memory entries through a cross-component SDK request signed with the
 * current account's uid and access token. Each operation builds an Intent through
 * putAccountExtras, which first blocks in waitForAccount for up to five seconds until the account
 * is ready. It then adds a JSON OperationMsg and posts the Intent with a callback. A query is
 * answered first from a per-uid local cache and then from the server, and only server replies with
 * body code 0 are written back to that cache. Results reach the caller through
 * OnDataCallbackListener, item by item.
 */
package com.huawei.vassistant.phonebase.memory.access;

import android.content.Intent;
import android.os.ConditionVariable;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.huawei.hiassistant.platform.base.bean.VoicekitCallbackInfo;
import com.huawei.hiassistant.platform.base.northinterface.postoperation.VoicekitCallback;
import com.huawei.vassistant.base.router.VoiceRouter;
import com.huawei.vassistant.base.util.NumberUtil;
import com.huawei.vassistant.base.util.SecureIntentUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.commonservice.api.hms.HmsAccountBean;
import com.huawei.vassistant.commonservice.api.hms.HmsAccountListener;
import com.huawei.vassistant.commonservice.api.hms.HmsService;
import com.huawei.vassistant.memory.access.IMemoryInterface;
import com.huawei.vassistant.memory.databean.BaseMemoryData;
import com.huawei.vassistant.phonebase.memory.MemoryAccessFactory;
import com.huawei.vassistant.phonebase.memory.task.MemoryCompatTask;
import com.huawei.vassistant.phonebase.memory.uti.MemoryUtils;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.router.Router;
import com.huawei.vassistant.service.api.emui.EmuiService;
import com.huawei.vassistant.service.api.memory.AccountLocalCacheService;
import com.huawei.vassistant.service.bean.ResponseCacheBean;

import java.util.Collections;
import java.util.List;
import java.util.Optional;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 访问云侧服务 查询、修改、删除记忆数据
 *
 */
@Router(target = IMemoryInterface.Model.class)
public class CloudDataAccess implements IMemoryInterface.Model {
    /**
     * Gate that waitForAccount closes and blocks on; accountListener opens it once both uid and
     * access token are present.
     */
    public final ConditionVariable accountReadyCondition = new ConditionVariable();
    private final static String TAG = "CloudDataAccess";
    /**
     * Fallback code for a response with no parsable code; it equals neither 0 nor SUCCESS_CODE, so
     * it always counts as failure.
     */
    private static final int DEFAULT_ERROR_CODE = -99999;
    /**
     * SDK-level result code for a request that reached the service; the body's own code must still
     * be 0 for the operation to count as successful.
     */
    private static final int SUCCESS_CODE = 802000;
    /**
     * Key under which the last successful server query response is cached, together with the
     * account uid.
     */
    private static final String CACHE_MEMORY_KEY = "cache_memory_info";

    /**
     * Registered by waitForAccount; a refresh wakes blocked threads only when both uid and token
     * are non-empty, so a refresh with partial data leaves them waiting until the timeout.
     */
    public final HmsAccountListener accountListener = new HmsAccountListener() {
        @Override
        public void onAccountRefresh(@NonNull HmsAccountBean account) {
            if (isAccountReady()) {
                VaLog.d(TAG, "onAccountRefresh uid and at not null");
                accountReadyCondition.open();
            }
        }
    };

    @Override
    public void doInit() {

    }

    @Override
    public void doRelease() {

    }

    /**
     * Serves a query from the cached response; when the cache holds nothing for the current uid,
     * this path makes no listener call.
     */
    public final void callbackFromLocalCache(List<BaseMemoryData> dataList,
        IMemoryInterface.OnDataCallbackListener listener) {
        VaLog.d(TAG, "callBackLocalCache");
        loadLocalCache().ifPresent(value -> handleCachedResponse(dataList, listener, value));
    }

    /**
     * Sends a DELETE for one data key and reports through onDeleteResult; an unready account
     * reports false at once and posts nothing.
     */
    public final void deleteFromCloud(BaseMemoryData data, IMemoryInterface.OnDataCallbackListener listener) {
        Intent intent = new Intent();
        // Account extras are added, possibly after a wait of up to five seconds, before readiness
        // is checked, so an account that never becomes ready costs that wait before false is
        // reported.
        putAccountExtras(intent, "memoryOperate");
        if (!isAccountReady()) {
            VaLog.i(TAG, "deleteData uid or at is empty");
            listener.onDeleteResult(data.getMemoryType(), false);
            return;
        }
        try {
            JSONObject queryBody = new JSONObject();
            queryBody.put("operation", "DELETE");
            queryBody.put("udid", VoiceRouter.createService(EmuiService.class).getUdidCompatible());
            JSONArray queryArray = new JSONArray();
            queryArray.put(data.getDataKey());
            queryBody.put("deleteKeyList", queryArray);
            VaLog.debug(TAG, "deleteData OperationMsg:{}", queryBody.toString());
            intent.putExtra("OperationMsg", queryBody.toString());

            AppManager.SDK.postCrossComponent(intent, new VoicekitCallback() {
                @Override
                public void onCallback(VoicekitCallbackInfo voicekitCallbackInfo) {
                    int resultCode = voicekitCallbackInfo.getResultCode();
                    String operationResponse = voicekitCallbackInfo.getContent().getString("operationResponse");
                    VaLog.debug(TAG, "deleteData resultCode:{},operationResponse:{}", resultCode, operationResponse);

                    boolean isDeleteSuccess = false;
                    // Success needs SDK code 802000 and a body code that parses to 0. For example,
                    // 802000 with body {"code":"3"} gives false, and an unparsable body falls back
                    // to -99999 and also gives false.
                    if (resultCode == SUCCESS_CODE) {
                        String resultCode0 = parseResultCode(operationResponse);
                        if (NumberUtil.parseIntOrDefault(resultCode0, DEFAULT_ERROR_CODE) == 0) {
                            isDeleteSuccess = true;
                        } else {
                            VaLog.error(TAG, "modifyData responseCode error:{}", resultCode0);
                        }
                    }
                    listener.onDeleteResult(data.getMemoryType(), isDeleteSuccess);
                }
            });
        } catch (JSONException exception) {
            VaLog.error(TAG, "jsonException");
        }
    }

    /**
     * Looks up the cached memory response keyed by the current account uid; the Optional is empty
     * when the cache service holds nothing.
     */
    public final Optional<ResponseCacheBean> loadLocalCache() {
        ResponseCacheBean responseCacheBean = new ResponseCacheBean();
        responseCacheBean.setUid(VoiceRouter.createService(HmsService.class).getAccount().getUid());
        responseCacheBean.setKey(CACHE_MEMORY_KEY);
        return VoiceRouter.createService(AccountLocalCacheService.class).getCachedResponse(responseCacheBean);
    }

    /**
     * Returns the body's code field as text, or "-99999" when the field is missing or the text is
     * not a JSON object, so callers can parse it with the same default.
     */
    public final String parseResultCode(String operationResponse) {
        try {
            JSONObject responseParam = new JSONObject(operationResponse);
            String resultCode = responseParam.optString("code", String.valueOf(DEFAULT_ERROR_CODE));
            VaLog.d(TAG, "getResponse resultCode:{}", resultCode);
            return resultCode;
        } catch (JSONException e) {
            VaLog.debug(TAG, "getResponse callback JSONException:{}", e);
            return String.valueOf(DEFAULT_ERROR_CODE);
        }
    }

    /**
     * Ready means the current account's uid and access token are both non-empty.
     */
    public final boolean isAccountReady() {
        return !TextUtils.isEmpty(VoiceRouter.createService(HmsService.class).getAccount().getUid())
                && !TextUtils.isEmpty(VoiceRouter.createService(HmsService.class).getAccount().getAccessToken());
    }

    /**
     * Parses the cached text with isCloudResult false, so its items are dispatched to the listener
     * but never re-cached or passed to the old-data sync check.
     */
    public final void handleCachedResponse(List dataList, IMemoryInterface.OnDataCallbackListener listener,
        ResponseCacheBean responseBean) {
        String cacheResponsed = responseBean.getResponse();
        VaLog.debug(TAG, "cacheResponsed:{}", cacheResponsed);
        parseMemoryResponse(dataList, cacheResponsed, listener, false);
    }

    @Override
    public void query(BaseMemoryData data, IMemoryInterface.OnDataCallbackListener listener) {
        if (data == null) {
            return;
        }
        // Wrapped in a one-element list so that single and batch queries share queryCloudData.
        queryCloudData(Collections.singletonList(data), listener);
    }

    /**
     * Handles the MODIFY reply. The code given to each item is the SDK code as text unless that
     * code is 802000, in which case it is the body's code. For example, SDK 500 gives "500" and
     * failure, while SDK 802000 with body code 0 gives "0" and success. A success also marks
     * memory as synced through MemoryUtils.
     */
    public final void onModifyCallback(List dataList, IMemoryInterface.OnDataCallbackListener listener,
        VoicekitCallbackInfo info) {
        int resultCode = info.getResultCode();
        String operationResponse = SecureIntentUtil.safeGetStringFromBundle(info.getContent(), "operationResponse");
        VaLog.debug(TAG, "modifyData resultCode:{},operationResponse:{}", resultCode, operationResponse);
        String code = String.valueOf(resultCode);
        boolean isUpdateSuccess = false;
        if (resultCode == SUCCESS_CODE) {
            code = parseResultCode(operationResponse);
            if (NumberUtil.parseIntOrDefault(code, DEFAULT_ERROR_CODE) == 0) {
                isUpdateSuccess = true;
                //同步信息到云侧成功
                MemoryUtils.setMemorySynced(true);
            } else {
                VaLog.error(TAG, "modifyData responseCode error:{}", code);
            }
        }
        final boolean finalIsUpdateSuccess = isUpdateSuccess;
        final String finalCode = code;
        // Every item in the batch gets the same success flag and code, because the server answers
        // once per request.
        dataList.forEach(item -> notifyUpdateResult(listener, finalIsUpdateSuccess, finalCode, (BaseMemoryData)item));
    }

    /**
     * Only SDK code 802000 leads to parsing; any other code makes no listener call, so the cached
     * results already delivered stay the only answer.
     */
    public final void onQueryCallback(List dataList, IMemoryInterface.OnDataCallbackListener listener,
        VoicekitCallbackInfo info) {
        int resultCode = info.getResultCode();
        String operationResponse = info.getContent().getString("operationResponse");
        if (resultCode == SUCCESS_CODE) {
            VaLog.debug(TAG, "queryData resultCode:{},operationResponse:{}", resultCode, operationResponse);
            parseMemoryResponse(dataList, operationResponse, listener, true);
        }
    }

    /**
     * Sends every item in one MODIFY request whose memoryInfo maps each data key to its storage
     * result; with an unready account, each item gets false with code AccountInfoInvalid and
     * nothing is posted.
     */
    public final void updateToCloud(List<BaseMemoryData> memoryInfos,
        IMemoryInterface.OnDataCallbackListener listener) {
        Intent intent = new Intent();
        putAccountExtras(intent, "memoryOperate");
        if (!isAccountReady()) {
            VaLog.i(TAG, "modifyData uid or at is empty");
            memoryInfos.forEach(data -> notifyAccountInvalid(listener, data));
            return;
        }
        try {
            JSONObject queryBody = new JSONObject();
            queryBody.put("operation", "MODIFY");
            queryBody.put("udid", VoiceRouter.createService(EmuiService.class).getUdidCompatible());
            JSONObject queryInfo = new JSONObject();
            for (BaseMemoryData data : memoryInfos) {
                // Items that share a data key overwrite each other here, so only the last one's
                // value is sent, yet every item still receives the result.
                queryInfo.put(data.getDataKey(), data.getStorageResult());
            }
            queryBody.put("memoryInfo", queryInfo);
            VaLog.debug(TAG, "modifyData OperationMsg:{}", queryBody.toString());
            intent.putExtra("OperationMsg", queryBody.toString());
        } catch (JSONException exception) {
            VaLog.error(TAG, "modifyData has jsonException");
        }

        AppManager.SDK.postCrossComponent(intent, info -> onModifyCallback(memoryInfos, listener, info));
    }

    @Override
    public void update(BaseMemoryData data, IMemoryInterface.OnDataCallbackListener listener) {
        if (null == data) {
            return;
        }
        // A single update goes through the batch path as a one-element list.
        updateToCloud(Collections.singletonList(data), listener);
    }

    public static void notifyAccountInvalid(IMemoryInterface.OnDataCallbackListener listener, BaseMemoryData data) {
        listener.onUpdateResult(data.getMemoryType(), false, "AccountInfoInvalid");
    }

    public static void notifyUpdateResult(IMemoryInterface.OnDataCallbackListener listener, boolean isUpdateSuccess,
        String code, BaseMemoryData data) {
        listener.onUpdateResult(data.getMemoryType(), isUpdateSuccess, code);
    }

    /**
     * Shared by the cache and server paths. An empty response returns with no callbacks. If the
     * code is 0, memoryInfo supplies each item's value; with any other code or bad JSON,
     * finalMemoryInfo stays null and every item is dispatched with a null storage result.
     */
    public final void parseMemoryResponse(List<BaseMemoryData> dataList, String operationResponse,
        IMemoryInterface.OnDataCallbackListener listener, boolean isCloudResult) {
        if (TextUtils.isEmpty(operationResponse)) {
            VaLog.error(TAG, "response is empty");
            return;
        }

        int resultCode = DEFAULT_ERROR_CODE;
        JSONObject finalMemoryInfo = null;
        try {
            JSONObject responseParam = new JSONObject(operationResponse);
            resultCode = responseParam.optInt("code", DEFAULT_ERROR_CODE);
            VaLog.d(TAG, "parseMemoryInfo resultCode:{}", resultCode);
            if (resultCode == 0) {
                JSONObject memoryInfo = responseParam.getJSONObject("memoryInfo");
                finalMemoryInfo = memoryInfo;
                // Only code-0 replies reach this point, so an error reply never replaces the
                // cached one; checkOldDataSync receives the same memoryInfo object.
                if (isCloudResult) {
                    //只有从服务端返回的结果才进行缓存
                    cacheResponse2(operationResponse);
                    MemoryCompatTask.getInstance().checkOldDataSync(memoryInfo);
                }
            }
        } catch (JSONException exception) {
            VaLog.debug(TAG, "parseMemoryInfo JSONException:{}", exception);
        }
        final boolean fIsCloudResult = isCloudResult;
        final JSONObject fFinalMemoryInfo = finalMemoryInfo;
        dataList.forEach(item -> dispatchMemoryResult(fFinalMemoryInfo, fIsCloudResult, listener,
            item));
    }

    /**
     * Stores the value for the item's data key in the item itself, or null when the key is absent
     * or JSON null. It then builds a new bean of the same type through MemoryAccessFactory and
     * passes that bean to onQueryResult. Types the factory does not build produce no callback, and
     * a cleared key yields a bean without an update time.
     */
    public static void dispatchMemoryResult(JSONObject finalMemoryInfo, boolean isCloudResult,
        IMemoryInterface.OnDataCallbackListener listener, BaseMemoryData data) {
        VaLog.debug(TAG, "finalMemoryInfo:{},getDataKey:{}", finalMemoryInfo, data.getDataKey());
        if (finalMemoryInfo == null || finalMemoryInfo.isNull(data.getDataKey())) {
            VaLog.d(TAG, "data:{} is null", data.getDataKey());
            data.setStorageResult(null);
        } else {
            String queryResult = finalMemoryInfo.optString(data.getDataKey());
            VaLog.debug(TAG, "isCloudResult:{}, parseMemoryInfo key:{}, storage:{}", isCloudResult, data.getDataKey(),
                queryResult);
            data.setStorageResult(queryResult);
        }
        MemoryAccessFactory.createMemoryData(data.getMemoryType(), data.getSubKey(), data.getStorageResult())
            .ifPresent(listener::onQueryResult);
    }

    /**
     * Waits through waitForAccount before reading uid and token, so on an unready account these
     * extras can be empty; each caller checks isAccountReady afterwards.
     */
    public final void putAccountExtras(Intent intent, String key) {
        waitForAccount();
        intent.putExtra("messageName", key);
        intent.putExtra("uid", VoiceRouter.createService(HmsService.class).getAccount().getUid());
        intent.putExtra("huaweiAT", VoiceRouter.createService(HmsService.class).getAccount().getAccessToken());
        intent.putExtra("sender", "hiVoiceApp");
        intent.putExtra("receiver", "MEMORY");
    }

    public final void queryCloudData(List<BaseMemoryData> dataList,
        IMemoryInterface.OnDataCallbackListener listener) {
        Intent intent = new Intent();
        putAccountExtras(intent, "memoryQuery");
        try {
            JSONObject queryBody = new JSONObject();
            queryBody.put("operation", "QUERY");
            queryBody.put("udid", VoiceRouter.createService(EmuiService.class).getUdidCompatible());
            VaLog.debug(TAG, "queryData OperationMsg:{}", queryBody.toString());
            // Cached results are delivered before the account check. Without an account, the
            // listener may still get answers from the cache; with one, it may get two rounds,
            // cached now and from the server later.
            callbackFromLocalCache(dataList, listener);
            if (!isAccountReady()) {
                VaLog.i(TAG, "queryData uid or at is empty");
                return;
            }
            intent.putExtra("OperationMsg", queryBody.toString());
            AppManager.SDK.postCrossComponent(intent,
                info -> onQueryCallback(dataList, listener, info));
        } catch (JSONException exception) {
            VaLog.error(TAG, "jsonException");
        }
    }

    public final void cacheResponse2(String response) {
        ResponseCacheBean responseCacheBean = new ResponseCacheBean();
        responseCacheBean.setUid(VoiceRouter.createService(HmsService.class).getAccount().getUid());
        responseCacheBean.setKey(CACHE_MEMORY_KEY);
        responseCacheBean.setResponse(response);
        VoiceRouter.createService(AccountLocalCacheService.class).cacheResponse(responseCacheBean);
    }

    /**
     * Returns at once if the account is ready. Otherwise it registers the listener, closes the
     * condition and blocks the calling thread for at most 5000 ms, then returns whether the
     * account is ready at wake-up. putAccountExtras ignores this return value.
     */
    public final boolean waitForAccount() {
        VaLog.d(TAG, "waitForGetUidAndAccessToken enter: {}", Thread.currentThread());
        if (isAccountReady()) {
            return true;
        }
        final long accountTimeoutMills = 5 * 1000;
        VaLog.d(TAG, "waitForGetUidAndAccessToken in {} ms", accountTimeoutMills);
        VoiceRouter.createService(HmsService.class).registerAccountListener(accountListener);
        // Closing resets the condition, so an earlier open cannot let block return immediately.
        accountReadyCondition.close();
        long start = System.currentTimeMillis();
        accountReadyCondition.block(accountTimeoutMills);
        VaLog.d(TAG, "waitForGetUidAndAccessToken end: {} cost {} ms", Thread.currentThread(),
            System.currentTimeMillis() - start);
        return isAccountReady();
    }


    @Override
    public void batchQuery(List<BaseMemoryData> data, IMemoryInterface.OnDataCallbackListener listener) {
        // A null list is ignored without any callback.
        if (data == null) {
            return;
        }
        queryCloudData(data, listener);
    }

    @Override
    public void batchUpdate(List<BaseMemoryData> datas, IMemoryInterface.OnDataCallbackListener listener) {
        if (datas == null) {
            return;
        }
        updateToCloud(datas, listener);
    }

    @Override
    public void delete(BaseMemoryData data, IMemoryInterface.OnDataCallbackListener listener) {
        if (data == null) {
            return;
        }
        deleteFromCloud(data, listener);
    }
}
