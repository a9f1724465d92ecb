package com.huawei.hiassistant.platform.base.module.ability;

import android.os.Bundle;

import com.huawei.hiassistant.platform.base.bean.recognize.Session;

import java.util.List;

/**
 * function 所见即所点能力接口
 */
public interface VisibleAbilityInterface extends AbilityInterface, ManageAbilityInterface {
    /**
     * function 注册回调
     *
     * @param callback 回调接口实例
     */
    void registerCallback(Callback callback);

    /**
     * function execute
     *
     * @param requestBody 请求内
     * @return Bundle
     */
    Bundle execute(Bundle requestBody);

    /**
     * function 初始化视觉
     *
     * @param initBundle   包含引擎初始化所必须的信息
     * @param sourceInfo 技能来源信息
     * @param session    会话上下文
     */
    void initVisible(Bundle initBundle, List sourceInfo, Session session);

    /**
     * function 视觉引擎启动方法
     *
     * @param bundle  启动参数
     * @param session 会话上下文
     */
    void startVisible(Bundle bundle, Session session);

    /**
     * function 视觉引擎停止方法
     *
     * @param session    会话上下文
     */
    void stopVisible(Session session);

    /**
     * function 释放视觉引擎资源
     *
     * @param session    会话上下文
     */
    void releaseVisible(Session session);

    /**
     * function 同步获取视觉能力信息
     *
     * @return 视觉能力信息
     */
    String syncGetVisibleInfo();

    /**
     * function 获取视觉能力信息
     */
    void getVisibleInfo();

    /**
     * function getCachedVisibleInfo
     *
     * @return 视觉能力信息
     */
    String getCachedVisibleInfo();

    /**
     * function getCachedVisibleFullInfo
     *
     * @return 视觉能力信息
     */
    String getCachedVisibleFullInfo();

    /**
     * function reset
     */
    void reset();

    /**
     * function isAutoMode
     *
     * @return boolean
     */
    boolean isAutoMode();

    /**
     * function hideCornerMark
     */
    void hideCornerMark();

    /**
     * function 回调接口
     */
    interface Callback {

        /**
         * 视觉初始化成功
         */
        void onInit();

        /**
         * 视觉启动
         *
         * @param session 会话上下文配置
         */
        void onStart(Session session);

        /**
         * 视觉停止
         * @param session 会话上下文配置
         */
        void onStop(Session session);

        /**
         * 执行结束
         *
         * @param executeType    视觉技能类型
         * @param executeResult  视觉技能结果
         * @param executeMessage 视觉错误消息
         */
        void showExecuteUi(int executeType, int executeResult, Bundle executeMessage);

        /**
         * 视觉消息
         *
         * @param bundle 携带视觉技能信息
         */
        void onVisibleExecuteSound(Bundle bundle);

        /**
         * function notifyUpdated
         *
         * @param start start
         * @param end end
         */
        void notifyUpdated(int start, String end);

        /**
         * function 关闭视觉能力
         *
         * @param errorCode 错误码
         * @param errorMessage 错误原因
         */
        void onError(int errorCode, String errorMessage);
    }
}
