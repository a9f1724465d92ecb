/*
 * Callback for favorite actions on a banner, which carry a list type and a recommendation flag,
 * and for banner updates.
 */
package com.huawei.vassistant.fusion.views.round.data;

import androidx.annotation.NonNull;

import com.huawei.vassistant.fusion.repository.data.banner.BannerInfo;

public interface RoundFavoriteListener {
    void onFavoriteAction(@NonNull BannerInfo info, int listType, boolean isRecommend);
    void updateAction(@NonNull BannerInfo info);
}
