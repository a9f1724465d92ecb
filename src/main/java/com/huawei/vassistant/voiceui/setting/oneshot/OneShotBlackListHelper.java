/*
 * Supplies the one-shot block list for a feature, reading it from local storage when the stored
 * copy is at most a day old and otherwise querying the cloud through the SDK. A successful query
 * parses each returned string as a JSON list of strings and merges them into one list. It stamps
 * the result with the current time and writes it back under the same storage key, so the next call
 * within a day is served from storage. Failed or skipped queries return a bean with no list, and
 * that bean is not stored.
 */
package com.huawei.vassistant.voiceui.setting.oneshot;

import android.os.Bundle;

import com.google.gson.reflect.TypeToken;
import com.huawei.vassistant.base.util.GsonUtils;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phonebase.util.PrivacyHelper;
import com.huawei.vassistant.phonebase.bean.oneshot.BlackListBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.TimeUnit;

public class OneShotBlackListHelper {
    /**
     * 获取黑名单列表
     * 每天缓存一次
     *
     * @param featureName  功能类型
     * @return 黑名单明细
     */
    public BlackListBean getBlackList(String featureName) {
        BlackListBean blackListCached =
                GsonUtils.toBean(AppManager.BaseStorage.storage.getString("oneshot_black_key"),
                        BlackListBean.class);
        long currentTime = System.currentTimeMillis();
        // A stored bean is reused only if its update time is nonzero and no more than 24 hours
        // old; updated 23 hours ago it is reused, at 25 hours it is fetched again.
        if (blackListCached != null && blackListCached.getLastUpdateTime() != 0 &&
                currentTime - blackListCached.getLastUpdateTime() <= TimeUnit.DAYS.toMillis(1L)) {
            return blackListCached;
        }
        return fetchBlackList(featureName);
    }

    public final BlackListBean fetchBlackList(String featureName) {
        BlackListBean blackListBean = new BlackListBean();
        // Without privacy consent no query is made and an empty bean is returned without being
        // stored.
        if (!PrivacyHelper.isPrivacyAgreed()) {
            return blackListBean;
        }
        VaLog.info("OneShotBlackListHelper", "getBlackModel");
        // The SDK is initialised synchronously if needed, so the query below can be issued on this
        // thread.
        if (!AppManager.SDK.isInitialized()) {
            VaLog.info("OneShotBlackListHelper", "init sdk sync!");
            AppManager.SDK.initSync();
        }

        // 准备sdk查询数据
        Bundle bundle = new Bundle();
        HashMap<String, Object> dataMap = new HashMap<>();
        dataMap.put("featureName", featureName);
        dataMap.put("deviceCategory", "phone");
        bundle.putSerializable("dataMap", dataMap);
        bundle.putString("dataMethod", "entities");
        bundle.putString("dataType", "entities_featureConfig");
        bundle.putString("uploadMethod", "cloud");
        // A blocking query; calling this from the main thread would stall it for the cloud round
        // trip.
        Optional<Bundle> entity = AppManager.SDK.querySync(bundle);
        if (!entity.isPresent()) {
            VaLog.error("OneShotBlackListHelper", "query result is null!");
            return blackListBean;
        }
        Bundle result = entity.get();
        Bundle nameSpace = result.getBundle("nameSpace");
        if (nameSpace == null) {
            VaLog.error("OneShotBlackListHelper", "nameSpace abort");
            return blackListBean;
        }
        // The block-list entries are expected under the values key of the nameSpace bundle;
        // missing or empty values end the fetch with an empty bean.
        String[] values = nameSpace.getStringArray("values");
        if (values == null || values.length == 0) {
            VaLog.error("OneShotBlackListHelper", "value abort");
            return blackListBean;
        }
        List<String> blackList = new ArrayList<>();
        for (String temp : values) {
            VaLog.debug("OneShotBlackListHelper", "temp = {}", temp);
            // Each value is itself a JSON array, so values ["[\"a\",\"b\"]", "[\"c\"]"] merge into
            // [a, b, c]; values that parse to null or to an empty list add nothing.
            List<String> tempList = (List<String>) GsonUtils.toObject(temp, new TypeToken<List<String>>() {
            }.getType());
            if (tempList != null && tempList.size() > 0) {
                blackList.addAll(tempList);
            }
        }
        VaLog.debug("OneShotBlackListHelper", "result:{}", blackList);
        // The time is set only on a successful fetch, and getBlackList measures the one-day
        // lifetime from it.
        blackListBean.setLastUpdateTime(System.currentTimeMillis());
        blackListBean.setBlackList(blackList);
        // Overwrites the single cached entry, which getBlackList reads back on the next call.
        AppManager.BaseStorage.storage.set("oneshot_black_key",
                GsonUtils.toJson(blackListBean));
        return blackListBean;
    }
}
