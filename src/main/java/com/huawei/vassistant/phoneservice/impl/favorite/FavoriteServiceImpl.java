/*
 * Entry point registered through Router for FavoriteService. It rejects beans without an id and
 * empty user ids, then hands calls to one lazily created FavoriteManager. The manager, and with it
 * the backend choice, is built on the first call and then kept. So the user id of that first call
 * becomes the initial user of a FavoriteIds backend.
 */
package com.huawei.vassistant.phoneservice.impl.favorite;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.commonservice.api.favorite.FavoriteBean;
import com.huawei.vassistant.commonservice.api.favorite.FavoriteService;
import com.huawei.vassistant.router.Router;

import java.util.ArrayList;
import java.util.List;

@Router(target = FavoriteService.class)
public class FavoriteServiceImpl implements FavoriteService {
    /**
     * Created once by getManager and reused for all later calls and users.
     */
    public FavoriteService manager;

    /**
     * Synchronized so concurrent first calls build only one manager; userId matters only for that
     * first build.
     */
    public final synchronized FavoriteService getManager(String userId) {
        if (manager == null) {
            manager = new FavoriteManager(userId);
        }
        return manager;
    }

    @Override
    public boolean collect(FavoriteBean skill, String userId) {
        // Beans without an id are rejected here, before any backend sees them.
        if (skill == null || TextUtils.isEmpty(skill.getId())) {
            VaLog.error("FavoriteServiceImpl", "collect: invalid skill");
            return false;
        }

        if (TextUtils.isEmpty(userId)) {
            VaLog.i("FavoriteServiceImpl", "collect: empty userId");
            return false;
        }
        VaLog.d("FavoriteServiceImpl", "collect");
        return getManager(userId).collect(skill, userId);
    }

    @Override
    public List<FavoriteBean> queryList(@NonNull String userId) {
        return queryList(userId, null);
    }

    @Override
    public void syncData(String userId) {
        VaLog.d("FavoriteServiceImpl", "syncIds:{}", userId);
        // If this is the first call, the manager is built with no user, so a FavoriteIds backend
        // starts without a user id and merges nothing until a later call supplies one.
        getManager(null).syncData(userId);
    }

    @Override
    public boolean unCollect(FavoriteBean skill, String userId) {
        if (skill == null || TextUtils.isEmpty(skill.getId())) {
            VaLog.error("FavoriteServiceImpl", "unCollect: invalid bean");
            return false;
        }
        if (TextUtils.isEmpty(userId)) {
            VaLog.i("FavoriteServiceImpl", "unCollect: empty userId");
            return false;
        }
        VaLog.d("FavoriteServiceImpl", "unCollect");
        return getManager(userId).unCollect(skill, userId);
    }

    @Override
    public List<FavoriteBean> queryList(String userId, @Nullable FavoriteBean skill) {
        // An empty user id returns a new empty list instead of querying, so callers get a non-null
        // list on this path.
        if (TextUtils.isEmpty(userId)) {
            VaLog.i("FavoriteServiceImpl", "collectedSkills: empty userId");
            return new ArrayList<>(0);
        }
        VaLog.d("FavoriteServiceImpl", "collectedSkills");
        return getManager(userId).queryList(userId, skill);
    }
}
