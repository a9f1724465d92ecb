/*
 * Picks one FavoriteService backend at construction and forwards every call to it unchanged. The
 * remote FavoriteIds store is used when the checked package's version code is at least the
 * required minimum and the "IDS" feature for the favorites data type is supported; otherwise the
 * local FavoriteDb is used. The choice is fixed for the object's lifetime, so a later install or
 * upgrade takes effect only with a new manager.
 */
package com.huawei.vassistant.phoneservice.impl.favorite;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.PackageUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.commonservice.api.favorite.FavoriteBean;
import com.huawei.vassistant.commonservice.api.favorite.FavoriteService;
import com.huawei.vassistant.phonebase.util.IaUtils;

import java.util.List;

/**
 * description 收藏夹管理类，会根据底座能力自动分发收藏请求
 */
class FavoriteManager implements FavoriteService {
    public FavoriteService delegate;

    public FavoriteManager(String userId) {
        if (isHiAiSupported() && IaUtils.isFeatureSupported(
                "IDS", "t_ids_kv_assistant_user_skills")) {
            // IDS
            this.delegate = new FavoriteIds().setUserId(userId);
        } else {
            // 普通 Db
            this.delegate = new FavoriteDb();
        }
    }

    @Override
    public boolean collect(@NonNull FavoriteBean skill, @NonNull String userId) {
        return delegate.collect(skill, userId);
    }

    @Override
    public List<FavoriteBean> queryList(@NonNull String userId) {
        List<FavoriteBean> list = delegate.queryList(userId);
        // list.size() is logged, so the delegate must return a non-null list; both backends build
        // a new list on every path.
        VaLog.d("FavoriteManager", "query finish:{}", list.size());
        return list;
    }

    @Override
    public void syncData(String userId) {
        delegate.syncData(userId);
    }

    @Override
    public boolean unCollect(@NonNull FavoriteBean skill, @NonNull String userId) {
        return delegate.unCollect(skill, userId);
    }

    @Override
    public List<FavoriteBean> queryList(@NonNull String userId, @Nullable FavoriteBean skill) {
        List<FavoriteBean> list = delegate.queryList(userId, skill);
        VaLog.d("FavoriteManager", "query finish:{}", list.size());
        return list;
    }

    /**
     * True only when the package's version code is at least 1000030207.
     */
    public final boolean isHiAiSupported() {
        long version = PackageUtil.getAppLongVersionCode2(AppConfig.getAppContext(), "com.huawei.hiai");
        VaLog.d("FavoriteManager", "hiAiVersionCode:{}", version);
        return version >= 1000030207L;
    }
}
