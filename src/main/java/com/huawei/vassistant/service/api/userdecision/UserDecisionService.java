/*
 * Declares rule registration, rule id query, id retrieval and unregistration, plus hooks for first
 * daily use and message donation.
 */
package com.huawei.vassistant.service.api.userdecision;

public interface UserDecisionService {
    /**
     * 初始化数据
     */
    void dailyFirstUse();

    /**
     * 推荐消息列表
     */
    void donateMessage();

    /**
     * 注册数据
     */
    void registerDsRule();

    /**
     * 查询数据
     */
    void queryDsRuleId();

    /**
     * 获取规则id
     * @return 规则id
     */
    String getRuleId();

    /**
     * 解注册数据
     */
    void unRegisterDsRule();
}
