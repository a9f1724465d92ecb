/*
 * Loads a per-feature package blacklist, preferring a JSON copy cached in secondary key-value
 * storage and otherwise asking the AI engine for cloud feature config. The fetched lists are
 * merged and cached with the current time. A caller constructs the helper with a feature name and
 * calls loadBlackList to fill the blackListBean field, then asks isBlackListed. Until a list is
 * loaded, no package is reported as blacklisted.
 */
package com.huawei.vassistant.phonebase.oneshot;

import android.os.Bundle;

import com.google.gson.reflect.TypeToken;
import com.huawei.vassistant.base.util.GsonUtils;
import com.huawei.vassistant.base.util.SecureIntentUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.bean.oneshot.BlackListBean;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phonebase.sdkframe.PhoneAiProvider;
import com.huawei.vassistant.phonebase.util.CollectionUtil;
import com.huawei.vassistant.phonebase.util.PrivacyHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Optional;

public class OneShotBlackListHelper {
    public String featureName;
    public BlackListBean blackListBean;

    public OneShotBlackListHelper(String featureName) {
        this.featureName = featureName;
    }

    public final BlackListBean loadBlackModel(String featureName) {
        String blackListJson = AppManager.BaseStorage.APP_SHARE_KV_SECONDARY.getString(featureName);
        BlackListBean blackListBean = GsonUtils.fromJsonSanitized(blackListJson, BlackListBean.class);
        long curTime = System.currentTimeMillis();
        // the locally cached list stays valid for one day
        long time = 24 * 60 * 60 * 1000L;
        // A lastUpdateTime of 0 means the list was never fetched. A clock moved backwards gives a
        // negative age, which still counts as fresh. For example, an entry updated 23 hours ago is
        // 82,800,000 ms old, which is at most 86,400,000, so it is returned from storage.
        if (blackListBean != null && blackListBean.getLastUpdateTime() != 0 && (curTime - blackListBean.getLastUpdateTime()) <= time) {
            VaLog.v("OneShotBlackListHelper", "getBlackModel locally success");
            return blackListBean;
        }
        return fetchBlackModel(featureName);
    }

    public void loadBlackList() {
        blackListBean = loadBlackModel(featureName);
    }

    /**
     * Returns false when nothing is loaded or the list is empty; otherwise it checks for an exact
     * string match against the stored package names.
     */
    public boolean isBlackListed(String packageName) {
        if (blackListBean == null) {
            return false;
        }
        List<String> blackList = blackListBean.getBlackList();
        if (CollectionUtil.isEmpty(blackList)) {
            return false;
        }
        return blackList.contains(packageName);
    }

    /**
     * Every early exit returns a new empty bean, never null, and without a timestamp. When privacy
     * is not agreed, nothing is queried or stored.
     */
    public final BlackListBean fetchBlackModel(String featureName) {
        BlackListBean blackListBean = new BlackListBean();
        if (!PrivacyHelper.isPrivacyAgreed()) {
            return blackListBean;
        }
        VaLog.d("OneShotBlackListHelper", "getBlackModel");
        PhoneAiProvider aiEngine = AppManager.SDK;
        // Readiness is not rechecked after re-initialising; a failed engine shows up as an empty
        // queryData result below.
        if (!aiEngine.isSdkReady()) {
            VaLog.d("OneShotBlackListHelper", "init sdk sync!");
            aiEngine.reinitAiEngine();
        }
        // The request carries the feature name and device category in a serialized map, plus
        // method, type and upload keys in the outer bundle.
        Bundle nameSpace = new Bundle();
        HashMap<String, String> dataMap = new HashMap<>();
        dataMap.put("featureName", featureName);
        dataMap.put("deviceCategory", "phone");
        nameSpace.putSerializable("dataMap", dataMap);
        nameSpace.putString("dataMethod", "entities");
        nameSpace.putString("dataType", "entities_featureConfig");
        nameSpace.putString("uploadMethod", "cloud");

        Optional<Bundle> bundle = aiEngine.queryData(nameSpace);
        if (!bundle.isPresent()) {
            VaLog.i("OneShotBlackListHelper", "query result is null!");
            return blackListBean;
        }

        Bundle resultBundle = bundle.get().getBundle("nameSpace");
        if (resultBundle == null) {
            VaLog.i("OneShotBlackListHelper", "nameSpace abort");
            return blackListBean;
        }
        String[] stringArray = SecureIntentUtil.safeGetStringArray(resultBundle, "values");
        if (stringArray == null || stringArray.length == 0) {
            VaLog.i("OneShotBlackListHelper", "value abort");
            return blackListBean;
        }
        List<String> result = new ArrayList<>();
        // Each array element is itself a JSON list of strings. For example, elements ["a","b"] and
        // ["c"] merge into [a, b, c]. Unparsable or empty elements are skipped and duplicates are
        // kept.
        for (String temp : stringArray) {
            VaLog.v("OneShotBlackListHelper", "temp = {}", temp);
            List<String> tempList = GsonUtils.fromJsonSanitizedWithType(temp, new TypeToken<List<String>>() {
            }.getType());
            if (tempList != null && tempList.size() > 0) {
                result.addAll(tempList);
            }
        }
        VaLog.v("OneShotBlackListHelper", "result:{}", result);
        // The timestamp is stored even when every element was skipped, so an empty list is then
        // served from storage for a day.
        blackListBean.setLastUpdateTime(System.currentTimeMillis());
        blackListBean.setBlackList(result);
        AppManager.BaseStorage.APP_SHARE_KV_SECONDARY.set(featureName, GsonUtils.toJson(blackListBean));
        return blackListBean;
    }
}
