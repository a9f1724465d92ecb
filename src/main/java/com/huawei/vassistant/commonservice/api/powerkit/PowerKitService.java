package com.huawei.vassistant.commonservice.api.powerkit;

import androidx.annotation.NonNull;

/**
 * PowerKitService
 *
 */
public interface PowerKitService {
    /**
     * 使用数据连接，最大申请时间
     */
    long USE_DATA_CONNECTION_MAX_APPLY_TIME = 179000;

    /**
     * Reason tag for data-connection requests, meant for the reason parameter of the apply and
     * unapply methods.
     */
    String REASON_USE_DATA_CONNECTION = "user-vassistant";

    /**
     * Resource type value meaning no valid type.
     */
    int RES_TYPE_INVALID = -1;

    /**
     * Resource type value covering all resources.
     */
    int RES_TYPE_ALL = 1;

    /**
     * Resource type value covering network use only.
     */
    int RES_TYPE_NETWORK = 2;

    /**
     * 申请锁等待时长，默认5分钟
     */
    int POWER_KIT_WAIT_FOR_RESOURCE = 5 * 60;

    /**
     * 初始化powerkit
     */
    void init();

    /**
     * 添加PowerKit 元服务连接回调
     *
     * @param callback 锁请求回调
     */
    void addSinkPowerKitCallback(PowerKitCallback callback);

    /**
     * 申请网络资源
     *
     * @param reserveTimeSeconds 申请时长
     * @param reason 申请原因
     */
    void applyForNetworkResourceUse(long reserveTimeSeconds, String reason);

    /**
     * 申请资源
     *
     * @param reason 申请原因
     * @param reserveTimeSeconds 申请时长
     * @param resourceType 申请类型
     */
    void applyForResourceUse(@NonNull String resourceType, long reserveTimeSeconds, String reason);

    /**
     * 查询申请时间
     *
     * @return 申请时间
     */
    long getPowerKitApplyTime();

    /**
     * 查询连接时间
     *
     * @return 连接时间
     */
    long getPowerKitConnTime();

    /**
     * 查询是否在powerkit白名单
     *
     * @return 是否在白名单
     */
    boolean isInPowerKitWl();

    /**
     * 返回用户是否在睡眠
     *
     * @return result
     */
    boolean isUserSleeping();

    /**
     * registerNightStateListener
     *
     * @param nightStateListener nightStateListener
     */
    void registerNightStateListener(@NonNull Runnable nightStateListener);

    /**
     * 重置统计信息
     */
    void resetStat();

    /**
     * 解除申请
     *
     * @param reason 申请原因
     * @param reserveTimeSeconds 申请时长
     * @param resourceType 申请类型
     */
    void unApplyForResourceUse(@NonNull String resourceType, int reserveTimeSeconds, String reason);

    /**
     * 解除网络资源申请
     *
     * @param reason 原因
     */
    void unapplyForNetworkResourceUse(String reason);

    /**
     * 取消注册睡眠监听器
     */
    void unregisterNightStateListener();
}
