package com.huawei.vassistant.xiaoyiapp.ui.cards.greetingcard;

/**
 * 风控请求超时回调
 *
 */
public interface GreetingCardTimeoutListener {
    /**
     * 超时回调
     */
    void onRiskControlTimeOutListener();
}
