/*
 * Keeps favorites in a remote key-value profile store through ProfileIdsUtil, with the local
 * FavoriteDb as a staging area for entries saved before a user was known. Every public operation
 * except syncData first calls setUserId; when the id changes to a non-empty value, mergeLocalDb
 * pushes local rows missing remotely, clears the local table and posts a refresh event. Writes
 * build a bundle from the bean, send it with a FavoriteIdsCallback and wait for the reply up to
 * its timeout. Queries send a filter bundle and parse the returned JSON list. The bundle builders
 * all read the userId and cached udid fields.
 */
package com.huawei.vassistant.phoneservice.impl.favorite;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.reflect.TypeToken;
import com.huawei.vassistant.base.messagebus.VaMessage;
import com.huawei.vassistant.base.messagebus.VaMessageBus;
import com.huawei.vassistant.base.util.GsonUtils;
import com.huawei.vassistant.base.util.SecureIntentUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.commonservice.api.favorite.FavoriteBean;
import com.huawei.vassistant.commonservice.api.favorite.FavoriteService;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.phonebase.util.ProfileIdsUtil;
import com.huawei.vassistant.phonebase.util.ShaUtils;
import com.huawei.vassistant.service.ServiceEvent;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;

/**
 * description Manage Ids
 */
class FavoriteIds implements FavoriteService {
    /**
     * Current user for all requests; it is added to bundles as uid only when non-empty.
     */
    public String userId;
    /**
     * Cached SHA-256 of the device udid, filled on first use by getUdid.
     */
    public String udid;
    public final FavoriteDb localDb = new FavoriteDb();

    public FavoriteService setUserId(String astoken) {
        VaLog.verbose("FavoriteIds", "setUserId:{}, oldId:{}", astoken, userId);
        // Merging happens only on a change to a non-empty id, so repeating the same id or passing
        // null or empty just stores it without touching the local table.
        if (!TextUtils.isEmpty(astoken) && !astoken.equals(userId)) {
            this.userId = astoken;
            mergeLocalDb();
        } else {
            this.userId = astoken;
        }
        return this;
    }

    @Override
    public boolean collect(FavoriteBean skill, @NonNull String userId) {
        if (skill == null) {
            return false;
        }
        setUserId(userId);
        // The time lands in both the serialized content and the updateTime entry of the data
        // bundle.
        skill.setUpdateTime(System.currentTimeMillis());
        return updateIds(skill, true);
    }

    @Override
    public List<FavoriteBean> queryList(@NonNull String userId) {
        return queryList(userId, null);
    }

    @Override
    public void syncData(String userId) {
        ProfileIdsUtil.syncDataIfNeeded(userId);
    }

    @Override
    public boolean unCollect(FavoriteBean skill, @NonNull String userId) {
        if (skill == null || TextUtils.isEmpty(skill.getId())) {
            return false;
        }

        setUserId(userId);
        return deleteData(skill, true);
    }

    @Override
    public List<FavoriteBean> queryList(@NonNull String userId, @Nullable FavoriteBean skill) {
        setUserId(userId);
        List<FavoriteBean> idList = queryIds(skill);
        // The comparison with an empty list skips sorting when nothing came back.
        if (!Objects.equals(idList, Collections.emptyList())) {
            // New to old
            Collections.sort(idList, new Comparator<FavoriteBean>() {
                @Override
                public int compare(FavoriteBean o1, FavoriteBean o2) {
                    long updateTime1 = o1.getUpdateTime();
                    long updateTime2 = o2.getUpdateTime();
                    if (updateTime1 > updateTime2) {
                        return -1;
                    }
                    if (updateTime1 < updateTime2) {
                        return 1;
                    }
                    return 0;
                }
            });
        }
        return idList;
    }

    /**
     * With callback false, the success flag is read at once, so it is true only if the reply has
     * already arrived; mergeLocalDb uses this to push without blocking.
     */
    public boolean updateIds(FavoriteBean skill, boolean callback) {
        VaLog.d("FavoriteIds", "updateIds:{}", callback);
        Bundle aIds = buildDataBundle(skill);
        FavoriteIdsCallback imp = new FavoriteIdsCallback();
        ProfileIdsUtil.updateIds2(aIds, imp);
        if (callback) {
            imp.await();
        }
        return imp.isSuccess();
    }

    public boolean deleteData(FavoriteBean skill, boolean callback) {
        VaLog.d("FavoriteIds", "deleteData:{}", callback);
        Bundle aIds = buildDataBundle(skill);
        FavoriteIdsCallback imp = new FavoriteIdsCallback();
        ProfileIdsUtil.deleteIds2(aIds, imp);
        if (callback) {
            imp.await();
        }
        return imp.isSuccess();
    }

    @NonNull
    public final List<FavoriteBean> queryAllIds() {
        return queryIds(null);
    }

    @NonNull
    public final List<FavoriteBean> queryIds(FavoriteBean skill) {
        List<FavoriteBean> skillList = new ArrayList<>();
        Bundle queryBundle = buildQueryBundle(skill);
        // An empty Optional means there was no reply bundle, which yields an empty list.
        Optional<Bundle> retBundleOpt = ProfileIdsUtil.queryData(queryBundle);

        if (retBundleOpt.isPresent() == false) {
            VaLog.i("FavoriteIds", "queryIds:have no bundle");
            return skillList;
        }
        Bundle retBundle = retBundleOpt.get();
        Type typeOfT = new TypeToken<List<Map<String, String>>>() {
        }.getType();
        // The reply holds a JSON array of string maps under resultValue; each map's content entry
        // is the bean JSON written by buildDataBundle.
        List<Map<String, String>> favorites = GsonUtils.fromJsonSanitizedWithType(
                SecureIntentUtil.safeGetStringFromBundle(retBundle, "resultValue"), typeOfT);
        if (favorites == null) {
            VaLog.i("FavoriteIds", "queryIds:convert resultValue fail");
            return skillList;
        }

        // Null entries and content that fails to parse are skipped, so the result holds only beans
        // that parsed.
        for (Map<String, String> favorite : favorites) {
            if (favorite == null) {
                continue;
            }
            FavoriteBean item = GsonUtils.fromJsonSanitized(favorite.get("content"), FavoriteBean.class);
            if (item != null) {
                skillList.add(item);
            }
        }
        VaLog.verbose("FavoriteIds", "queryIds:{}", skillList.size());

        return skillList;
    }

    public final Bundle buildDataBundle(FavoriteBean skill) {
        HashMap<String, String> dataMap = new HashMap<>();
        // The later put of updateTime replaces this one, so the value sent is the bean's own
        // timestamp.
        dataMap.put("updateTime", String.valueOf(System.currentTimeMillis()));
        dataMap.put("skillType", skill.getType());
        dataMap.put("skillId", skill.getId());
        dataMap.put("content", GsonUtils.toJson(skill));
        dataMap.put("updateTime", String.valueOf(skill.getUpdateTime()));
        // Without a user id the entry is sent with no uid key.
        if (!TextUtils.isEmpty(userId)) {
            dataMap.put("uid", userId);
        }
        Bundle bundle = buildBaseBundle();
        bundle.putSerializable("dataMap", dataMap);
        return bundle;
    }

    public final Bundle buildQueryBundle(FavoriteBean skill) {
        HashMap<String, String> dataMap = new HashMap<>();
        if (!TextUtils.isEmpty(userId)) {
            dataMap.put("uid", userId);
        }
        // Only non-empty type and id are sent, so a null bean or empty fields query every favorite
        // of the user.
        if (skill != null) {
            if (!TextUtils.isEmpty(skill.getType())) {
                dataMap.put("skillType", skill.getType());
            }
            if (!TextUtils.isEmpty(skill.getId())) {
                dataMap.put("skillId", skill.getId());
            }
        }
        Bundle bundle = buildBaseBundle();
        bundle.putSerializable("dataMap", dataMap);
        return bundle;
    }

    /**
     * Fields shared by every request: the key-value method, the favorites data type, cloud upload
     * and the hashed device id.
     */
    public final Bundle buildBaseBundle() {
        Bundle bundle = new Bundle();
        bundle.putString("dataMethod", "commonKv");
        bundle.putString("dataType", "t_ids_kv_assistant_user_skills");
        bundle.putString("uploadMethod", "cloud");
        bundle.putString("udid", getUdid());
        return bundle;
    }

    public final String getUdid() {
        if (TextUtils.isEmpty(udid)) {
            udid = ShaUtils.encryptSha256(IaUtils.getUdid());
        }
        return udid;
    }

    /**
     * Each local favorite that is not in the remote list, as judged by contains and so by
     * FavoriteBean equality, is pushed without waiting. The local table is then cleared, and
     * listeners on the FUSION channel are told to reload.
     */
    public final void mergeLocalDb() {
        if (TextUtils.isEmpty(userId)) {
            VaLog.i("FavoriteIds", "mergeDb:not login");
            return;
        }
        List<FavoriteBean> dbList = localDb.queryLocal2(userId, null);
        // With no local rows, there is no remote query, no clearing and no refresh event.
        if (dbList == null || dbList.size() <= 0) {
            return;
        }
        List<FavoriteBean> idList = queryAllIds();
        for (FavoriteBean dbBean : dbList) {
            VaLog.verbose("FavoriteIds", "mergeDb:dbBean{}", dbBean);
            if (!idList.contains(dbBean)) {
                VaLog.verbose("FavoriteIds", "mergeDb:updateIds:{}", dbBean.getId());
                updateIds(dbBean, false);
            }
        }
        localDb.clearLocal(userId);
        VaMessageBus.postByType("FUSION",
                new VaMessage(ServiceEvent.IDS_FAVORITE_REFRESH));
    }
}
