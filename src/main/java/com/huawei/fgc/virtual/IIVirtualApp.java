package com.huawei.fgc.virtual;

import android.content.Intent;

import com.huawei.secure.android.common.anonymization.Anonymizer;

import java.util.Map;

/**
 * VirtualApp接口API定义
 */
public interface IIVirtualApp extends b {
    /**
     * 服务连接监听callback
     */
    interface OnServiceConnectListener {
        /**
         * 服务连接成功回调
         */
        void onServiceConnected();

        /**
         * 服务断开连接回调
         */
        void onServiceDisconnected();
    }

    /**
     * 获取服务版本号。
     * @return 服务版本号
     * @throws FGCException 异常
     */
    int getServiceVersion() throws FGCException;

    /**
     * 获取服务的版本名称。
     * @return 服务的版本名称
     * @throws FGCException 异常
     */
    String getServiceVersionName() throws FGCException;

    /**
     * 获取CA版本号。
     * @return CA版本号
     * @throws FGCException 异常
     */
    int getCAVersionCode() throws FGCException;

    /**
     * 判断服务连接状态
     * @return true：服务已连接，false：服务未连接
     */
    boolean isServiceConnected();

    /**
     * 判断服务是否可用
     * @return true：服务可用，false：服务不可用
     * @throws FGCException 异常
     */
    boolean isSupportVirtualApp() throws FGCException;

    /**
     * 查询用户签署隐私通知标记。
     * @return true：用户已签署。false：用户未签署。
     * @throws FGCException 异常
     */
    boolean isPrivacySigned() throws FGCException;

    /**
     * 根据DataLabel查询是否已有学习信息
     * @param dataLabel data label
     * @return true：有学习信息，false：无学习信息
     * @throws FGCException 异常
     */
    boolean isLearnedLabel(String dataLabel) throws FGCException;

    /**
     * 根据被调用接口名，以及被调用接口对应输入参数，执行单个scenario
     * @param intent 调用函数intent，包括function name 参数
     * @return 调用结果
     */
    Object callFunction(Intent intent) throws FGCException;

    /**
     * 根据被调用接口名，以及被调用接口对应输入参数，执行单个scenario
     * @param functionName 函数名称
     * @param parameterJSON  参数
     * @return 调用结果
     */
    Object callFunction(String functionName, String parameterJSON) throws FGCException;

    /**
     * 预部署指定scenario。
     * @param scenarioId uniqueId
     * @throws FGCException 异常
     */
    void preDeployScenario(String scenarioId) throws FGCException;

    /**
     * 部署和执行指定scenario。
     * @param dataSources data source
     * @param priority 策略调控优先级
     * @param scenarioId scenario id
     * @throws FGCException 异常
     */
    void deployAndExecuteScenario(String scenarioId, int priority, String dataSources) throws FGCException;
    /**
     * 执行指定scenario。
     * @param scenarioId scenario id
     * @param priority 策略调控优先级
     * @param dataSources data source
     * @param params params
     * @throws FGCException 异常
     */
    int executeScenario(String scenarioId, int priority, String dataSources, String params) throws FGCException;

    /**
     * 停止执行制定的scenario
     * @param scenarioId scenario id
     * @throws FGCException 异常
     */
    void stopExecuting(String scenarioId) throws FGCException;

    /**
     * 查询制定的scenario是否首次部署中。
     * @param scenarioId scenario id
     * @return true：部署中，false：未部署中
     * @throws FGCException 异常
     */
    boolean isDeploying(String scenarioId) throws FGCException;

    /**
     * 查询制定的scenario是否已经部署。
     * @param scenarioId scenario id
     * @return true：已部署，false：未部署
     * @throws FGCException 异常
     */
    boolean isDeployed(String scenarioId) throws FGCException;

    /**
     * 查询制定的scenario是否执行中。
     * @param scenarioId scenario id
     * @return true：执行中，false： 未执行中
     * @throws FGCException 异常
     */
    boolean isExecuting(String scenarioId) throws FGCException;

    /**
     * 批量查询制定scenario的状态。
     * @param scenarioIds 待查询的scenario IDs
     * @return 待查询scenario的状态
     * @throws FGCException 异常
     */
    Map<String, Boolean> queryBatchStatus(String[] scenarioIds) throws FGCException;

    /**
     * 查询全部部署到本地scenario Id。
     * @param isDeployed true：已部署的scenario，false：未部署
     * @return scenario Id
     * @throws FGCException 异常
     */
    String[] queryAllScenarios(boolean isDeployed) throws FGCException;

    /**
     * 查询全部scenario Id。
     * @return scenario Id
     * @throws FGCException 异常
     */
    String[] queryAllScenarios() throws FGCException;

    /**
     * 查询指定类型，包含scenario的攻略。
     * @param appCategory app category
     * @param returnFields return fields
     * @return 攻略描述
     * @throws FGCException 异常
     */
    String queryAllScenariosFromCloud(String appCategory, int returnFields) throws FGCException;

    /**
     * 删除指定scenario记录。
     * @param scenarioId scenario id
     * @return true：删除成功，false：删除失败
     * @throws FGCException 异常
     */
    boolean deleteScenario(String scenarioId) throws FGCException;

    /**
     * 删除全部scenario记录。
     * @return true：删除成功，false：删除失败
     * @throws FGCException 异常
     */
    boolean deleteScenarios() throws FGCException;

    /**
     * 设置当前系统预期的目标ActionId域名。
     * @param domain domain
     * @throws FGCException 异常
     */
    void setActionConnectDomain(String domain) throws FGCException;

    /**
     * 执行Action。
     * @param params params
     * @throws FGCException 异常
     */
    void executeAction(String params) throws FGCException;

    /**
     * 通知推送消息。
     * @param message message
     * @throws FGCException 异常
     */
    void notifyPushMessage(String message) throws FGCException;

    /**
     * 设置应用版本号。
     * @param packageName packageName
     * @param appVersion appVersion
     * @throws FGCException 异常
     */
    void setAppVersion(String packageName, String appVersion) throws FGCException;

    /**
     * 设置app当前语种。
     * @param language 语言
     * @param packageName 客户端包名
     * @throws FGCException 异常
     */
    void setAppLocale(String packageName, String language) throws FGCException;

    /**
     * 部署scenarios
     * @param scenarios 攻略字符串
     * @throws FGCException 异常
     */
    void deployScenarios(Map<String, String> scenarios) throws FGCException;

    /**
     * 获取设备ID
     * @return 设备ID
     * @throws FGCException 异常
     */
    String getDeviceId() throws FGCException;

    /**
     * 小数据脱敏方法
     *
     * @param value 待脱敏字符串
     * @return 脱敏后的字符串
     */
    default String mask(String value) {
        // Implementations inherit this default unless they override it, so every caller gets the
        // same masking. The two numeric arguments decide how much of the value stays readable.
        // Changing them changes every masked string this interface produces, including any string
        // a caller has already stored or compares against. Null and empty input are passed
        // straight to Anonymizer, so its own handling of those cases applies here unchanged.
        return Anonymizer.maskCommonString(value, 9, 0);
    }
}
