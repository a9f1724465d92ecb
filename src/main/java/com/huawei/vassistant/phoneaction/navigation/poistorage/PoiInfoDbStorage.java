/*
 * Stores remembered destinations in the navigation_poi_kv table through BusinessProviderHelper,
 * one row per spoken address. The name column holds the SHA-256 hex of the query and value holds
 * the SHA-256 hex of the chosen destination text. updatePoiData saves on a thread pool via
 * insertPoiData, which replaces any row for the same query and then trims the table once it holds
 * more than 1000 rows. queryPoiData reads the value digest back synchronously.
 */
package com.huawei.vassistant.phoneaction.navigation.poistorage;

import android.content.ContentValues;
import android.os.Bundle;
import android.text.TextUtils;

import com.huawei.vassistant.base.tools.AppExecutors;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phoneaction.navigation.NavigationPoiUtil;
import com.huawei.vassistant.phonebase.AppAdapter;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phonebase.storage.BusinessProviderHelper;
import com.huawei.vassistant.phonebase.util.PrivacyHelper;

import java.nio.charset.StandardCharsets;
import java.util.Optional;

/**
 * PoiInfoDbStorage
 */
class PoiInfoDbStorage implements PoiInfoStorageInterface {
    public static final String logTag = "PoiInfoDbStorage";
    public static final String[] COLUMNS = {"name", "value"};

    public PoiInfoDbStorage() {}

    /**
     * The name column already holds a digest, so it is passed to removePoiData unchanged; an empty
     * or missing name removes nothing.
     */
    public final void removePoiDataFromBundle(Bundle bundle) {
        String data = bundle.getString("name", "");
        if (!TextUtils.isEmpty(data)) {
            VaLog.v(logTag, "remove data={}", data);
            removePoiData(data);
        }
    }

    @Override
    public void clearPoiData() {
        BusinessProviderHelper.removeData("navigation_poi_kv", null, null);
    }

    @Override
    public void clearEarliestPoiData(Bundle exisitData) {
        // 查找最早的数据
        Optional<Bundle> allData = BusinessProviderHelper.queryData("navigation_poi_kv", COLUMNS, null, null, null);
        // The argument is ignored; all rows are queried with no selection, and only the name found
        // in the single returned bundle is removed.
        allData.ifPresent(bundle -> removePoiDataFromBundle(bundle));
    }

    public final String hashKey(String key) {
        // 用SHA-256摘要
        byte[] addressData = key.getBytes(StandardCharsets.UTF_8);
        return NavigationPoiUtil.sha256Hex(addressData);
    }

    public final void insertPoiData(String queryAddress, String detailAddress) {
        ContentValues contentValues = new ContentValues();
        String hashQueryAddress = hashKey(queryAddress);
        // Deleting the old row first keeps one row per query digest, so saving a new choice for
        // the same address replaces the old one.
        removePoiData(hashQueryAddress);
        contentValues.put("name", hashQueryAddress);
        contentValues.put("value", hashKey(detailAddress));

        // 插入成功后检查条数，超出上限将最早保存的删除
        if (BusinessProviderHelper.insertData(contentValues, "navigation_poi_kv", "name",
            hashQueryAddress, "value")) {
            int amountCount = BusinessProviderHelper.queryTotalCount("navigation_poi_kv");
            // Runs only after a successful insert; at 1001 rows, the rows of one name are removed.
            if (amountCount > 1000) {
                clearEarliestPoiData(null);
            }
        }
    }

    @Override
    public void updatePoiData(String queryAddress, String detailAddress) {
        VaLog.d(logTag, "updatePoiData");
        if (!TextUtils.isEmpty(queryAddress) && !TextUtils.isEmpty(detailAddress)) {
            if (PrivacyHelper.isPrivacyAgreed() && !AppManager.SDK.isSdkReady()) {
                AppAdapter.getInstance().onCreate();
            }
            // 在线程池中保存数据
            AppExecutors.multiPool.execute(() -> insertPoiData(queryAddress, detailAddress), "NavigationPoi");
            return;
        }
        VaLog.v(logTag, "empty addressName or detailAddress");
    }

    @Override
    public Optional<String> queryPoiData(String queryAddress) {
        if (TextUtils.isEmpty(queryAddress)) {
            VaLog.v(logTag, "empty queryAddress");
            return Optional.empty();
        }

        if (PrivacyHelper.isPrivacyAgreed() && !AppManager.SDK.isSdkReady()) {
            VaLog.d(logTag, "init sdk");
            AppAdapter.getInstance().onCreate();
        }

        Optional<Bundle> data = BusinessProviderHelper
            .queryData("navigation_poi_kv", COLUMNS, "name=?",
                new String[] {hashKey(queryAddress)}, null);

        if (data.isPresent()) {
            VaLog.v(logTag, "queryPoiData={}", queryAddress);
            // getString with an empty default does not yield null here, so a found row gives a
            // present, possibly empty, digest.
            return Optional.ofNullable(data.get().getString("value", ""));
        }
        return Optional.empty();
    }

    @Override
    public void removePoiData(String queryAddress) {
        // Unlike queryPoiData, this takes the already hashed name and matches it directly.
        if (TextUtils.isEmpty(queryAddress)) {
            VaLog.v(logTag, "empty queryAddress");
            return;
        }
        BusinessProviderHelper
            .removeData("navigation_poi_kv", "name=?", new String[] {queryAddress});
    }
}
