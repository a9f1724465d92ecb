/*
 * Lists the outcomes a music action can report through the Callback result method, from success
 * and generic failure through login, network, permission, content, buffering and singer or song
 * matching conditions. The base manager reports RESULT_CODE_UNSUPPORT from its default operations
 * and RESULT_CODE_OTHER_ERROR when a deeplink cannot be started.
 */
package com.huawei.vassistant.phoneaction.music;

/**
 * 音乐操作结果码
 *
 */
public enum MusicResultCode {
    /**
     * Generic failure, which startDeeplink reports for an empty URL or a launch that throws.
     */
    RESULT_CODE_OTHER_ERROR,
    /**
     * Success result of an operation.
     */
    OK,
    /**
     * 版本不匹配
     */
    RESULT_CODE_VERSION_MISMATCH,
    /**
     * 需用户同意用户条款
     */
    RESULT_CODE_USER_AGREEMENT_REQUIRED,
    /**
     * 需要登录
     */
    RESULT_CODE_USER_LOGIN_REQUIRED,
    /**
     * 需要联网
     */
    RESULT_CODE_NETWORK_REQUIRED,
    /**
     * 无内容
     */
    RESULT_CODE_NO_CONTENT_FOUND,
    /**
     * 需要VIP权限
     */
    RESULT_CODE_VIP_PERMISSION_REQUIRED,
    /**
     * 需要付费
     */
    RESULT_CODE_NEED_TO_PAY,
    /**
     * 版权不允许
     */
    RESULT_CODE_RIGHT_NO_PERMISSION,
    /**
     * 提示流量播放
     */
    RESULT_CODE_REMIND_MOBILE_NET,
    /**
     * 超时
     */
    RESULT_CODE_TIME_OUT,
    /**
     * 不支持(不支持哪个动作就返回这个 )
     */
    RESULT_CODE_UNSUPPORT,
    /**
     * app未安装
     */
    RESULT_CODE_APP_NOT_INSTALL,
    /**
     * 无活跃媒体
     */
    RESULT_CODE_NO_ACTIVE_MEDIA_SESSION,
    /**
     * 需绿色模式权限
     */
    RESULT_CODE_GREEN_PERMISSION_REQUIRED,
    /**
     * 超出列表范围
     */
    RESULT_CODE_OUT_OF_LIST,
    /**
     * 需要存储权限
     */
    RESULT_CODE_STORAGE_REQUIRED,
    /**
     * 歌手不匹配
     */
    RESULT_CODE_SINGER_NOT_MATCH,
    /**
     * 歌手匹配
     */
    RESULT_CODE_SINGER_MATCH,
    /**
     * 歌曲不匹配
     */
    RESULT_CODE_SONG_NOT_MATCH,
    /**
     * 回调延迟过大
     */
    RESULT_CODE_EXCESSIVE_DELAY,
    /**
     * 音乐缓冲中
     */
    RESULT_CODE_MUSIC_BUFFERING
}
