/*
 * Stores favorite skills in the local "favorite_skill" table through ServiceProviderHelper, keyed
 * by user id and skill id. Each bean is kept as JSON in the value column, with its timestamp in
 * data_time. collect stamps the current time and saves, and unCollect deletes by id. Both
 * queryList forms read every row of the user newest first, then parse and filter each one in
 * addFavoriteFromRow, while syncData does nothing. FavoriteIds also calls queryLocal2 and
 * clearLocal to move these rows to the remote store once a user id is known.
 */
package com.huawei.vassistant.phoneservice.impl.favorite;

import android.content.ContentValues;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.vassistant.base.util.GsonUtils;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.commonservice.api.favorite.FavoriteBean;
import com.huawei.vassistant.commonservice.api.favorite.FavoriteService;
import com.huawei.vassistant.phoneservice.impl.ServiceProviderHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * description Local database storage, used when HiAI does not support IDS
 */
class FavoriteDb implements FavoriteService {
    /**
     * Column order used for every query; addFavoriteFromRow reads only value and data_time, by
     * name.
     */
    public static final String[] columns = new String[]{"user_id", "skill_id", "value", "data_time"};

    @Override
    public boolean collect(FavoriteBean skill, @NonNull String userId) {
        if (skill == null) {
            return false;
        }
        // The time is set before saving so the JSON copy and the data_time column carry the same
        // value.
        skill.setUpdateTime(System.currentTimeMillis());
        boolean res = saveLocal(skill, userId);
        VaLog.d("FavoriteDb", "collect:{}", res);
        return res;
    }

    @Override
    public List<FavoriteBean> queryList(@NonNull String userId) {
        return queryLocal2(userId, null);
    }

    @Override
    public void syncData(String userId) {
        VaLog.verbose( "FavoriteDb", "syncIds: low Hiai do nothing");
    }

    @Override
    public boolean unCollect(FavoriteBean skill, @NonNull String userId) {
        if (skill == null || TextUtils.isEmpty(skill.getId())) {
            return false;
        }

        // Only -2 counts as failure; any other result, including 0, is reported as success.
        int res = deleteLocal(userId, skill.getId());
        if (res == -2) {
            VaLog.error( "FavoriteDb", "remove: database error");
            return false;
        }
        return true;
    }

    @Override
    public List<FavoriteBean> queryList(@NonNull String userId, @Nullable FavoriteBean skill) {
        return queryLocal2(userId, skill);
    }

    public boolean saveLocal(FavoriteBean skill, String userId) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("user_id", userId);
        contentValues.put("skill_id", skill.getId());
        // The whole bean is serialized, so fields other than id and time are kept only in this
        // JSON.
        contentValues.put("value", GsonUtils.toJson(skill));
        contentValues.put("data_time", skill.getUpdateTime());
        // The selection on user id and skill id is passed along with the values for this one
        // favorite.
        return ServiceProviderHelper.insert(contentValues, "favorite_skill", "user_id=? and skill_id=?",
                new String[]{userId, skill.getId()}, null);
    }

    public List<FavoriteBean> queryLocal2(String userId, @Nullable FavoriteBean skill) {
        List<FavoriteBean> skillList = new ArrayList<>();
        // Sorting by data_time descending gives newest-first order; the optional bean filter is
        // applied afterwards, in memory, row by row.
        List<Map<String, String>> cursor = ServiceProviderHelper.query("favorite_skill",
                columns, "user_id=?", new String[]{userId}, "data_time desc");
        if (cursor == null || cursor.isEmpty()) {
            VaLog.d("FavoriteDb", "queryLocalFavorite:{}", skillList.size());
            return skillList;
        }
        cursor.forEach(row -> addFavoriteFromRow(skill, skillList, row));

        VaLog.d("FavoriteDb", "queryLocalFavorite:{}", skillList.size());
        return skillList;
    }

    /**
     * Appends the row's bean to skillList only if it parses and passes the filter; bad rows are
     * logged and skipped rather than failing the whole query. A filter field counts only when it
     * is non-empty, so a filter with type "music" and an empty id keeps every music skill of the
     * user.
     */
    public static void addFavoriteFromRow(FavoriteBean skillBean, List<FavoriteBean> skillList, Map<String, String> row) {
        String content = row.getOrDefault("value", "");
        if (TextUtils.isEmpty(content)) {
            VaLog.error("FavoriteDb", "queryLocal() empty content");
            return;
        }
        FavoriteBean skill = GsonUtils.fromJsonSanitized(content, FavoriteBean.class);
        if (skill == null) {
            VaLog.error("FavoriteDb", "queryLocal() convert to skill failed");
            return;
        }
        if (skillBean != null) {
            if (!TextUtils.isEmpty(skillBean.getType()) && !skillBean.getType().equals(skill.getType())) {
                return;
            }
            if (!TextUtils.isEmpty(skillBean.getId()) && !skillBean.getId().equals(skill.getId())) {
                return;
            }
        }

        // Beans whose JSON lacks a positive update time fall back to the data_time column; for
        // example a column value of "1700" sets the time to 1700, while "abc" or an empty value
        // drops the row.
        if (skill.getUpdateTime() <= 0) {
            String updateTime = row.getOrDefault("data_time", null);
            if (TextUtils.isEmpty(updateTime)) {
                VaLog.error("FavoriteDb", "queryLocal() no update time");
                return;
            }
            try {
                long time = Long.valueOf(updateTime);
                skill.setUpdateTime(time);
            } catch (NumberFormatException e) {
                VaLog.error("FavoriteDb", "queryLocal() time NumberFormatException");
                return;
            }
        }

        skillList.add(skill);
    }

    public int deleteLocal(String userId, String skillId) {
        return ServiceProviderHelper.delete("favorite_skill", "user_id=? and skill_id=?",
                new String[]{userId, skillId});
    }

    /**
     * Removes every favorite row of the user and returns the helper's count; FavoriteIds calls it
     * after pushing local rows to the remote store.
     */
    public int clearLocal(String userId) {
        int size = ServiceProviderHelper.delete("favorite_skill", "user_id=?",
                new String[]{userId});
        VaLog.d("FavoriteDb", "clearLocal:{}", size);
        return size;
    }
}
