/*
 * Keeps remembered destinations as entity records in the platform data service reached through
 * AppManager.SDK. Each record is keyed by exKey1, the SHA-256 hex of the spoken address, and
 * carries a values JSON holding that digest and the digest of the chosen destination. Every
 * request starts from createBaseBundle, which fixes the data type, owner and a hashed device id.
 * Updates, single deletes and full clears report back through PoiInfoIdsListener. A successful
 * update triggers a background count of all records and, above 1000, removes the record with the
 * smallest last update time.
 */
package com.huawei.vassistant.phoneaction.navigation.poistorage;

import android.os.Bundle;
import android.text.TextUtils;

import com.huawei.hiai.pdk.dataservice.IdsMainData;
import com.huawei.hiai.pdk.dataservice.IdsResponseData;
import com.huawei.hiassistant.platform.base.northinterface.idsdata.BaseDataServiceListener;
import com.huawei.vassistant.base.tools.AppExecutors;
import com.huawei.vassistant.base.util.ClassUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phoneaction.navigation.NavigationPoiUtil;
import com.huawei.vassistant.phonebase.AppAdapter;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.phonebase.util.PrivacyHelper;

import java.nio.charset.StandardCharsets;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Optional;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * PoiInfoIdsStorage
 */
class PoiInfoIdsStorage implements PoiInfoStorageInterface {
    public static final String logTag = "PoiInfoIdsStorage";
    /**
     * Holds the digest of the device id for the life of the process; it is filled only once that
     * digest is non-empty.
     */
    public static String sCacheUdid = "";

    public PoiInfoIdsStorage() {}

    public class PoiInfoIdsListener extends BaseDataServiceListener {
        /**
         * The callers below pass 0 for an update, 1 for a single delete and 2 for a full clear;
         * only 0 leads to cleanup.
         */
        public int mRequestType;
        public PoiInfoIdsListener(int requestType) {
            mRequestType = requestType;
        }
        /**
         * Queries without exKey1, so the response covers every record of this type. It returns as
         * soon as one response entry holds 1000 or fewer values. Otherwise, including when no
         * entry parses, the whole response goes to clearEarliestPoiData.
         */
        public final void cleanupExcessData() {
            // 新增数据后查询条数，超过上限时清理最早的数据
            Bundle base = createBaseBundle();
            Optional<Bundle> response = AppManager.SDK.queryData(base);
            if (response.isPresent() && response.get().keySet().size() > 0) {
                for(String key : response.get().keySet()) {
                    Optional<IdsResponseData> idsResponseData = toIdsResponse(key, response.get().get(key));
                    if (idsResponseData.isPresent()) {
                        int len = idsResponseData.get().getIdsDataValues().size();
                        VaLog.v(logTag, "queryResult size={}", len);
                        if (len <= 1000) {
                            return;
                        }
                    }
                }
                PoiInfoIdsStorage.this.clearEarliestPoiData(response.get());
            }
        }

        @Override
        public void onResult(int errorCode, String errorMsg) {
            VaLog.d(logTag, String.format(Locale.ROOT, "errorCode=%d, requestType=%d", errorCode, mRequestType));
            // Cleanup is posted to the thread pool, off the callback, and only after an update
            // reports error code 0.
            if (mRequestType == 0 && errorCode == 0) {
                AppExecutors.multiPool.execute(() -> cleanupExcessData(), "NavigationPoi");
            }
        }
    }

    /**
     * Same SHA-256 hex digest as NavigationPoiUtil uses, so the stored digests compare equal with
     * its own.
     */
    private String hashKey(String key) {
        // 用SHA-256摘要
        byte[] addressData = key.getBytes(StandardCharsets.UTF_8);
        return NavigationPoiUtil.sha256Hex(addressData);
    }

    @Override
    public void clearEarliestPoiData(Bundle dataBundle) {
        if (dataBundle == null) {
            return;
        }

        Optional<String> earliestData = findEarliestValue(dataBundle);
        earliestData.ifPresent(s -> removeByQueryJson(s));
    }

    /**
     * Sorts the first non-empty value list in place by last update time, ascending, and returns
     * the value JSON at index 0, the oldest. Later keys are not examined once such a list is
     * found.
     */
    public final Optional<String> findEarliestValue(Bundle bundle) {
        for (String key : bundle.keySet()) {
            if (TextUtils.isEmpty(key) || bundle.get(key) == null) {
                continue;
            }
            Optional<IdsResponseData> idsResponseData = toIdsResponse(key, bundle.get(key));
            if (idsResponseData.isPresent()) {
                List<IdsMainData.IdsDataValues> valuesList = idsResponseData.get().getIdsDataValues();
                if (valuesList.isEmpty()) {
                    continue;
                }
                valuesList.sort(Comparator.comparingLong(IdsMainData.IdsDataValues::getLastUpdateTime));
                return Optional.ofNullable(valuesList.get(0).getValue());
            }
        }
        return Optional.empty();
    }

    @Override
    public void clearPoiData() {
        VaLog.d(logTag, "clearPoiData");
        Bundle base = createBaseBundle();
        // Sends only the base fields, with no exKey1 to narrow the delete; the type 2 listener
        // never starts a cleanup.
        AppManager.SDK.deleteData(base, new PoiInfoIdsListener(2));
    }

    @Override
    public void updatePoiData(String queryAddress, String detailAddress) {
        VaLog.d(logTag, "updatePoiData");
        if (!TextUtils.isEmpty(queryAddress) && !TextUtils.isEmpty(detailAddress)) {
            if (PrivacyHelper.isPrivacyAgreed() && !AppManager.SDK.isSdkReady()) {
                AppAdapter.getInstance().onCreate();
            }
            Bundle base = createBaseBundle();
            JSONObject obj = new JSONObject();
            String hashQuery = hashKey(queryAddress);
            // A JSONException is only logged, and the object as built so far is still sent.
            try {
                obj.put("queryAddress", hashQuery);
                obj.put("detailAddress", hashKey(detailAddress));
            } catch (JSONException e) {
                VaLog.e(logTag, "JSONException");
            }
            // exKey1 carries the query digest, the key queryPoiData and removePoiData also set.
            base.putString("exKey1", hashQuery);
            base.putString("values", obj.toString());
            VaLog.v(logTag, "updatePoiData bundle={}", base.toString());
            AppManager.SDK.updateData(base, new PoiInfoIdsListener(0));
            return;
        }
        VaLog.v(logTag, "empty addressName or detailAddress");
    }

    @Override
    public Optional<String> queryPoiData(String queryAddress) {
        if (TextUtils.isEmpty(queryAddress)) {
            VaLog.v(logTag, "queryPoiData empty queryAddress");
            return Optional.empty();
        }

        if (PrivacyHelper.isPrivacyAgreed() && !AppManager.SDK.isSdkReady()) {
            VaLog.d(logTag, "queryPoiData init sdk");
            AppAdapter.getInstance().onCreate();
        }
        Bundle base = createBaseBundle();
        base.putString("exKey1", hashKey(queryAddress));
        Optional<Bundle> response = AppManager.SDK.queryData(base);
        if (!response.isPresent()) {
            return Optional.empty();
        }
        // Only the first non-null value is used. Its detailAddress field is the digest
        // NavigationPoiUtil compares against, and a missing field yields a present empty string.
        Optional<String> lastRecordDetail = findFirstQueryValue(response.get());
        if (lastRecordDetail.isPresent()) {
            try {
                JSONObject locationCache = new JSONObject(lastRecordDetail.get());
                return Optional.of(locationCache.optString("detailAddress", ""));
            } catch (JSONException e) {
                VaLog.e(logTag, "queryPoiData JSONException");
            }
        }
        VaLog.d(logTag, "empty queryResult");
        return Optional.empty();
    }

    @Override
    public void removePoiData(String data) {
        // Takes the raw query text and hashes it, unlike removeByQueryJson, which already holds a
        // digest.
        Bundle base = createBaseBundle();
        base.putString("exKey1", hashKey(data));
        AppManager.SDK.deleteData(base, new PoiInfoIdsListener(1));
    }

    /**
     * Every request passes through here, so the SDK is initialised whenever privacy is agreed and
     * it isn't ready, even if the caller already did this.
     */
    public final Bundle createBaseBundle() {
        if (PrivacyHelper.isPrivacyAgreed() && !AppManager.SDK.isSdkReady()) {
            VaLog.d(logTag, "init sdk");
            AppAdapter.getInstance().onCreate();
        }
        Bundle base = new Bundle();
        base.putString("dataType", "t_entities_common");
        base.putString("mainKey", "entities_navigationPOI");
        base.putString("ownerId", "HiVoice");
        // 补上一个udid
        String udid = getUdid();
        base.putString("udid", udid);
        base.putString("uploadMethod", "local");
        base.putString("dataMethod", "entities");
        return base;
    }

    /**
     * Only the entry keyed idsresponsedata counts and any other key gives empty; otherwise the
     * result comes from ClassUtil's cast to IdsResponseData.
     */
    public final <T> Optional<IdsResponseData> toIdsResponse(String key, T valueData) {
        if (!TextUtils.equals(key, "idsresponsedata")) {
            return Optional.empty();
        }
        Optional<IdsResponseData> responseData = ClassUtil.castNonNullToOptional(valueData, IdsResponseData.class);
        return responseData;
    }

    /**
     * Hashes the device id once and caches it in the static field; an empty digest is not cached
     * and is computed again on the next call.
     */
    public final String getUdid() {
        if (TextUtils.isEmpty(sCacheUdid)) {
            sCacheUdid = hashKey(IaUtils.getUdid());
        }
        return sCacheUdid;
    }

    /**
     * Reads the stored queryAddress digest from a record's values JSON and deletes by it; empty or
     * unparseable JSON deletes nothing.
     */
    public final void removeByQueryJson(String valueJson) {
        try {
            JSONObject detailObj = new JSONObject(valueJson);
            String query = detailObj.optString("queryAddress", "");
            // 存储的queryAddress已是摘要，直接按摘要删除
            if (!TextUtils.isEmpty(query)) {
                Bundle base = createBaseBundle();
                base.putString("exKey1", query);
                AppManager.SDK.deleteData(base, new PoiInfoIdsListener(1));
            }
        } catch (JSONException e) {
            VaLog.e(logTag, "remove earliest data JSONException");
        }
    }

    public final Optional<String> findFirstQueryValue(Bundle bundle) {
        VaLog.d(logTag, "query result size={}", bundle.keySet().size());
        for (String key : bundle.keySet()) {
            if (TextUtils.isEmpty(key) || bundle.get(key) == null) {
                continue;
            }
            Optional<IdsResponseData> idsResponseData = toIdsResponse(key, bundle.get(key));
            if (!idsResponseData.isPresent()) {
                continue;
            }
            // Returns on the first non-null element; null elements are skipped, and an all-null
            // list moves on to the next key.
            for (IdsMainData.IdsDataValues dataValues : idsResponseData.get().getIdsDataValues()) {
                if (dataValues == null) {
                    continue;
                }
                // 记录的第一个数据
                return Optional.ofNullable(dataValues.getValue());
            }
        }
        return Optional.empty();
    }
}
