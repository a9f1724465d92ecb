package com.huawei.vassistant.commonservice.api.product;

/**
 * 机型和版本相关服务
 *
 */
public interface ProductService {
    /**
     * 获取配置值
     *
     * @param key key
     * @return result
     */
    int getOptbValue(int key);

    /**
     * 是否支持随行
     *
     * @return result
     */
    boolean isSupportCoordinator();

    /**
     * Whether voice can be started from the power key; interruptService is passed through to the
     * check.
     */
    boolean isVoiceSupportPowerKey(boolean interruptService);

    /**
     * 获取分享功能对应的action
     *
     * @return result
     */
    String getHuaweiShareAction();

    /**
     * 是否是novaVersion
     *
     * @return 是否为NOVA特殊分支
     */
    boolean isNovaProduct();

    /**
     * 是否是Lite版本
     *
     * @return 是否为Lite版
     */
    boolean isLite();

    /**
     * 获取KeyGuardUri
     *
     * @return result
     */
    String getKeyGuardUri();

    /**
     * 获取NewClockId ExtraKey
     *
     * @return result
     */
    String getNewClockIdExtraKey();

    /**
     * 获取OldClockIdExtraKey
     *
     * @return 对应值
     */
    String getOldClockIdExtraKey();

    /**
     * 获取NotepadItemUri
     *
     * @return result
     */
    String getNotepadItemUri();

    /**
     * 获取ClockMuteKey
     *
     * @return result
     */
    String getClockMuteKey();

    /**
     * 获取ContactOneStepUri
     *
     * @return result
     */
    String getContactOneStepUri();

    /**
     * 获取对应手势区域
     *
     * @param relatedApp relatedApp
     * @return result
     */
    String getGestureRange(String relatedApp);

    /**
     * 获取支持的模式
     *
     * @param mode mode
     * @return result
     */
    int getSupportMode(int mode);

    /**
     * 获取免提广播状态
     *
     * @return result
     */
    String getHandFreeBroadcastState();

    /**
     * 获取蓝牙设备类型
     *
     * @param sourcePkg sourcePkg
     * @return result
     */
    String getBtDeviceType(String sourcePkg);

    /**
     * 获取免提广播action
     *
     * @return result
     */
    String getHandFreeBroadcastAction();

    /**
     * 获取免提广播权限
     *
     * @return result
     */
    String getHandFreeBroadcastPermission();

    /**
     * getSkillShareLink
     *
     * @param packageName packageName
     * @param className className
     * @param deepLink deepLink
     * @return result
     */
    String getSkillShareLink(String packageName, String className, String deepLink);

    /**
     * 是否支持Hall
     *
     * @return 是否支持
     */
    boolean isSupportHall();

    /**
     * getForceDarkPolicy
     *
     * @param policy policy
     * @return result
     */
    int getForceDarkPolicy(int policy);

    /**
     * getAspectRatioPortrait
     *
     * @return result
     */
    float getAspectRatioPortrait();

    /**
     * getAspectRatioLandscape
     *
     * @return result
     */
    float getAspectRatioLandscape();
}
