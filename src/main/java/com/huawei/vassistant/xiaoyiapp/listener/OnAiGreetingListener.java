package com.huawei.vassistant.xiaoyiapp.listener;

import com.huawei.vassistant.phonebase.bean.greeting.GreetingUpdatePayload;
import com.huawei.vassistant.xiaoyiapp.bean.greetingcard.GreetingRiskControlBean;

/**
 * AI问候语接口
 */
public interface OnAiGreetingListener {
    /**
     * 问候语请求结果
     * @param updatePayload 问候语响应信息
     */
    void onResultGreeting(GreetingUpdatePayload updatePayload);

    /**
     * 投放结果回调
     * @param riskControlBean addUser投放信息
     */
    void onResultRiskControl(GreetingRiskControlBean riskControlBean);
}
