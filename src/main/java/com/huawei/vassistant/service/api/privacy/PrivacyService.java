package com.huawei.vassistant.service.api.privacy;

import android.content.Intent;

/**
 * 隐私服务: 隐私协议、个性化推荐与用户体验计划的状态
 */
public interface PrivacyService {
    /**
     * 检查隐私与权限是否允许执行原始意图
     *
     * @param orgIntent 原始意图
     * @return 是否允许
     */
    boolean checkPrivacyAndPermissions(Intent orgIntent);

    /**
     * 获取应用的用户uuid
     *
     * @return uuid
     */
    String getAppUuid();

    /**
     * 是否已同意隐私协议
     *
     * @return 是否同意
     */
    boolean hasPrivacyAgreed();

    /**
     * 个性化广告推荐是否打开
     *
     * @return 是否打开
     */
    boolean isAdRecommendEnabled();

    /**
     * 个性化推荐是否打开
     *
     * @return 是否打开
     */
    boolean isUserCharacteristicsEnabled();

    /**
     * 用户体验计划是否打开
     *
     * @return 是否打开
     */
    boolean isUserExperienceEnabled();
}
